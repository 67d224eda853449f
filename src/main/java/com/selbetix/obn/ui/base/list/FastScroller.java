/*
 * Draws a fast-scroll index track down the right edge of a RecyclerView and maps touches on it to
 * adapter positions through the adapter's SectionIndexer. A Handler-driven state machine (hidden,
 * showing, shown, hiding) fades a shared alpha in and out and invalidates the list on every
 * animation tick. show, hide and touch events drive the transitions. setAdapter loads the section
 * labels, and onSizeChanged must run before draw so that trackBounds and the view size are set. In
 * landscape, more than five sections are drawn as a sampled subset.
 */
package com.selbetix.obn.ui.base.list;

import com.selbetix.calvevel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;

public class FastScroller {

	/**
	 * Fade states; setState ignores any value outside 0..3.
	 */
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_HIDING = 3;
	private int state = STATE_HIDDEN;

	private float density;
	private float scaledDensity;
	private Bitmap dotBitmap;
	private Bitmap selectedBitmap;
	private NinePatchDrawable trackDrawable;
	private float gapSize;
	private float verticalMargin;
	private float horizontalMargin;
	/**
	 * Fade factor from 0 to 1 that scales the opacity of the track and the labels.
	 */
	private float alpha;

	/**
	 * -1 means no section is selected; touch handling sets it while dragging.
	 */
	private int selectedIndex = -1;
	private boolean dragging = false;
	
	private RecyclerView listView;

	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;

	private String[] displaySections = null;
	private ArrayList sectionList;
	/**
	 * Copy of sections as last drawn, compared against originalSections in refreshSections.
	 */
	private ArrayList lastSections;
	private ArrayList filteredSections;
	private String[] quickSections = null;
	private boolean sectionsChanged;
	private int commonCount;
	private int width;
	private int height;
	/**
	 * Set by onSizeChanged; until then it is null, which contains treats as a miss.
	 */
	private RectF trackBounds;
	private int centerX;
	private int centerY;
    /**
     * Copy of the adapter's sections, taken in setAdapter when they are non-null.
     */
    private ArrayList originalSections;

