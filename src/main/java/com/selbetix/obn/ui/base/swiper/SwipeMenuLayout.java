package com.selbetix.obn.ui.base.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.selbetix.calvevel.R;

/**
 * A list row whose menu (the child R.id.id_swipe_menu_view_right, else the last of two or more
 * children) lies right of the content and is pulled in by dragging the row to the left. Released
 * past half of the menu's width it opens, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout {
	private static final int ANIMATION_DURATION_MS = 250;

	private final OverScroller mScroller;
	private final int mTouchSlop;
	private View mMenuView;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View findMenuView() {
		View menu = findViewById(R.id.id_swipe_menu_view_right);
		if (menu != null && menu.getParent() == this) {
			return menu;
		}
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mMenuView = findMenuView();
		if (mMenuView != null) {
			// The menu sits just outside the right edge; scrolling the layout brings it in.
			int width = right - left;
			int menuWidth = mMenuView.getMeasuredWidth();
			mMenuView.layout(width, mMenuView.getTop(), width + menuWidth, mMenuView.getBottom());
		}
	}

	private int getMenuWidth() {
		return mMenuView != null && mMenuView.getVisibility() != GONE ? mMenuView.getMeasuredWidth() : 0;
	}

	public boolean isMenuOpen() {
		return getMenuWidth() > 0 && getScrollX() >= getMenuWidth();
	}

	public void smoothOpenMenu() {
		smoothScrollTo(getMenuWidth());
	}

	public void smoothCloseMenu() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		mScroller.abortAnimation();
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_DURATION_MS);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int menuWidth = getMenuWidth();
		if (menuWidth == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mLastX;
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mDragging) {
					int x = (int) Math.max(0, Math.min(menuWidth, getScrollX() - dx));
					scrollTo(x, 0);
				}
				mLastX = ev.getX();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					if (getScrollX() > menuWidth / 2) {
						smoothOpenMenu();
					} else {
						smoothCloseMenu();
					}
					mDragging = false;
					return true;
				}
				if (isMenuOpen()) {
					smoothCloseMenu();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
