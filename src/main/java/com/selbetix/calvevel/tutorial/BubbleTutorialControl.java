/*
 * Shows a tutorial bubble with a message and removes itself from its parent on the first touch,
 * calling the stored click listener once. The layout id goes to the base class, and initViews then
 * finds the message and bubble views and arms the control. setMessage fills the text, and
 * setVerticalPosition pins the bubble area to the top or bottom of its RelativeLayout with a
 * margin.
 */
package com.selbetix.calvevel.tutorial;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseControl;

public class BubbleTutorialControl extends BaseControl {

	private TextView messageView;
	private View bubbleView;

	private OnClickListener clickListener;
	
	/**
	 * True only after initViews has run; onInterceptTouchEvent clears it, so the dismissal runs a
	 * single time.
	 */
	boolean armed = false;

	public BubbleTutorialControl(Context context) {
		this(context, null);
	}

	public BubbleTutorialControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleTutorialControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		return R.layout.control_bubble_tutorial;
	}

	/**
	 * Runs after the base constructor, so the views from getLayoutResId's layout can be looked up
	 * here.
	 */
	protected void initViews() {
		messageView = (TextView) findViewById(R.id.messageView);
		bubbleView = findViewById(R.id.control_bubble_buttons);
		armed = true;
	}
	
	// The first touch dismisses the bubble and notifies the click listener once.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(armed) {
			if(clickListener!=null) clickListener.onClick(this);
			((ViewGroup) getParent()).removeView(this);
			armed = false;
		}
		// The event still goes through normal intercept handling after the control has been
		// removed.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A null or empty message leaves the layout's own text in place.
	 */
	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}

	/**
	 * The listener is only stored, not passed to View, so it fires from the first touch rather
	 * than from a normal click.
	 */
	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * The rule is added to the existing ones. Only ALIGN_PARENT_BOTTOM and ALIGN_PARENT_TOP take
	 * the margin; for example, (ALIGN_PARENT_BOTTOM, 40) sets bottomMargin to 40.
	 */
	public void setVerticalPosition(int rule, int margin) {
		if(bubbleView == null) return;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
		layoutParams.addRule(rule);
		if(rule==RelativeLayout.ALIGN_PARENT_BOTTOM) {
			layoutParams.bottomMargin = margin;
		} else if(rule==RelativeLayout.ALIGN_PARENT_TOP) {
			layoutParams.topMargin = margin;
		}
		// Setting the params again makes the view lay itself out with the changed rule and margin.
		bubbleView.setLayoutParams(layoutParams);
	}
}
