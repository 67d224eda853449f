package com.selbetix.obn.ui.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The sheet of a CoordinatorLayoutBottomSheetBehavior: a CoordinatorLayout with an AppBarLayout
 * and a scrolling list. It passes the nested scrolling of its list on to the outer layout, so that
 * the behavior sees it as the scrolling target, and tells the behavior whether its content is at
 * the top (the app bar fully shown).
 */
public class BottomSheetCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild2, AppBarLayout.OnOffsetChangedListener {
	private final NestedScrollingChildHelper mChildHelper;
	private AppBarLayout mAppBarLayout;
	private int mAppBarOffset = 0;

	public BottomSheetCoordinatorLayout(Context context) {
		this(context, null);
	}

	public BottomSheetCoordinatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomSheetCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mChildHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	/**
	 * Also called by the screens after they replace the list fragment, to pick up the app bar again.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppBarLayout appBarLayout = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AppBarLayout) {
				appBarLayout = (AppBarLayout) getChildAt(i);
				break;
			}
		}
		if (mAppBarLayout != appBarLayout) {
			if (mAppBarLayout != null) {
				mAppBarLayout.removeOnOffsetChangedListener(this);
			}
			mAppBarLayout = appBarLayout;
			mAppBarOffset = 0;
			if (mAppBarLayout != null) {
				mAppBarLayout.addOnOffsetChangedListener(this);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (mAppBarLayout != null) {
			mAppBarLayout.removeOnOffsetChangedListener(this);
			mAppBarLayout = null;
		}
		super.onDetachedFromWindow();
	}

	public AppBarLayout getAppBarLayout() {
		return mAppBarLayout;
	}

	/**
	 * True while the app bar is fully shown, that is the list is scrolled to its top. Without an
	 * app bar it is always true.
	 */
	public boolean isAtTop() {
		return mAppBarOffset == 0;
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		mAppBarOffset = verticalOffset;
	}

	// Nested scrolling of the list: the outer layout (and its behavior) gets the first go at each
	// scroll, this layout's app bar what is left.

	@Override
	public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
		startNestedScroll(axes, type);
		return super.onStartNestedScroll(child, target, axes, type) || (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
		int[] parentConsumed = new int[2];
		dispatchNestedPreScroll(dx, dy, parentConsumed, null, type);
		int[] ownConsumed = new int[2];
		super.onNestedPreScroll(target, dx - parentConsumed[0], dy - parentConsumed[1], ownConsumed, type);
		consumed[0] = parentConsumed[0] + ownConsumed[0];
		consumed[1] = parentConsumed[1] + ownConsumed[1];
	}

	@Override
	public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
	}

	@Override
	public void onStopNestedScroll(@NonNull View target, int type) {
		super.onStopNestedScroll(target, type);
		stopNestedScroll(type);
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return dispatchNestedPreFling(velocityX, velocityY) || super.onNestedPreFling(target, velocityX, velocityY);
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		boolean handled = super.onNestedFling(target, velocityX, velocityY, consumed);
		return dispatchNestedFling(velocityX, velocityY, consumed || handled) || handled;
	}

	// NestedScrollingChild2

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		if (mChildHelper != null) {
			mChildHelper.setNestedScrollingEnabled(enabled);
		}
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return mChildHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return mChildHelper.startNestedScroll(axes);
	}

	@Override
	public boolean startNestedScroll(int axes, int type) {
		return mChildHelper.startNestedScroll(axes, type);
	}

	@Override
	public void stopNestedScroll() {
		mChildHelper.stopNestedScroll();
	}

	@Override
	public void stopNestedScroll(int type) {
		mChildHelper.stopNestedScroll(type);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return mChildHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean hasNestedScrollingParent(int type) {
		return mChildHelper.hasNestedScrollingParent(type);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
		return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
		return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
	}
}
