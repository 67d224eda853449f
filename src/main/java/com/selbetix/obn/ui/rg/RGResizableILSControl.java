/*
 * Wraps the ILS control so its whole layout can be rebuilt at run time. The constructor reads the
 * resize type and scale from XML, then rebuild() clears the children, resets mLastIndex, inflates
 * again through initLayout and reruns initViews. getLayoutResId picks the theme's normal or mini
 * layout from useScale, and both setUseScale and setSize trigger a rebuild. The click listener is
 * kept in a field so each rebuild can attach it to the newly inflated background image.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class RGResizableILSControl extends RGILSControl {

	public static final int RESIZE_TYPE_NONE = 0;
	public static final int RESIZE_TYPE_LEFT_TOP = 1;
	public static final int RESIZE_TYPE_LEFT_BOTTOM = 2;
	public static final int RESIZE_TYPE_RIGHT_TOP = 3;
	public static final int RESIZE_TYPE_RIGHT_BOTTOM = 4;
	
	
	private float scale = 1.0f;
	private int resizeType = 0;
	private boolean useScale = false;
	
	private View.OnClickListener clickListener;
	
	public RGResizableILSControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.obn, 0, 0);
			this.resizeType = array.getInt(R.styleable.obn_rg_ils_resize_type, 0);
			this.scale = array.getFloat(R.styleable.obn_rg_ils_scale, 1.f);
			array.recycle();
		}
		
		// Runs after the attributes are stored. useScale is still false here, so the normal layout
		// is inflated.
		rebuild();
	}
	
	public RGResizableILSControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RGResizableILSControl(Context context) {
		this(context, null);
	}
	
	private void rebuild() {
		// Children are removed first so that inflating again does not add a second copy of the
		// layout.
		this.removeAllViews();
		mLastIndex = -1;
		initLayout(getContext(), null, 0);
		initViews();
	}
	
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		int layoutId = 0;
		
		if (!useScale) {
			layoutId = getThemeResourceId(R.attr.rg_ils_control_layout);
		} else {
			layoutId = getThemeResourceId(R.attr.rg_ils_control_mini_layout);
		}
		
		return layoutId;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		// Runs after super.initViews, so the mini-layout sizes replace whatever values it left.
		if (useScale) {
			mProgressHeight    = getThemeDimension(R.attr.rg_ils_control_layout_progress_height);
			mCurrentPositionIconHeight = (int)getThemeDimension(R.attr.rg_ils_control_mini_icon_size);
			mProgressPadding   = (int)getThemeDimension(R.attr.rg_ils_mini_progress_padding);
		}
		
		// Each rebuild inflates a new background image, so the stored listener is attached again
		// here. Null is passed through when none was set.
		if (mILSBGImage != null) {
			mILSBGImage.setOnClickListener(clickListener);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		clickListener = l;
		if (mILSBGImage != null) {
			mILSBGImage.setOnClickListener(clickListener);
		}
	}
	
	public void setSize(float scale, int resizeType) {
		this.scale = scale;
		this.resizeType = resizeType;
		rebuild();
	}
	
	public void setUseScale(boolean use) {
		useScale = use;
		rebuild();
	}

}
