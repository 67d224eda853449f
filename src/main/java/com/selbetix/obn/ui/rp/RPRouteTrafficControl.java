/*
 * Draws a horizontal traffic bar for a route: coloured congestion segments, a grey progress fill
 * and a car icon at the current progress percentage. drawTraffic paints the segments once into an
 * offscreen bitmap the size of the view. onDraw copies that bitmap and paints the progress fill
 * and car on top each frame. setRouteTrafficInfo redraws the bitmap for new segments.
 * updateRemainInfo redraws it only when the total distance changes or no bitmap exists, and
 * otherwise just moves the progress. destory recycles both bitmaps.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rp.RouteTrafficInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RPRouteTrafficControl extends BaseControl {
		private static final boolean VERTICAL = false;
		private static final int OPACITY = 255;
		private Bitmap barBitmap;
		private Paint barPaint = new Paint();

		private Canvas barCanvas;

		private final int paddingStart;
		private final int paddingEnd;
		/**
		 * Vertical insets, converted from dp, that keep segments and the progress fill off the
		 * bar's top and bottom edges.
		 */
		private final int barTop;
		private final int barBottom;

		private int percent = 0;

		private int carVerticalIconId;
		private int carHorizontalIconId;

		private Bitmap carBitmap;

		private Rect barRect;
		private Rect barDrawRect;
		private Rect carDrawRect = null;

		/**
		 * A 62dp square used as the source rectangle of the car bitmap, scaled into carDrawRect
		 * when drawn.
		 */
		private final Rect carBounds;

		private RouteTrafficInfo[] routeTrafficInfos;

		private int totalDistance;

		public RPRouteTrafficControl(Context context) {
				this(context, null);
		}

		public RPRouteTrafficControl(Context context, AttributeSet attrs) {
				this(context, attrs, 0);
		}

		public RPRouteTrafficControl(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				setWillNotDraw(false);
				this.paddingStart = ObnUiHelper.getPixelFromDIP(context, 3);
				this.paddingEnd = ObnUiHelper.getPixelFromDIP(context, 3);

				this.barTop = ObnUiHelper.getPixelFromDIP(context, 2);
				this.barBottom = ObnUiHelper.getPixelFromDIP(context, 2);

				this.carBounds = new Rect(0, 0, ObnUiHelper.getPixelFromDIP(context, 62),
								ObnUiHelper.getPixelFromDIP(context, 62));

				this.carVerticalIconId = getThemeResourceId(ResourceIds.rp_route_traffic_control_car_vertical_icon);

				this.carHorizontalIconId = getThemeResourceId(ResourceIds.rp_route_traffic_control_car_horizontal_icon);
		}

		@Override
		protected int getLayoutResId(Context context, AttributeSet attrs,
		                             int defStyle) {
				return R.layout.rp_route_traffic_control;
		}

		private void drawTraffic() {
				try {
						// barRect is taken from the view size on first use. A zero width or height
						// clears it so a later call measures again after layout.
						if (this.barRect == null) {
								this.barRect = new Rect(0, 0, getWidth(), getHeight());
						}
						if (this.barBitmap != null) {
								this.barBitmap.recycle();
								this.barBitmap = null;
						}
						if ((this.barRect.width() == 0) || (this.barRect.height() == 0)) {
								this.barRect = null;
								return;
						}
						this.barBitmap = Bitmap.createBitmap(this.barRect.width(), this.barRect.height(), Bitmap.Config.ARGB_8888);

						if (this.carBitmap == null) {
								this.carBitmap = BitmapFactory.decodeResource(getContext().getResources(), this.carHorizontalIconId);
						}
				} catch (OutOfMemoryError e) {
						e.printStackTrace();
						return;
				}

				this.barCanvas = new Canvas();
				this.barCanvas.setBitmap(this.barBitmap);

				// A translucent grey background covers the whole bar before segments are drawn
				// over it.
				this.barPaint.setARGB(170, 93, 93, 93);
				this.barCanvas.drawRect(this.barRect, this.barPaint);

				if (this.routeTrafficInfos == null) {
						return;
				}

				int drawPosition = this.barRect.width();

				float brokenDist = 0.0F;

				for (int i = this.routeTrafficInfos.length - 1; i >= 0; i--) {
						brokenDist += this.routeTrafficInfos[i].DistanceMeter;
				}
				// With no known route total, the sum of segment distances is used, so the segments
				// then fill the full width.
				if (this.totalDistance == 0) {
						this.totalDistance = ((int) brokenDist);
				}
				float lookingDist = (float) this.totalDistance;

				float brokenPer = brokenDist / lookingDist;

				int barSize = this.barRect.width();

				// segments are laid out from the right edge, scaled by the share of the total distance
				for (int i = this.routeTrafficInfos.length - 1; i >= 0; i--) {
						RouteTrafficInfo ti = this.routeTrafficInfos[i];

						// This reduces to DistanceMeter / totalDistance * width. Example: total
						// 10000, segments 2000 and 3000, width 500 gives 150 px drawn at 350..500
						// for the last segment and 100 px at 250..350 for the first. The remaining
						// 0..250 keeps the background. Segments are laid from the right in reverse
						// array order, and int truncation can leave one-pixel gaps.
						int curSize = (int) (ti.DistanceMeter / brokenDist * brokenPer * barSize);
						drawPosition -= curSize;

						int colorStatus = ti.ColorLevel;
						// ColorLevel 0 to 4 selects grey, red, orange, yellow or green. Any other
						// value keeps whatever colour the paint last had.
						if (colorStatus == 0) {
								this.barPaint.setARGB(OPACITY, 93, 93, 93);
						} else if (colorStatus == 1) {
								this.barPaint.setARGB(OPACITY, 255, 0, 0);
						} else if (colorStatus == 2) {
								this.barPaint.setARGB(OPACITY, 255, 102, 0);
						} else if (colorStatus == 3) {
								this.barPaint.setARGB(OPACITY, 255, 255, 0);
						} else if (colorStatus == 4) {
								this.barPaint.setARGB(OPACITY, 0, 255, 0);
						}
						Rect curRc = new Rect(drawPosition, this.barTop, curSize
										+ drawPosition, this.barRect.height() - this.barBottom);
						this.barCanvas.drawRect(curRc, this.barPaint);
				}
		}

		public void destory() {
				if (this.barBitmap != null) {
						this.barBitmap.recycle();
				}
				this.barBitmap = null;

				if (this.carBitmap != null) {
						this.carBitmap.recycle();
				}
				this.carBitmap = null;
		}

		protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				if (this.barBitmap != null) {
						canvas.drawBitmap(this.barBitmap, 0.0F, 0.0F, this.barPaint);
				}

				if ((this.carBitmap == null) || (this.barRect == null)) {
						return;
				}

				this.barPaint.setARGB(OPACITY, 93, 93, 93);

				// The car is centred on the progress point. Example: width 500, height 40, percent
				// 50 gives 250 - 20 = 230, a fill ending at 250 and a car spanning 230..270. At 0
				// percent the car starts half off the left edge.
				int curSize = (int) (this.barRect.width() * (this.percent / 100.0F));
				curSize -= this.barRect.height() / 2;
				// Rects are created once and then mutated to avoid allocating on every draw.
				if (this.barDrawRect == null) {
						this.barDrawRect = new Rect(0, this.barTop, curSize
										+ this.barRect.height() / 2, this.barRect.height()
										- this.barBottom);

				} else {
						this.barDrawRect.left = 0;
						this.barDrawRect.top = this.barTop;
						this.barDrawRect.right = (curSize + this.barRect.height() / 2);
						this.barDrawRect.bottom = (this.barRect.height() - this.barBottom);
				}
				canvas.drawRect(this.barDrawRect, this.barPaint);

				if (this.carDrawRect == null) {
						this.carDrawRect = new Rect(curSize, 0, curSize
										+ this.barRect.height(), this.barRect.height());
				} else {
						this.carDrawRect.left = curSize;
						this.carDrawRect.top = 0;
						this.carDrawRect.right = (curSize + this.barRect.height());
						this.carDrawRect.bottom = this.barRect.height();
				}

				canvas.drawBitmap(this.carBitmap, this.carBounds, this.carDrawRect,
								this.barPaint);
		}

		public void setRouteTrafficInfo(RouteTrafficInfo[] trafficInfos) {
				this.routeTrafficInfos = trafficInfos;

				drawTraffic();

				invalidate();
		}

		/**
		 * A bar redraw happens only on a changed total or a missing bitmap. The percentage is
		 * stored and repainted on every call.
		 */
		public void updateRemainInfo(RGRemainInfo rmi) {
				if ((this.totalDistance != rmi.totalDistanceMeter)
								|| (this.barBitmap == null)) {
						this.totalDistance = rmi.totalDistanceMeter;
						drawTraffic();
				}
				this.percent = rmi.percent;
				invalidate();
		}
}
