/*
 * Adds an optional completion callback to a command. onCompleted forwards to the listener stored
 * by setOnCompletedListener, and does nothing while no listener is set.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class ActionCommand extends IdsCommand {

    public interface OnCompletedListener {
        void onCompleted();
    }
    private OnCompletedListener onCompletedListener;

    public void onCompleted(){
        if(onCompletedListener != null)
            onCompletedListener.onCompleted();
    }

    public void setOnCompletedListener( OnCompletedListener listener ) {
        onCompletedListener = listener;
    }

}
