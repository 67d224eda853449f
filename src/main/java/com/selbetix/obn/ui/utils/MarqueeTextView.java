/*
 * TextView whose marquee keeps scrolling because it always reports itself as focused and lets only
 * the first gain of view or window focus reach the TextView base class.
 */
package com.selbetix.obn.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView  extends AppCompatTextView {

    /**
     * Shared by both focus overrides: once either one passes a gain through, every later focus or
     * window-focus change, including a loss, is dropped.
     */
    boolean focusGained = false;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Setting a click listener makes the view clickable, so taps are consumed here and do
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //do not anything
            }
        });
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only while the view is focused or selected, so answering true
        // lets it scroll without holding real focus.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if(!focusGained && focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            focusGained = focused;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(!focusGained && hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            focusGained = hasWindowFocus;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
