package com.selbetix.obn.ui.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbetix.obn.ui.base.swiper.SwipeMenuLayout;

/**
 * The list of the expandable list screens, whose rows may hold a SwipeMenuLayout. Dragging the
 * list closes an open swipe menu.
 */
public class SwipeRecyclerView extends RecyclerView {

	public SwipeRecyclerView(@NonNull Context context) {
		super(context);
	}

	public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_DRAGGING) {
			smoothCloseSwipeMenu();
		}
	}

	/**
	 * Closes every open swipe menu of the rows on screen.
	 */
	public void smoothCloseSwipeMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			closeMenus(getChildAt(i));
		}
	}

	private static void closeMenus(View view) {
		if (view instanceof SwipeMenuLayout) {
			SwipeMenuLayout menuLayout = (SwipeMenuLayout) view;
			if (menuLayout.isMenuOpen()) {
				menuLayout.smoothCloseMenu();
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				closeMenus(group.getChildAt(i));
			}
		}
	}
}
