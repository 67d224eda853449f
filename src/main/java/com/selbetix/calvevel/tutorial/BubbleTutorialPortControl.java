/*
 * A portrait variant of the tutorial bubble that only swaps the layout id; its touch dismissal,
 * message and positioning come from BubbleTutorialControl.
 */
package com.selbetix.calvevel.tutorial;

import android.content.Context;
import android.util.AttributeSet;

import com.selbetix.calvevel.R;

public class BubbleTutorialPortControl extends BubbleTutorialControl {

	public BubbleTutorialPortControl(Context context) {
		this(context, null);
	}

	public BubbleTutorialPortControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleTutorialPortControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		// The base constructor asks for this id, so the portrait layout must hold the same view
		// ids the parent looks up.
		return R.layout.control_bubble_tutorial_port;
	}
}
