package com.selbetix.obn.ui.base.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's list view: an androidx RecyclerView that can show a FastScroller, the strip of section
 * labels along the right edge, for adapters that implement SectionIndexer.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
	private FastScroller mFastScroller;
	private boolean mIndexerEnabled = false;

	public RecyclerView(@NonNull Context context) {
		super(context);
	}

	public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Turns the section strip on or off. It shows while the list scrolls and only for an adapter
	 * that implements SectionIndexer.
	 */
	public void setIndexerEnabled(boolean enabled) {
		mIndexerEnabled = enabled;
		if (enabled) {
			if (mFastScroller == null) {
				mFastScroller = new FastScroller(getContext(), this);
				if (getWidth() > 0 && getHeight() > 0) {
					mFastScroller.onSizeChanged(getWidth(), getHeight(), 0, 0);
				}
			}
		} else if (mFastScroller != null) {
			mFastScroller.hide();
		}
		invalidate();
	}

	@Override
	public void setAdapter(@Nullable Adapter adapter) {
		super.setAdapter(adapter);
		if (mFastScroller != null) {
			mFastScroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mFastScroller != null) {
			mFastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mIndexerEnabled && mFastScroller != null) {
			mFastScroller.draw(canvas);
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (mIndexerEnabled && mFastScroller != null && dy != 0) {
			mFastScroller.show();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (mIndexerEnabled && mFastScroller != null && e.getAction() == MotionEvent.ACTION_DOWN
				&& mFastScroller.onTouchEvent(e)) {
			return true;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mIndexerEnabled && mFastScroller != null && mFastScroller.onTouchEvent(e)) {
			return true;
		}
		return super.onTouchEvent(e);
	}
}
