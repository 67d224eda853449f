package com.selbetix.obn.ui.base.list;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scrolls end with the target item snapped to the start of the
 * list, for the turn-by-turn and result lists.
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

	public SnappingLinearLayoutManager(Context context) {
		super(context);
	}

	public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			@Override
			protected int getVerticalSnapPreference() {
				return SNAP_TO_START;
			}

			@Override
			protected int getHorizontalSnapPreference() {
				return SNAP_TO_START;
			}
		};
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	/**
	 * Number of items at least partly on screen; 0 when none is laid out.
	 */
	public int countVisibleItem() {
		int first = findFirstVisibleItemPosition();
		int last = findLastVisibleItemPosition();
		if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
			return 0;
		}
		return last - first + 1;
	}
}