	/**
	 * Message 0 drives the fade. While SHOWING, each tick moves alpha 20% of the way toward 1 (0
	 * to 0.2 to 0.36 to 0.488), snapping to 1 above 0.9. While HIDING, each tick removes 20% of
	 * alpha until it drops below 0.1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (state) {
			case STATE_SHOWING:
				alpha += (1 - alpha) * 0.2;
				if (alpha > 0.9) {
					alpha = 1;
					setState(STATE_SHOWN);
				}
				listView.invalidate();
				// Reposts even after switching to SHOWN, so about 10 ms later the SHOWN case
				// starts HIDING, which then waits 3000 ms before fading.
				scheduleUpdate(10);
				break;

			case STATE_SHOWN:
				setState(STATE_HIDING);
				break;

			case STATE_HIDING:
				alpha -= alpha * 0.2;
				if (alpha < 0.1) {
					alpha = 0;
					setState(STATE_HIDDEN);
				}
				listView.invalidate();
				scheduleUpdate(10);
				break;
			}
		}
	};

	/**
	 * Removing any pending message 0 first keeps at most one tick queued, so a new delay replaces
	 * the old one.
	 */
	private void scheduleUpdate(long millis) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millis);
	}

	/**
	 * Splits the track height, minus both margins, into equal bands. Example: top 10, margin 10,
	 * height 220 and 4 sections give bands of 50, so y=85 gives (85-20)/50 = 1.3, which becomes 1.
	 * Points above the first band clamp to 0, points at or below the bottom margin clamp to the
	 * last index, and an empty section list gives 0.
	 */
	private int indexForY(float y) {
		if (sections == null || sections.length == 0)
			return 0;
		if (y < trackBounds.top + verticalMargin)
			return 0;
		if (y >= trackBounds.top + trackBounds.height() - verticalMargin)
			return sections.length - 1;
		return (int) ((y - trackBounds.top - verticalMargin) / ((trackBounds
				.height() - 2 * verticalMargin) / sections.length));
	}

	/**
	 * Returns true when selectedIndex is at or past the end of lastSections, which makes draw skip
	 * the frame. After the first call, it compares the shared prefix of originalSections and
	 * lastSections; if they differ, sections is rebuilt from its first originalSections.size()
	 * entries. displaySections and lastSections are then refreshed from sections.
	 */
	private boolean refreshSections() {
		if (displaySections != null) {
			filteredSections = new ArrayList();

			// commonCount becomes the smaller of the two sizes.
			if (originalSections.size() <= lastSections.size()) {
				commonCount = (originalSections.size());
			} else if (lastSections.size() <= originalSections.size()) {
				commonCount = (lastSections.size());
			}
			for (int i = 0; i < commonCount; i++) {
				// 위쪽 부터 비교하면서 다른 부분이 먼저 나오면
				if (!(originalSections.get(i)).equals(lastSections.get(i))) {
					sectionsChanged = true;
				}
			}
			// 변경된 값이 있으면
			if (sectionsChanged) {

				sectionsChanged = false;
				// 원래데이터 순회하면
				for (int i = 0; i < originalSections.size(); i++) {
					filteredSections.add(sections[i]);
				}
				String[] categories = (String[]) filteredSections
						.toArray(new String[filteredSections.size()]);
				sections = categories;
			}
		}

		if (sections != null) {
			// 이전 섹션 정보 갱신
			displaySections = sections;
			// 섹션 클래스에 붙이기
			sectionList = new ArrayList(Arrays.asList(displaySections));

			lastSections = new ArrayList();
			for (int i = 0; i < sectionList.size(); i++) {
				lastSections.add(displaySections[i]);
			}
		}

		// 선택된 인덱스가 섹션 범위를 벗어났는지 확인
		if (lastSections != null && lastSections.size() <= selectedIndex) {
			// With selectedIndex at -1 this never happens, so only a drag selection can trigger
			// it.
			return true;
		} else {
			return false;
		}

	}

	/**
	 * HIDDEN and SHOWN cancel pending ticks. Entering HIDING resets alpha to 1 and waits 3000 ms
	 * when sections exist, and otherwise starts fading at once.
	 */
	private void setState(int state) {
		if (state < STATE_HIDDEN || state > STATE_HIDING)
			return;

		int previousState = this.state;
		this.state = state;

		switch (this.state) {
		case STATE_HIDDEN:
			handler.removeMessages(0);
			break;
		case STATE_SHOWING:
			if (sections != null && sections.length > 0) {
				alpha = 0;
				scheduleUpdate(0);
			} else {
				// With no sections there is nothing to show, so the previous state is kept.
				this.state = previousState;
			}
			break;
		case STATE_SHOWN:
			handler.removeMessages(0);
			break;
		case STATE_HIDING:
			alpha = 1;
			if (sections != null && sections.length > 0) {
				scheduleUpdate(3000);
			} else {
				scheduleUpdate(0);
			}
			break;
		}

	}

	/**
	 * Sizes scale with screen density; at density 2 the track is 40 px wide, with 20 px vertical
	 * and 12 px horizontal margins.
	 */
	public FastScroller(Context context, RecyclerView listView) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		this.listView = listView;

		setAdapter(listView.getAdapter());

		gapSize = 20 * density;
		verticalMargin = 10 * density;
		horizontalMargin = 6 * density;

		dotBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_consonant2_bg);
		selectedBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_consonant3_bg);
		trackDrawable = (NinePatchDrawable) context.getResources().getDrawable(
				R.drawable.img_consonant_bg);
	}

	/**
	 * There is no right-edge test, so any x at or to the right of the track's left edge counts.
	 */
	public boolean contains(float x, float y) {
		if (trackBounds == null)
			return false;

		return x >= trackBounds.left
				&& y >= trackBounds.top
				&& y <= trackBounds.top
						+ trackBounds.height();

	}

	public void draw(Canvas canvas) {
		if (state == STATE_HIDDEN)
			return;
		if (refreshSections()) {
			return;
		}

		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setAlpha((int) (64 * alpha));
		paint.setAntiAlias(true);
		trackDrawable.setBounds(width - (int) (gapSize + horizontalMargin),
				(int) verticalMargin, width - (int) horizontalMargin, height
						- (int) verticalMargin);

		trackDrawable.setAlpha((int) (255 * alpha));
		trackDrawable.draw(canvas);

		if (sections == null || sections.length <= 0)
			return;

		// The selected label is drawn large at the view's center over selectedBitmap; subtracting
		// half of (descent + ascent) centers the text vertically on centerY.
		if (selectedIndex >= 0) {
			Paint selectedPaint = new Paint();
			selectedPaint.setAntiAlias(true);
			selectedPaint.setColor(0xFF616D7B);
			selectedPaint.setTextSize(20 * scaledDensity);

			canvas.drawBitmap(selectedBitmap,
					centerX - selectedBitmap.getWidth() / 2, centerY
							- selectedBitmap.getHeight() / 2, null);

			selectedPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(sections[selectedIndex], centerX, centerY
					- (selectedPaint.descent() + selectedPaint.ascent()) / 2f,
					selectedPaint);

		}

		Paint textPaint = new Paint();
		textPaint.setColor(0xFF616D7B);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(11 * scaledDensity);
		textPaint.setAlpha((int) (255 * alpha));

		// This uses the same band height as indexForY, so label i lies in the band that touches
		// map to i. textPadding centers the text line within its band.
		float sectionHeight = (trackBounds.height() - 2 * verticalMargin)
				/ sections.length;
		float textPadding = (sectionHeight - (textPaint.descent() - textPaint
				.ascent())) / 2;
		
		// In portrait or square views, every section is drawn.
		if (this.width <= this.height) {
			for (int i = 0; i < sections.length; i++) {
				String text = sections[i];
				textPaint.measureText(text);

				// x centers on the track column at width - horizontalMargin - gapSize/2. The dot's
				// center sits a quarter of the text height above the label's baseline.
				canvas.drawBitmap(dotBitmap, width- gapSize - horizontalMargin + gapSize/2  - dotBitmap.getWidth()/2 , trackBounds.top
						+ verticalMargin + i * sectionHeight + textPadding
						- textPaint.ascent() - dotBitmap.getHeight() / 2
						- (textPaint.descent() - textPaint.ascent()) / 4f, textPaint);


				
				canvas.drawText(text, (width - gapSize - horizontalMargin) + gapSize/2  , trackBounds.top
						+ verticalMargin + i * sectionHeight + textPadding
						- textPaint.ascent(), textPaint);
			}
		} else {
				// 가로 화면에서는 섹션이 5개를 넘으면 일부만 골라서 표시

			ArrayList dataList = new ArrayList(Arrays.asList(sections));

			ArrayList categorydataList = new ArrayList();


			if (dataList.size() != 0 ) {
				if (dataList.size() > 5) {
					// 데이터가 5보다 크다면

					for (int i = 0; i < dataList.size(); i++) {
						if (sections.length != 0) {
							// Six to ten sections take every second index, and larger lists take
							// every third, capped at five entries. For example, 8 sections give
							// 0,2,4,6 and 20 sections give 0,3,6,9,12.
							if (dataList.size() >= 5 && dataList.size() <= 10) {

								if ((i % 2) == 0) {
									// 2의 배수
									if ((categorydataList.size()) < 5) {
										if (sections.length != 0) {
											categorydataList.add(sections[i]);
										}
									} else {
										break;
									}
								}

							} else {
								if ((i % 3) == 0) {
									// 3의 배수
									if ((categorydataList.size()) < 5) {
										if (sections.length != 0) {
											categorydataList.add(sections[i]);
										}
									} else {
										break;
									}
								}
							}
						}
					}

					if (categorydataList.size() != 0) {
						String[] categories = (String[]) categorydataList
								.toArray(new String[categorydataList.size()]);
						quickSections = categories;
					} else {
						return;
					}

					int cnt = quickSections.length;

					// Sampled rows sit on the bands of their source sections, so touches mapped
					// through indexForY over the full section list land on them.
					float newHeight = sectionHeight
							* (dataList.size() <= 10 ? 2 : 3);
					float textNewPadding = (sectionHeight - (textPaint.descent() - textPaint
							.ascent())) / 2;

					for (int k = 0; k < cnt; k++) {

						canvas.drawBitmap(
								dotBitmap,
								width - gapSize - horizontalMargin  + gapSize
										/ 2	 - dotBitmap.getWidth() / 2, trackBounds.top
										+ verticalMargin + k * newHeight + textNewPadding
										- textPaint.ascent() - dotBitmap.getHeight() / 2
										- (textPaint.descent() - textPaint.ascent())
										/ 4f, textPaint);


						String newText = quickSections[k];
						canvas.drawText(newText, (width - gapSize
								- horizontalMargin)	+ gapSize / 2, 
								trackBounds.top + verticalMargin + k* newHeight + textNewPadding - textPaint.ascent(), textPaint);

					}
				} else {
					// Five or fewer sections are drawn in full, laid out as in portrait.
					for (int i = 0; i < sections.length; i++) {
						String text = sections[i];

						canvas.drawBitmap(
								dotBitmap,
								width - gapSize - horizontalMargin  + gapSize
										/ 2 - dotBitmap.getWidth() / 2, trackBounds.top
										+ verticalMargin + i * sectionHeight + textPadding
										- textPaint.ascent() - dotBitmap.getHeight() / 2
										- (textPaint.descent() - textPaint.ascent())
										/ 4f, textPaint);


						canvas.drawText(
								text,

								(width - gapSize
										- horizontalMargin)	+ gapSize / 2, trackBounds.top
										+ verticalMargin + i * sectionHeight + textPadding
										- textPaint.ascent(), textPaint);

					}
				}

			} else {
				return;
			}

		}
	}

	/**
	 * Acts only from SHOWN; a fade-in that is still in progress continues.
	 */
	public void hide() {
		if (state == STATE_SHOWN) 	setState(STATE_HIDING);
	}

	/**
	 * trackBounds is the touch and label area: gapSize wide and inset by verticalMargin from the
	 * right, top and bottom edges. centerX and centerY place the selected label.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;

		trackBounds = new RectF(width - verticalMargin - gapSize,
				verticalMargin, width - verticalMargin, height - verticalMargin);
		centerX = w / 2;
		centerY = h / 2;

	}

	/**
	 * A down event inside a visible track selects and scrolls, and the event is consumed. A move
	 * while dragging updates only inside the track but is consumed either way. Up or cancel clears
	 * the selection and starts hiding from SHOWN.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:


				if (state != STATE_HIDDEN && contains(event.getX(), event.getY())) {
					setState(STATE_SHOWN);
					dragging = true;
					final int index = indexForY(event.getY());
					selectedIndex = index;
					// SHOWN cancels pending ticks, so the track stays fully visible while it is
					// held.
					listView.scrollToPosition(sectionIndexer.getPositionForSection(index));
					return true;

				}

			break;

		case MotionEvent.ACTION_MOVE:

			if (dragging) {
				if (this.contains(event.getX(), event.getY())) {
					final int index = indexForY(event.getY());
					selectedIndex = index;
					listView.scrollToPosition(sectionIndexer.getPositionForSection(index));
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			if (dragging) {
				dragging = false;
				selectedIndex = -1;
			}

			if (state == STATE_SHOWN) setState(STATE_HIDING);
			break;
		}

		return false;
	}
	
	/**
	 * Only a SectionIndexer adapter changes anything here. Its sections are cast to String[], and
	 * an empty or null list starts hiding a visible track.
	 */
	public void setAdapter(androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			sections = (String[]) sectionIndexer.getSections();
			if (sections != null){
				originalSections =  new ArrayList(Arrays.asList(sections));
			}
			if (sections == null || sections.length == 0) {
				if (state != STATE_HIDDEN) setState(STATE_HIDING);
			}
		}

	}

	/**
	 * From HIDING, re-entering HIDING resets alpha to 1 and restarts the 3000 ms delay, so a
	 * fading track reappears at full opacity. SHOWING and SHOWN are left unchanged.
	 */
	public void show() {
		if (state == STATE_HIDDEN) {
			setState(STATE_SHOWING);
		} else if (state == STATE_HIDING) {
			setState(STATE_HIDING);
		}

	}

}
