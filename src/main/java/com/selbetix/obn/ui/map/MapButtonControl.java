/*
 * Wraps one image button and reports its taps to the listener given to setOnClickListener, with
 * this control, not the inner button, as the clicked view. A drawable passed to the constructor
 * becomes the button's background once the views are found.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapButtonControl extends BaseControl implements View.OnClickListener {
	protected OnClickListener mListener;
	public ImageButton mImageButton;
	/**
	 * Zero means no drawable; the constructors without a drawable argument pass 0, and initViews
	 * then leaves the background alone.
	 */
	private final int drawableResource;

	public MapButtonControl(Context context) {
	    this(context, null);
	}
	
	public MapButtonControl(Context context, int drawableResource) {
        this(context, null, 0, drawableResource);
    }

	public MapButtonControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}
	
	public MapButtonControl(Context context, AttributeSet attrs, int defStyle, int drawableResource) {
	    super(context, attrs, defStyle);
	    this.drawableResource = drawableResource;
	    initViews();
	}
	
	@Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.map_button_control;
    }

    protected void initViews() {
	    mImageButton = (ImageButton) findViewById(R.id.id_map_button_control_button);        
	    mImageButton.setOnClickListener(this);
	    
	    if (0 != drawableResource) {
	        setDrawableResource(drawableResource);
	    }
    }

	@Override
	public void onClick(View view) {
		if (mListener != null) {
			// Passes this, so the listener sees the same view it was registered on.
			mListener.onClick(this);
		}
	}
	
	public void setDrawableResource(int id) {
        if (mImageButton != null) {
            mImageButton.setBackgroundResource(id);
        }
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Also kept locally because taps reach the inner ImageButton, whose click handler is this
		// class's onClick, which forwards them here.
		super.setOnClickListener(listener);
		mListener = listener;
	}
}
