/*
 * Turns a CoordinatorLayout child into a bottom sheet with three resting tops: collapsed at
 * maxOffset, the anchor point, and expanded at minOffset + topPadding, plus hidden at
 * parentHeight. Drags arrive two ways: direct touches, which onInterceptTouchEvent and
 * onTouchEvent feed to a ViewDragHelper and its dragCallback, and nested scrolls from the first
 * NestedScrollingChild inside the sheet, through onStartNestedScroll, onNestedPreScroll and
 * onStopNestedScroll. Each path picks a target top and state, records it in lastStableState, and
 * animates there with SettleRunnable, which commits the state through setStateInternal.
 * setStateInternal and the margin helpers also rewrite the sheet's bottomMargin per state, while
 * savedTop and layoutPending carry the old top into the next onLayoutChild so the sheet does not
 * jump. onLayoutChild sets the view references, offsets and drag helper that the other paths read.
 */
package com.selbetix.obn.ui.base.list;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

/**
 * An interaction behavior plugin for a child view of {@link CoordinatorLayout} to make it work as a bottom sheet.
 * 기존 구조에서 3 단계 추가 , ANCHOR_POINT 위치로 핸들링 가능
 */
public class CoordinatorLayoutBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
	/**
	 * Estimates nested-scroll speed in pixels per second from the time between successive
	 * recordScroll calls; the first call after clear only stamps the time and leaves the velocity
	 * at zero.
	 */
	private static class ScrollTracker {
		private long lastTimeMillis = 0;
		private float scrollVelocity = 0f;

		public void clear() {
			lastTimeMillis = 0;
			scrollVelocity = 0f;
		}

		public float getScrollVelocity() {
			return this.scrollVelocity;
		}

		public void recordScroll(int dy) {
			long currentTimeMillis = System.currentTimeMillis();
			if (this.lastTimeMillis != 0) {
				// The sign follows dy, so content scrolled upward gives a positive speed; for
				// example dy = 30 arriving 20 ms after the previous call gives 30 / 20 * 1000 =
				// 1500 px/s.
				this.scrollVelocity = (dy / (float) (currentTimeMillis - this.lastTimeMillis)) * 1000;
			}
			this.lastTimeMillis = currentTimeMillis;
		}

	}

/**
 * Cleared only on ACTION_CANCEL in onInterceptTouchEvent; onStopNestedScroll reads whatever
 * velocity the last recordScroll left here.
 */
