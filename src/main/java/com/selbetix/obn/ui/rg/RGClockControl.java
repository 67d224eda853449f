/*
 * Shows a time by passing a millisecond value to an RGNumericControl nested in its layout, which
 * initViews finds once.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;

import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseControl;

public class RGClockControl extends BaseControl {
    private RGNumericControl numericControl;

    public RGClockControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.rg_clock_control;
    }
    
    protected void initViews() {
    	numericControl = (RGNumericControl)findViewById(R.id.id_rg_clock_control_numeric_control);
    }
    
    public void setTimeMilli(long timeMilli) {
    	// Forwards the value without checks, so the nested control must exist in the layout.
    	// Formatting is left to RGNumericControl.
    	numericControl.setTimeMilli(timeMilli);
    }

    public RGClockControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGClockControl(Context context) {
        this(context, null);
    }
}
