/*
 * Abstract RelativeLayout base for a drawer menu: subclasses must implement updateLayout, while
 * the slide, open, close and state-change callbacks and the open, close and listener methods are
 * empty here for subclasses to override. DrawerActionListener declares no methods.
 */
package com.selbetix.obn.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class DrawerMenu extends RelativeLayout {

    public interface DrawerActionListener {
    }

    public DrawerMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerMenu(Context context) {
        super(context);
    }

    /**
     * The only abstract member, so it is the one method every subclass must provide.
     */
    abstract public void updateLayout();

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
    }

    public void onDrawerStateChanged(int newState) {
    }

    public void openDrawer(){
    }

    public void closeDrawer(){

    }

    /**
     * The listener is not stored here; a subclass must override this to keep it.
     */
    public void setOnDrawerAction(DrawerActionListener listener){

    }
}
