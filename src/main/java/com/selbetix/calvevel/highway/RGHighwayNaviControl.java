/*
 * Draws a horizontal progress bar of the highway items that share the current item's group.
 * updateHighwayNaviSet stores the item list and the current index. On each draw, drawHighwayBar
 * rebuilds an offscreen bitmap only when the group changes or a redraw is forced, and onDraw
 * copies that bitmap into a rect inset from the view's edges. onDraw then paints a gray progress
 * fill and a tunnel marker at mLocPercent. Segment widths come from NavigationManager's navi
 * status distances and each item's distance to goal, and each segment is coloured by its section
 * speed.
 */
package com.selbetix.calvevel.highway;

import app.calvevel.NavigationManager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selbetix.calvevel.R;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGHighwayNaviControl extends LinearLayout {

	protected Paint mPaint;
	/**
	 * Progress in thousandths of the bar width, because onDraw divides it by 1000.
	 */
	protected int mLocPercent;
	private Rect mBarRect = null;
	private Bitmap mBarBitmap = null;
	private Bitmap mMarkerBitmap = null;
	protected Canvas mNaviCanvas = null;
	
	protected int mRealItemIdx = 0;
	protected int mRealItemIdxCompare = -1;
    protected int mRemainDistance	= 0;
	protected int mRemainDistanceCompare	= -1;
	protected int mGroupNum = -1;
	/**
	 * Starts true and is set again after a configuration change or a failed bitmap allocation,
	 * forcing drawHighwayBar to rebuild even when the group has not changed.
	 */
	private boolean mForceRedraw = true;
	/**
	 * The full item list from updateHighwayNaviSet; mHighWayInfos below holds only the items of
	 * the current group.
	 */
	public RGHighwayInfo[] mTempHighWayInfos = null;
	public RGHighwayInfo[] mTempHighWayInfosCompare = null;
	public RGHighwayInfo[] mHighWayInfos = null;
	private NavigationManager mNaviManager = null;

    
	public RGHighwayNaviControl(Context context) {
		this(context, null);
	}
	
	public RGHighwayNaviControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGHighwayNaviControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mNaviManager = NavigationManager.getInstance();
		this.mPaint = new Paint();
		// LinearLayout skips onDraw by default, so this is required for the bar to be painted at
		// all.
		this.setWillNotDraw(false);
	}
	
	private void drawHighwayBar() {
		if (mRealItemIdx < 0) {
			return;
		}
		
		if (mTempHighWayInfos == null) {
			// With no item list yet, another draw is requested and nothing is built.
			invalidate();
			return;
		}
		
		if (mRealItemIdx >= 0 && mRealItemIdx < mTempHighWayInfos.length) {
		} else {
			return;
		}
		
		// The bitmap is rebuilt only when the current item moves into a different group, unless a
		// forced redraw is pending.
		if (!mForceRedraw && mGroupNum == mTempHighWayInfos[mRealItemIdx].groupNum) {
			return;
		}
		mGroupNum = mTempHighWayInfos[mRealItemIdx].groupNum;
		
		// Counting first, then copying, sizes mHighWayInfos exactly to the members of the current
		// group, kept in list order.
		int itemNum = 0;
		for (int itemIdx = 0; itemIdx < mTempHighWayInfos.length; itemIdx++) {
			if (mTempHighWayInfos[itemIdx].groupNum == mGroupNum) {
				itemNum++;
			}
		}
		
		mHighWayInfos = new RGHighwayInfo[itemNum];
		int itemIdx = 0;
		for (int tempIdx = 0; tempIdx < mTempHighWayInfos.length; tempIdx++) {
			if (mTempHighWayInfos[tempIdx].groupNum == mGroupNum) {
				mHighWayInfos[itemIdx] = mTempHighWayInfos[tempIdx];
				itemIdx++;
			}
		}
		
		if (mBarBitmap != null) {
			mBarBitmap.recycle();
			mBarBitmap = null;
			mNaviCanvas = null;
		}

		loadImage();
		
		try {
			mBarBitmap = Bitmap.createBitmap(mBarRect.width(), mBarRect.height(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			mForceRedraw = true;
			return;
		}
		
		mNaviCanvas = new Canvas();
		mNaviCanvas.setBitmap(mBarBitmap);
		
		// 전구간 m값
		int totalSum = NavigationManager.getInstance().getNaviStatus().highwayCurrentDistanceMeter + mHighWayInfos[0].distanceMeterToGoal - mHighWayInfos[mHighWayInfos.length-1].distanceMeterToGoal + NavigationManager.getInstance().getNaviStatus().highwayNextItemDistance;
		// A zero total would divide by zero below; returning here leaves an empty bitmap and keeps
		// any forced flag set.
		if (totalSum == 0) {
			return;
		}

		mPaint.setColor(Color.parseColor("#5D5D5D"));
		float startx = 0.0f;
		// The gray head covers the distance already driven: with the numbers above and an 800 px
		// bar, it spans 500 / 8000 × 800 = 50 px.
		float lastx = NavigationManager.getInstance().getNaviStatus().highwayCurrentDistanceMeter/(float)totalSum * mBarRect.width() + startx;
		mNaviCanvas.drawRect(new RectF(startx, 0, lastx, mBarRect.height()), mPaint);
		startx = lastx;

		for (int i=0; i<mHighWayInfos.length; i++) {
			int sectionSpeed = mHighWayInfos[i].sectionSpeed;
			mPaint.setColor(ObnUiHelper.getSpeedColor(sectionSpeed, 0));
			if (i == 0) {
				// The first item spans the next-item distance (1500 → 150 px), and each later item
				// spans the drop in distance to goal from the previous item, so the parts add up
				// to totalSum and fill the whole width.
				lastx = NavigationManager.getInstance().getNaviStatus().highwayNextItemDistance/(float)totalSum * mBarRect.width() + startx;
				mNaviCanvas.drawRect(new RectF(startx, 0, lastx, mBarRect.height()), mPaint);
			} else {
				lastx = ((float)mHighWayInfos[i-1].distanceMeterToGoal - mHighWayInfos[i].distanceMeterToGoal)/(float)totalSum * mBarRect.width() + startx;
				mNaviCanvas.drawRect(new RectF(startx, 0, lastx, mBarRect.height()), mPaint);

			}
			startx = lastx;
		}
		
		
		// The force flag is cleared only after a complete draw, so the early exits above keep
		// retrying.
		if (mForceRedraw) {
			mForceRedraw = false;
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view size may change with the configuration, so the bar rect and bitmap must be
		// rebuilt at the new size.
		mForceRedraw = true;
	}

	
	public void loadImage() {
		// Recycles both bitmaps first, then recomputes the bar rect from the view's current size,
		// inset by 35 dp horizontally and 18 dp vertically.
		release();

		mBarRect = new Rect(
				ObnUiHelper.getPixelFromDIP(getContext(), 35),
				ObnUiHelper.getPixelFromDIP(getContext(), 18),
				this.getWidth() - ObnUiHelper.getPixelFromDIP(getContext(), 35),
				this.getHeight() - ObnUiHelper.getPixelFromDIP(getContext(), 18)
		);

		mMarkerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.obn_tunnel);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		drawHighwayBar();
		
		if (mBarRect == null) {
			return;
		}

		
		if (mBarBitmap != null) {
			canvas.drawBitmap(mBarBitmap, mBarRect.left, mBarRect.top, this.mPaint);
		}
		
		if (mMarkerBitmap != null) {
			// Example: a value of 250 on an 800 px bar gives x = 200 px; larger values are clamped
			// to the bar's right edge.
			float x = mBarRect != null ? mLocPercent / (float)1000 * mBarRect.width() : 0;
			
			if (mBarRect != null) {
				if (x > mBarRect.width()) {
					x = mBarRect.width();
				}
			}

			if (mBarRect != null) {
				mPaint.setColor(Color.parseColor("#5D5D5D"));
				// The gray fill painted over the bar bitmap marks the travelled part, from the
				// bar's left edge up to x.
				canvas.drawRect(new RectF(mBarRect.left, mBarRect.top, mBarRect.left + x, mBarRect.bottom),mPaint);			
			}
			
			// Shifts the marker so it is centred horizontally on x; vertically it is centred on
			// the view.
			x -= mMarkerBitmap.getWidth() / 2;
			
			if (mBarRect != null) {
				canvas.drawBitmap(mMarkerBitmap, mBarRect.left + x, (getHeight() / 2) - (mMarkerBitmap.getHeight() / 2), mPaint);
			}
		}
		
	}
	
	/**
	 * After release, nothing is drawn until drawHighwayBar rebuilds, which happens only on a group
	 * change or a forced redraw.
	 */
	public void release() {
		if (mBarBitmap != null) {
			mBarBitmap.recycle();
			mBarBitmap = null;
		}

		if (mMarkerBitmap != null) {
			mMarkerBitmap.recycle();
			mMarkerBitmap = null;
		}
		
		mBarRect = null;
	}
	
	public void updateHighwayNaviPercent(RGHighWayRemainInfo info, int locPercent) {
		// The info argument is ignored; a redraw is requested only when the percent value actually
		// changes.
		if (mLocPercent == locPercent) {
			return;
		}

		mLocPercent = locPercent;
		invalidate();
	}
	
	/**
	 * Stores the index and the list by reference without requesting a redraw, so the change
	 * appears on the next invalidate. A null argument leaves all state as it was.
	 */
	public void updateHighwayNaviSet(RGHighWayRemainInfo temp, RGHighwayInfo[] highWayItemList) {
		if (highWayItemList == null || temp == null) {
			return;
		}

		mRealItemIdxCompare = temp.currentHighwayIndex;	
		mRemainDistanceCompare = temp.currentHighwayRemainDistance;
		mTempHighWayInfosCompare = highWayItemList;
		if (mRealItemIdx != mRealItemIdxCompare) {
			mRealItemIdx = mRealItemIdxCompare;		
		}
		if (mTempHighWayInfos != mTempHighWayInfosCompare) {
			mTempHighWayInfos = mTempHighWayInfosCompare;
		}
	}
}
