/*
 * Makes the app bar ignore touches that land well above its current visible bottom edge, so those
 * touches reach the views behind it. It records the bar's vertical offset by subscribing itself as
 * an offset listener in layoutDependsOn, and onInterceptTouchEvent reads that stored offset.
 */
package com.selbetix.obn.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class MapBehavior extends AppBarLayout.Behavior implements AppBarLayout.OnOffsetChangedListener {

    private int mVerticalOffset;

    public MapBehavior() {
    }

    public MapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        // Removing first keeps a single registration, since layoutDependsOn runs many times.
        child.removeOnOffsetChangedListener(this);
        child.addOnOffsetChangedListener(this);
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        int y = child.getTotalScrollRange() + mVerticalOffset;
        // The offset runs from 0 when expanded down to minus the scroll range. With range 600 and
        // offset -200, y is 400, so a touch at 240 (below 250) is not intercepted.
        if (ev.getY() < y - 150)
            return false;
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        mVerticalOffset = verticalOffset;
    }
}