private ScrollTracker scrollTracker = new ScrollTracker();

	public static abstract class BottomSheetCallback {
		/**
		 * Called when the bottom sheet changes its state.
		 *
		 * @param bottomSheet The bottom sheet view.
		 * @param newState    The new state. This will be one of {STATE_DRAGGING, STATE_SETTLING, STATE_ANCHOR_POINT, STATE_EXPANDED, STATE_COLLAPSED, or STATE_HIDDEN}.
		 */
		public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

		/**
		 * Called when the bottom sheet is being dragged.
		 *
		 * @param bottomSheet The bottom sheet view.
		 * @param slideOffset The new top position of this bottom sheet in pixels.
		 */
		public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
	}

	/**
	 * The bottom sheet is dragging.
	 */
	public static final int STATE_DRAGGING = 1;

	/**
	 * The bottom sheet is settling.
	 */
	public static final int STATE_SETTLING = 2;

	/**
	 * The bottom sheet is expanded.
	 */
	public static final int STATE_EXPANDED = 4;

	/**
	 * The bottom sheet is in anchor offset.
	 */
	public static final int STATE_ANCHOR_POINT = 3;

	/**
	 * The bottom sheet is collapsed.
	 */
	public static final int STATE_COLLAPSED = 5;

	/**
	 * The bottom sheet is hidden.
	 */
	public static final int STATE_HIDDEN = 6;

	/**
	 * Passing this to setPeekHeight makes onLayoutChild compute the peek height from the parent's
	 * size on every layout.
	 */
	public static final int PEEK_HEIGHT_AUTO = -1;

	/**
	 * Compared in shouldHideBySpeed with the projected distance below the collapsed top, measured
	 * in peek heights.
	 */
	private static final float HIDE_THRESHOLD = 0.5f;

	/**
	 * Scales release velocity into a projected extra distance in shouldHideBySpeed.
	 */
	private static final float HIDE_FRICTION = 0.1f;

	private static final int DEFAULT_ANCHOR_POINT = 700;
	private float maxFlingVelocity;
	private float minFlingVelocity;

	private int titleBarHeight;

	private boolean peekHeightAuto;

	private int minPeekHeight;

	private int peekHeight;

	/**
	 * Also widens the drag clamp and drag range from maxOffset to parentHeight.
	 */
	boolean hideable;

	private boolean skipCollapsed;

	private int topPadding;

	/**
	 * Includes the transient DRAGGING and SETTLING values, while lastStableState holds only the
	 * resting target last chosen.
	 */
	int state = STATE_COLLAPSED;

	/**
	 * Set by the delayed retry just before it re-enters dispatchOnSlide, so a retry that still
	 * finds no view does not post another; cleared once a view is found.
	 */
	boolean delayedSlidePending = false;

	/**
	 * Direction-based snapping in onViewReleased and onStopNestedScroll decides the next target
	 * from this value, so it is written before each settle animation starts.
	 */
	private int lastStableState = STATE_COLLAPSED;

	/**
	 * Created lazily in onLayoutChild or onTouchEvent.
	 */
	ViewDragHelper viewDragHelper;

	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; later moves are compared with it
	 * against the touch slop.
	 */
	private int initialTouchY;

	/**
	 * Set to 0 on every layout, so the expanded top is effectively topPadding.
	 */
	private int minOffset;

	/**
	 * parentHeight minus peek height, clamped at 0 in onLayoutChild; this is the collapsed top.
	 */
	private int maxOffset;

	/**
	 * True when the gesture began on neither the scrolling child nor the sheet, or the sheet was
	 * not shown; such gestures are passed through until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean ignoreEvents;

	/**
	 * Top offset in pixels for the anchor state, read from the anchorPoint attribute; when it is 0
	 * onLayoutChild applies no anchor offset.
	 */
	private int anchorPoint;

	/**
	 * Marks that onNestedPreScroll ran since onStartNestedScroll; onStopNestedScroll snaps only
	 * when it is set.
	 */
	private boolean nestedScrolled;

	private int parentHeight;

	/**
	 * Null until the first onLayoutChild, which several public methods treat as the sheet not
	 * being laid out yet.
	 */
	private WeakReference viewRef;

	/**
	 * Refreshed on every layout; the reference itself may hold null when the sheet contains no
	 * NestedScrollingChild.
	 */
	private WeakReference nestedScrollingChildRef;

	private BottomSheetCallback callback;

	private VelocityTracker velocityTracker;

	/**
	 * -1 means no pointer; set only when a touch begins inside the scrolling child.
	 */
	int activePointerId;

	/**
	 * True when the current gesture began inside the scrolling child; it blocks drag-helper
	 * capture and upward nested dragging of the sheet.
	 */
	private boolean touchInsideChild;

	/**
	 * Reset to 0 at the start of each nested scroll and set to the latest dy in onNestedPreScroll.
	 */
	private int lastNestedDy;

	// bottomMargin 변경 직전의 top 값
	private int savedTop = 0;

	// 레이아웃 파라미터 변경 후, 다음 onLayoutChild 에서 savedTop 위치를 유지하기 위한 플래그
	private boolean layoutPending = false;

	/**
	 * Bound to the Looper of the thread that constructs the behavior; used for dispatchOnSlide's
	 * delayed retry.
	 */
	private Handler handler = new Handler();

	public CoordinatorLayoutBottomSheetBehavior() {
	}

	public CoordinatorLayoutBottomSheetBehavior(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);

		// The raw value is peeked first so an attribute holding the auto value reaches
		// setPeekHeight as -1 instead of being read as a dimension.
		TypedValue value = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
		if (value != null && value.data == PEEK_HEIGHT_AUTO) {
			setPeekHeight(value.data);
		} else {
			setPeekHeight(a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, PEEK_HEIGHT_AUTO));
		}
		setHideable(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
		setSkipCollapsed(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false));
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetCoordinatorLayout);
		if (null != attrs) {
			// Read as a dimension and truncated to whole pixels; a missing attribute leaves the
			// anchor at 0.
			anchorPoint = (int) a.getDimension(R.styleable.BottomSheetCoordinatorLayout_anchorPoint, 0);
		}
		a.recycle();

		// Scaled to the screen density; minFlingVelocity is the threshold onStopNestedScroll
		// compares scroll speed with.
		ViewConfiguration configuration = ViewConfiguration.get(context);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@NonNull
	@SuppressWarnings("unchecked")
	public static <V extends View> CoordinatorLayoutBottomSheetBehavior<V> from(@NonNull V view) {
		// Throws IllegalArgumentException when the view is not a CoordinatorLayout child or
		// carries a different behavior.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!(params instanceof CoordinatorLayout.LayoutParams)) {
			throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
		}
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
		if (!(behavior instanceof CoordinatorLayoutBottomSheetBehavior)) {
			throw new IllegalArgumentException("The view is not associated with CoordinatorLayoutBottomSheetBehavior");
		}
		return (CoordinatorLayoutBottomSheetBehavior<V>) behavior;
	}

	/**
	 * Finds the first {@link NestedScrollingChild} in the given view hierarchy.
	 */
	private View findScrollingChild(View view) {
		// The sheet itself is returned when it implements NestedScrollingChild; otherwise children
		// are searched depth-first in index order and the first match wins.
		if (view instanceof NestedScrollingChild) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0, count = group.getChildCount(); i < count; i++) {
				View scrollingChild = findScrollingChild(group.getChildAt(i));
				if (scrollingChild != null) {
					return scrollingChild;
				}
			}
		}
		return null;
	}

	private void releaseVelocityTracker() {
		// Resetting the pointer here means each new gesture starts with no pointer inside the
		// scrolling child until ACTION_DOWN proves otherwise.
		activePointerId = -1;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void forceCollapseBottomMargin() {
		// No-op before the first layout or after the sheet view is gone.
		if (viewRef == null) return;

		View child = (View) viewRef.get();
		if (null != child) {
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
			if (null == params) return;

			// 새로운 높이 재설정
			int margin = maxOffset - this.peekHeight + ((BottomSheetCoordinatorLayout) child).getAppBarLayout().getHeight() + topPadding;
			params.bottomMargin = margin;
			params.height = -1;

			// margin 적용 이후, top 값이 갱신되기 때문에
			savedTop = child.getTop();
			child.setLayoutParams(params);
			// Makes the next onLayoutChild lay the child out even mid-drag and put it back at
			// savedTop.
			layoutPending = true;
		}
	}

	public int getAnchorPoint() {
		return anchorPoint;
	}

	/**
	 * Gets the maximum top offset of the bottom sheet, used when it is collapsed.
	 */
	public final int getMaxOffset() {
		return maxOffset;
	}

	/**
	 * Gets the height of the bottom sheet when it is collapsed.
	 *
	 * @return The height of the collapsed bottom sheet in pixels, or {@link #PEEK_HEIGHT_AUTO} if the sheet is configured to peek automatically at 16:9 ratio keeping the top visible.
	 */
	public final int getPeekHeight() {
		return peekHeightAuto ? PEEK_HEIGHT_AUTO : peekHeight;
	}

	public boolean getSkipCollapsed() {
		return skipCollapsed;
	}

	/**
	 * Gets the current state of the bottom sheet.
	 *
	 * @return One of {@link #STATE_EXPANDED}, {@link #STATE_ANCHOR_POINT}, {@link #STATE_COLLAPSED}, {@link #STATE_HIDDEN}, {@link #STATE_DRAGGING}, and {@link #STATE_SETTLING}.
	 */
	public final int getState() {
		return state;
	}

	public boolean isHideable() {
		return hideable;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
		return super.onDependentViewChanged(parent, child, dependency);
	}

	void dispatchOnSlide(int top) {
		// Before the first layout there is no sheet to report, so one retry is posted a second
		// later with the same top.
		if (viewRef == null) {
			if (null != handler && !delayedSlidePending) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						delayedSlidePending = true;
						dispatchOnSlide(top);
					}
				}, 1000); // 1000 milliseconds
			}
			return;
		}
		delayedSlidePending = false;
		View bottomSheet = (View) viewRef.get();
		if (bottomSheet != null && callback != null) {
			if (top > maxOffset) {
				callback.onSlide(bottomSheet, top);
			} else {
				callback.onSlide(bottomSheet, top);
			}
		}
	}

	void setStateInternal(int state) {
		// Same-state calls return early, so callbacks and margin rewrites happen only on an actual
		// change.
		if (this.state == state) {
			return;
		}
		this.state = state;
		View bottomSheet = (View) viewRef.get();
		if (bottomSheet != null && callback != null) {
			callback.onStateChanged(bottomSheet, state);
		}

		View child = bottomSheet;
		if (null == child) return;
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		if (null == params) return;

		// Only the three resting states set a margin; DRAGGING, SETTLING and HIDDEN keep the
		// current one, though setLayoutParams still runs. Example: anchorPoint 700, topPadding 50,
		// titleBarHeight 100 give an anchor margin of 650; parentHeight 2000 and peekHeight 400
		// give a collapsed margin of 1600.
		if (STATE_EXPANDED == this.state) {
			params.bottomMargin = this.titleBarHeight;
			params.height = -1;
		} else if (STATE_ANCHOR_POINT == this.state) {
			params.bottomMargin = this.anchorPoint + this.topPadding - this.titleBarHeight;
			params.height = -1;
		} else if (STATE_COLLAPSED == this.state) {
			params.bottomMargin = (this.parentHeight - this.peekHeight);
			params.height = -1;
		}
		child.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
		// A sheet that is not shown ignores the rest of the gesture.
		if (!child.isShown()) {
			ignoreEvents = true;
			return false;
		}
		// Before the first layout there is nothing to intercept.
		if (nestedScrollingChildRef == null) {
			return false;
		}
		int action = MotionEventCompat.getActionMasked(event);
		// Record the velocity
		if (action == MotionEvent.ACTION_DOWN) {
			// A new gesture discards the previous tracker and pointer.
			releaseVelocityTracker();
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchInsideChild = false;
				activePointerId = -1;
				// Ends an ignored gesture and clears the flag for the next one.
				if (ignoreEvents) {
					ignoreEvents = false;
					return false;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				int touchX = (int) event.getX();
				initialTouchY = (int) event.getY();

				// 스크롤 자식 영역 안에서 터치가 시작되었는지 기록한다.
				if (state == STATE_ANCHOR_POINT) {
					View scroll = ((View) nestedScrollingChildRef.get());
					if (scroll != null && parent.isPointInChildBounds(scroll, touchX, initialTouchY)) {
						activePointerId = event.getPointerId(event.getActionIndex());
						touchInsideChild = true;
					}
				} else {
					View scroll = ((View) nestedScrollingChildRef.get());
					if (scroll != null && parent.isPointInChildBounds(scroll, touchX, initialTouchY)) {
						activePointerId = event.getPointerId(event.getActionIndex());
						touchInsideChild = true;
					}
				}

				// activePointerId was reset to -1 at this ACTION_DOWN, so the gesture is ignored
				// only when it began outside both the scrolling child and the sheet.
				ignoreEvents = activePointerId == -1 && !parent.isPointInChildBounds(child, touchX, initialTouchY);
				break;
		}

		switch (action) {
			case MotionEvent.ACTION_CANCEL:
				scrollTracker.clear();
				break;
		}

		// The drag helper gets the first chance to claim the gesture.
		if (!ignoreEvents && viewDragHelper.shouldInterceptTouchEvent(event)) {
			return true;
		}
		// 스크롤 자식과 앱바 영역 위에서 세로로 드래그하면 이벤트를 가로챈다.
		View viewGroup = (View) nestedScrollingChildRef.get();
		AppBarLayout appBarLayout = null;
		// An app bar is available only when the scrolling child is a BottomSheetCoordinatorLayout;
		// otherwise the app-bar checks below are false and this path does not intercept.
		if (viewGroup != null && viewGroup instanceof BottomSheetCoordinatorLayout) {
			appBarLayout = ((BottomSheetCoordinatorLayout) viewGroup).getAppBarLayout();
		}
		boolean diffTouch = Math.abs(initialTouchY - event.getY()) > viewDragHelper.getTouchSlop();
		boolean hasDraggingGesture = action == MotionEvent.ACTION_MOVE && viewGroup != null && !ignoreEvents && state != STATE_DRAGGING;

		boolean isPointInChildBounds = viewGroup != null && parent.isPointInChildBounds(viewGroup, (int) event.getX(), (int) event.getY());
		// The probes shifted one touch slop up and down accept a finger that has just crossed the
		// edge of the view.
		boolean isPointInTopChildBounds = viewGroup != null && parent.isPointInChildBounds(viewGroup, (int) event.getX(), (int) event.getY() - viewDragHelper.getTouchSlop());
		boolean isPointInBottomChildBounds = viewGroup != null && parent.isPointInChildBounds(viewGroup, (int) event.getX(), (int) event.getY() + viewDragHelper.getTouchSlop());

		boolean isPointInAppBarBounds = appBarLayout != null && parent.isPointInChildBounds(appBarLayout, (int) event.getX(), (int) event.getY());
		boolean isPointInTopBarBounds = appBarLayout != null && parent.isPointInChildBounds(appBarLayout, (int) event.getX(), (int) event.getY() - viewDragHelper.getTouchSlop());
		boolean isPointInBottomBarBounds = appBarLayout != null && parent.isPointInChildBounds(appBarLayout, (int) event.getX(), (int) event.getY() + viewDragHelper.getTouchSlop());


		// Intercepts a move that is not already a sheet drag, has travelled past the slop from
		// initialTouchY, and lies (within one slop) over both the scrolling child and its app bar.
		return hasDraggingGesture && (isPointInChildBounds || isPointInTopChildBounds || isPointInBottomChildBounds)
				&& (isPointInAppBarBounds || isPointInTopBarBounds || isPointInBottomBarBounds)
				&& diffTouch;
	}


	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
		// First let the parent lay it out
		int saved = child.getTop();
		// Reads as (not dragging and not settling) or layoutPending: the parent lays the child out
		// only while the sheet rests or after a margin change, so a layout mid-drag does not reset
		// its position.
		if (state != STATE_DRAGGING && state != STATE_SETTLING || layoutPending) {
			if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
				ViewCompat.setFitsSystemWindows(child, true);
			}
			parent.onLayoutChild(child, layoutDirection);
			if (layoutPending) {
				// After a margin change the target becomes the top recorded before that change.
				saved = savedTop;
			}
		}
		// Offset the bottom sheet
		parentHeight = parent.getHeight();
		int peekHeight;
		if (peekHeightAuto) {
			if (minPeekHeight == 0) {
				minPeekHeight = parent.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
			}
			// Example: a 1080-wide, 1920-high parent gives 1920 - 1080 * 9 / 16 = 1920 - 607 =
			// 1313, raised to minPeekHeight if that is larger.
			peekHeight = Math.max(minPeekHeight, parentHeight - parent.getWidth() * 9 / 16);
			this.peekHeight = peekHeight;
		} else {
			peekHeight = this.peekHeight;
		}

		minOffset = 0;
		maxOffset = Math.max(parentHeight - peekHeight, 0);

		// Offsets move the child relative to where the parent just placed it.
		if (state == STATE_ANCHOR_POINT && anchorPoint != 0) {
			ViewCompat.offsetTopAndBottom(child, anchorPoint);
			// A first layout in the anchor state reports the starting position to the callback.
			if (viewRef == null) {
				viewRef = new WeakReference(child);
				dispatchOnSlide(anchorPoint);
			}
		} else if (state == STATE_EXPANDED) {
			ViewCompat.offsetTopAndBottom(child, minOffset + topPadding);
		} else if (hideable && state == STATE_HIDDEN) {
			ViewCompat.offsetTopAndBottom(child, parentHeight);
		} else if (state == STATE_COLLAPSED) {
			ViewCompat.offsetTopAndBottom(child, maxOffset);
		} else if (state == STATE_DRAGGING || state == STATE_SETTLING) { // 원래 위치로 돌리려면 diff 를 적용한다.
			// Without a parent layout the child is still at saved, so the offset is 0; with
			// layoutPending it moves the child back to savedTop.
			ViewCompat.offsetTopAndBottom(child, saved - child.getTop());
		}

		if (viewDragHelper == null) {
			viewDragHelper = ViewDragHelper.create(parent, dragCallback);
		}

		viewRef = new WeakReference(child);
		// Re-searched on every layout so a replaced scrolling child is picked up.
		nestedScrollingChildRef = new WeakReference(findScrollingChild(child));
		layoutPending = false;
		return true;
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
		// For the scrolling child, the fling is consumed unless the sheet is expanded or at the
		// anchor, where the base class decides.
		return target == nestedScrollingChildRef.get() && (state != STATE_EXPANDED && state != STATE_ANCHOR_POINT || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
		if (target != (View) nestedScrollingChildRef.get()) {
			return;
		}

		// Every nested pre-scroll from the scrolling child updates the speed read later in
		// onStopNestedScroll.
		scrollTracker.recordScroll(dy);

		int currentTop = child.getTop();
		int newTop = currentTop - dy;

		// 안정 상태에서 앵커 지점을 넘어가면 앵커 지점에 맞춘다.
		if (lastStableState == STATE_COLLAPSED && newTop < this.anchorPoint || lastStableState == STATE_EXPANDED && newTop > this.anchorPoint) {
			// dy 는 현재 목록의 스크롤된 이동 값.
			consumed[1] = dy;
			// Example: collapsed last at top 1600 with anchor 700, a dy that would reach 690 moves
			// the sheet to 700 and consumes all of dy, so the content does not scroll.
			ViewCompat.offsetTopAndBottom(child, this.anchorPoint - currentTop);
			dispatchOnSlide(child.getTop());
			nestedScrolled = true;
			return;
		}

		// isAtTop is consulted for BottomSheetCoordinatorLayout targets and canScrollVertically
		// for others, so exactly one of these flags can be true.
		boolean top = target instanceof BottomSheetCoordinatorLayout ? ((BottomSheetCoordinatorLayout) target).isAtTop() : false;
		boolean cannotScrollUp = !(target instanceof BottomSheetCoordinatorLayout) ? !ViewCompat.canScrollVertically(target, -1) : false;
		if (dy > 0) {
			if (!touchInsideChild) {
				// Example: currentTop 60, topPadding 50, dy 30 gives newTop 30, so only 10 is
				// consumed, the sheet stops at 50 and becomes expanded.
				if (newTop < minOffset + topPadding) {
					consumed[1] = currentTop - minOffset - topPadding;
					ViewCompat.offsetTopAndBottom(child, -consumed[1]);
					setStateInternal(STATE_EXPANDED);
				} else if (lastStableState != STATE_ANCHOR_POINT) {
					consumed[1] = dy;
					ViewCompat.offsetTopAndBottom(child, -dy);
					setStateInternal(STATE_DRAGGING);
				}
			}
		} else if (dy < 0 && (top || cannotScrollUp)) {
			// A non-hideable sheet stops at the collapsed top and takes only the remaining
			// distance.
			if (newTop > maxOffset && !hideable) {
				consumed[1] = currentTop - maxOffset;
				ViewCompat.offsetTopAndBottom(child, -consumed[1]);
				setStateInternal(STATE_COLLAPSED);
			} else {
				consumed[1] = dy;
				ViewCompat.offsetTopAndBottom(child, -dy);
				setStateInternal(STATE_DRAGGING);
			}
		}
		dispatchOnSlide(child.getTop());
		lastNestedDy = dy;
		nestedScrolled = true;
	}

	@Override
	public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(parent, child, ss.getSuperState());
		// Intermediate states are restored as collapsed state
		if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
			// Intermediate states are saved as they are and turned into collapsed only here.
			this.state = STATE_COLLAPSED;
		} else {
			this.state = ss.state;
		}
		// Restored before layout, so onLayoutChild places the sheet for this state.
		lastStableState = this.state;
	}

	@Override
	public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
		return new SavedState(super.onSaveInstanceState(parent, child), state);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
		// Per-gesture flags are reset here; only vertical nested scrolls are accepted.
		lastNestedDy = 0;
		nestedScrolled = false;
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
		int top = child.getTop();
		// With minOffset at 0 this matches a sheet pushed to the very top, which is marked
		// expanded without a settle animation.
		if (top == minOffset) {
			setStateInternal(STATE_EXPANDED);
			lastStableState = STATE_EXPANDED;
			return;
		}
		if (target == nestedScrollingChildRef.get() && nestedScrolled) {
			int to;
			int state;
			// Taken from the sheet rather than the scroll target; it is false unless the sheet is
			// a BottomSheetCoordinatorLayout.
			boolean isTop = child instanceof BottomSheetCoordinatorLayout ? ((BottomSheetCoordinatorLayout) child).isAtTop() : false;
			float scrollVelocity = scrollTracker.getScrollVelocity();
			// A fast upward scroll moves one step up: collapsed or anchor go to the anchor, and
			// any other last state goes to expanded.
			if (scrollVelocity > minFlingVelocity) {
				if (lastStableState == STATE_COLLAPSED) {
					// Switches the margin to the expanded value and sets layoutPending before
					// sliding up from collapsed.
					restoreBottomMargin();
					to = anchorPoint;
					state = STATE_ANCHOR_POINT;
				} else if (lastStableState == STATE_ANCHOR_POINT) {
					to = anchorPoint;
					state = STATE_ANCHOR_POINT;
				} else {
					to = minOffset + topPadding;
					state = STATE_EXPANDED;
				}
			} else if (scrollVelocity < -minFlingVelocity) {
				if (lastStableState == STATE_EXPANDED) {
					if (isTop) {
						to = anchorPoint;
						state = STATE_ANCHOR_POINT;
					} else {
						to = minOffset + topPadding;
						state = STATE_EXPANDED;
					}
				} else if (lastStableState == STATE_ANCHOR_POINT) {
					if (!isTop) {
						to = anchorPoint;
						state = STATE_ANCHOR_POINT;
					} else {
						to = maxOffset;
						state = STATE_COLLAPSED;
					}
				} else {
					to = maxOffset;
					state = STATE_COLLAPSED;
				}
			} else if (child.getTop() > anchorPoint * 1.25) {
				to = maxOffset;
				state = STATE_COLLAPSED;
			} else if (child.getTop() < anchorPoint * 0.5) {
				to = minOffset + topPadding;
				state = STATE_EXPANDED;

			} else {
				to = anchorPoint;
				state = STATE_ANCHOR_POINT;
			}

			this.lastStableState = state;
			// smoothSlideViewTo returns false when the sheet is already at the target, so the
			// state is committed at once instead of animating.
			if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), to)) {
				setStateInternal(STATE_SETTLING);
				ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
			} else {
				setStateInternal(state);
			}
			this.nestedScrolled = false;
		}
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
		if (!child.isShown()) {
			return false;
		}
		int action = MotionEventCompat.getActionMasked(event);
		// A down event during a drag is consumed without reaching the drag helper.
		if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (viewDragHelper == null) {
			viewDragHelper = ViewDragHelper.create(parent, dragCallback);
		}
		// The drag helper sees every event before capture is decided below.
		viewDragHelper.processTouchEvent(event);

		// Record the velocity
		if (action == MotionEvent.ACTION_DOWN) {
			releaseVelocityTracker();
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
			if (Math.abs(initialTouchY - event.getY()) > viewDragHelper.getTouchSlop()) {
				// Leaving the anchor or collapsed state switches the margin to the expanded value,
				// with savedTop and layoutPending keeping the sheet where it is across the
				// relayout.
				if (state == STATE_ANCHOR_POINT || state == STATE_COLLAPSED) {
					CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
					params.bottomMargin = titleBarHeight;
					params.height = -1;

					// margin 적용 이후, top 값이 갱신되기 때문에
					savedTop = child.getTop();
					child.setLayoutParams(params);
					layoutPending = true;
				}
				// captureChildView captures directly, without asking tryCaptureView.
				viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
			}
		}
		// Ignored gestures are reported unhandled so they reach views below.
		return !ignoreEvents;
	}

	boolean shouldHideBySpeed(View child, float yvel) {

		// With skipCollapsed set, any downward release of a hideable sheet hides it.
		if (skipCollapsed) {
			return true;
		}

		if (child.getTop() < maxOffset) {
			// It should not hide, but collapse.
			return false;
		}

		// Example: maxOffset 1600, peekHeight 400, top 1650, yvel 2000 give newTop 1850 and (1600
		// - 1850) / 400 = -0.625, whose magnitude exceeds 0.5, so the sheet hides.
		final float newTop = child.getTop() + yvel * HIDE_FRICTION;
		float snapTop = (maxOffset - newTop) / peekHeight;

		return Math.abs(snapTop) > HIDE_THRESHOLD;
	}

	public void restoreBottomMargin() {
		// No-op before the first layout or after the sheet view is gone.
		if (viewRef == null) return;

		View child = (View) viewRef.get();
		if (null != child) {
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
			if (null == params) return;
			params.bottomMargin = this.titleBarHeight;
			params.height = -1;

			// margin 적용 이후, top 값이 갱신되기 때문에
			savedTop = child.getTop();
			child.setLayoutParams(params);
			layoutPending = true;
		}
	}

	public void restoreState() {
		if (viewRef == null) return;

		View child = (View) viewRef.get();
		if (null == child) return;
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		if (null == params) return;

		// The margins match setStateInternal except collapsed, which uses the same formula as
		// forceCollapseBottomMargin.
		if (STATE_EXPANDED == this.state) {
			params.bottomMargin = this.titleBarHeight;
			params.height = -1;
		} else if (STATE_ANCHOR_POINT == this.state) {
			params.bottomMargin = this.anchorPoint + this.topPadding - this.titleBarHeight;
			params.height = -1;
		} else if (STATE_COLLAPSED == this.state) {
			int margin = maxOffset - this.peekHeight + ((BottomSheetCoordinatorLayout) child).getAppBarLayout().getHeight() + topPadding;
			params.bottomMargin = margin;
			params.height = -1;
		}

		// margin 적용 이후, top 값이 갱신되기 때문에
		savedTop = child.getTop();
		child.setLayoutParams(params);
		layoutPending = true;

		//State를 회복시!!
		if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), savedTop)) {
			ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
		}
	}

	public void setAnchorPoint(int anchorPoint) {
		// Takes effect at the next layout or snap; no relayout is requested.
		this.anchorPoint = anchorPoint;
	}

	public void setBottomSheetCallback(BottomSheetCallback callback) {
		this.callback = callback;
	}

	public void setHideable(boolean hideable) {
		this.hideable = hideable;
	}

	public final void setPeekHeight(int peekHeight) {
		boolean layout = false;
		// Switching to auto only flags it; the value is computed in onLayoutChild.
		if (peekHeight == PEEK_HEIGHT_AUTO) {
			if (!peekHeightAuto) {
				peekHeightAuto = true;
				layout = true;
			}
		} else if (peekHeightAuto || this.peekHeight != peekHeight) {
			peekHeightAuto = false;
			this.peekHeight = Math.max(0, peekHeight);
			maxOffset = parentHeight - peekHeight;
			layout = true;
		}
		// A relayout is requested only while collapsed, since the peek height sets only the
		// collapsed top.
		if (layout && state == STATE_COLLAPSED && viewRef != null) {
			View view = (View) viewRef.get();
			if (view != null) {
				view.requestLayout();
			}
		}
	}



	public void setSkipCollapsed(boolean skipCollapsed) {
		this.skipCollapsed = skipCollapsed;
	}

	public final void setState(final int state) {
		if (state == this.state) {
			return;
		}
		// Before the first layout only resting states are stored for onLayoutChild to apply; other
		// values are dropped without an error.
		if (viewRef == null) {
			// The view is not laid out yet; modify state and let onLayoutChild handle it later
			if (state == STATE_COLLAPSED || state == STATE_EXPANDED || state == STATE_ANCHOR_POINT || (hideable && state == STATE_HIDDEN)) {
				this.state = state;
				lastStableState = state;
			}
			return;
		}
		final View child = (View) viewRef.get();
		if (child == null) {
			return;
		}
		// Start the animation
		int top;
		// Hidden does not update lastStableState here.
		if (state == STATE_COLLAPSED) {
			top = maxOffset;
			lastStableState = STATE_COLLAPSED;
		} else if (state == STATE_ANCHOR_POINT) {
			top = this.anchorPoint;
			lastStableState = STATE_ANCHOR_POINT;
		} else if (state == STATE_EXPANDED) {
			top = minOffset + topPadding;
			lastStableState = STATE_EXPANDED;
		} else if (hideable && state == STATE_HIDDEN) {
			top = parentHeight;
		} else {
			// DRAGGING, SETTLING, and HIDDEN on a non-hideable sheet are rejected.
			throw new IllegalArgumentException("Illegal state argument: " + state);
		}
		// Callbacks see SETTLING before the target state, even when no animation is needed.
		setStateInternal(STATE_SETTLING);
		if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
			ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
		} else {
			setStateInternal(state);
		}
	}

	public final void setTitleBarHeight(int height) {
		this.titleBarHeight = height;
	}

	public final void setTopPadding(int height) {
		this.topPadding = height;
	}

	/**
	 * Persists the sheet state across configuration changes and process death.
	 */
	protected static class SavedState extends AbsSavedState {
		public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		});
		final int state;

		public SavedState(@NonNull Parcel source) {
			this(source, null);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the superclass data, in the same order the Parcel constructor reads it
			// back.
			dest.writeInt(state);
		}

		public SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			state = source.readInt();
		}

		public SavedState(Parcelable superState, int state) {
			super(superState);
			this.state = state;
		}
	}

	private class SettleRunnable implements Runnable {
		private final View targetView;
		private final int targetState;

		SettleRunnable(View view, int targetState) {
			targetView = view;
			this.targetState = targetState;
		}

		@Override
		public void run() {

			// continueSettling(true) advances the animation by one frame; the runnable reposts
			// itself until it finishes and then commits the target state.
			if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(targetView, this);
			} else {
				setStateInternal(targetState);
			}
		}
	}

	private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Capture is refused until a margin change has set layoutPending, as onTouchEvent and
			// the margin helpers do.
			if (!layoutPending) {
				return false;
			}
			if (state == STATE_DRAGGING) {
				return false;
			}
			if (touchInsideChild) {
				return false;
			}
			// While expanded, a drag from the pointer that began in the scrolling child goes to
			// the content if it can still scroll up.
			if (state == STATE_EXPANDED && activePointerId == pointerId) {
				View scroll = (View) nestedScrollingChildRef.get();
				if (scroll != null && ViewCompat.canScrollVertically(scroll, -1)) {
					// Let the content scroll up
					return false;
				}
			}
			// Accepts only the sheet this behavior laid out.
			return viewRef != null && viewRef.get() == child;
		}

		private int clampToRange(int value, int min, int max) {
			int result = value;
			if (value < min) {
				result = min;
			} else if (value > max) {
				result = max;
			}
			return result;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Horizontal movement is locked to the current left.
			return child.getLeft();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The top is kept between the expanded top and the collapsed top, or parentHeight when
			// hideable.
			int min = minOffset + topPadding;
			int max = hideable ? parentHeight : maxOffset;
			return clampToRange(top, min, max);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			if (hideable) {
				return parentHeight - minOffset - topPadding;
			} else {
				return maxOffset - minOffset - topPadding;
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Only the start of a drag is forwarded; settling and idle are set by the release and
			// SettleRunnable paths.
			if (state == ViewDragHelper.STATE_DRAGGING) {
				setStateInternal(STATE_DRAGGING);
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			dispatchOnSlide(top);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int top;
			int targetState;

			int currentTop = releasedChild.getTop();
			// An upward release from collapsed expands when released above half the anchor and
			// otherwise stops at the anchor; from any other resting state it expands.
			if (yvel < 0) { // Moving up
				if (lastStableState == STATE_COLLAPSED) {
					if (currentTop < anchorPoint * 0.5) {
						top = minOffset + topPadding;
						targetState = STATE_EXPANDED;
					} else {
						top = anchorPoint;
						targetState = STATE_ANCHOR_POINT;
					}
				} else {
					if (lastStableState == STATE_ANCHOR_POINT) {
						top = minOffset + topPadding;
						targetState = STATE_EXPANDED;
					} else {
						top = minOffset + topPadding;
						targetState = STATE_EXPANDED;
					}
				}
			} else if (hideable && shouldHideBySpeed(releasedChild, yvel)) {
				top = parentHeight;
				targetState = STATE_HIDDEN;
			} else if (yvel == 0.f) {
				// A slow release settles as onStopNestedScroll's does: below 1.25 × anchor it
				// collapses, above 0.5 × anchor it expands, and in between it returns to the anchor.
				if (currentTop > anchorPoint * 1.25) {
					top = maxOffset;
					targetState = STATE_COLLAPSED;
				} else if (currentTop >= anchorPoint * 0.5) {
					top = anchorPoint;
					targetState = STATE_ANCHOR_POINT;
				} else {
					top = minOffset + topPadding;
					targetState = STATE_EXPANDED;
				}
			} else {
				// Example with anchor 700 and maxOffset 1600: a top of 1000 is above 875 and
				// collapses; a top of 800 is far nearer the anchor and at least 350, so it returns
				// to the anchor.
				if (currentTop > anchorPoint * 1.25 || Math.abs(maxOffset - currentTop) < Math.abs(anchorPoint - currentTop)) {
					top = maxOffset;
					targetState = STATE_COLLAPSED;
				} else if (currentTop < anchorPoint * 0.5) {
					top = minOffset + topPadding;
					targetState = STATE_EXPANDED;
				} else {
					top = anchorPoint;
					targetState = STATE_ANCHOR_POINT;
				}
			}
			lastStableState = targetState;
			// settleCapturedViewAt returns false when the sheet already sits at the target, so the
			// state is committed at once.
			if (viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
				setStateInternal(STATE_SETTLING);
				ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
			} else {
				setStateInternal(targetState);
			}
		}
	};
}
