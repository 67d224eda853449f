/*
 * Draws a pie-style progress indicator: a full grey disc, a blue wedge that starts at twelve
 * o'clock and sweeps clockwise by the current angle, and a small dark centre dot about 3 dp in
 * radius. setValue turns value and max into that angle and requests a redraw. The drawing
 * rectangles are computed on the first draw from the view size and then reused.
 */
package com.selbetix.obn.ui.traffic.view;

import app.device.DebugLog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selbetix.obn.ui.utils.ObnUiHelper;

public class CircleProgressBar extends View {

    Paint trackPaint;
    Paint centerPaint;
    Paint progressPaint;
    private RectF outerRect;
    private RectF innerRect;
    /**
     * Inset of the outer disc from the view edges; it stays 0 unless changed from within the
     * package.
     */
    int offset = 0;
    /**
     * Sweep in whole degrees derived from value and max, in the range 0 to 360 while value is not
     * above max.
     */
    private int angle;
    private int value;
    private int max;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        trackPaint.setColor(Color.rgb(85, 85, 85));
        progressPaint.setColor(Color.rgb(2, 178, 254));
        centerPaint.setColor(Color.rgb(52, 76, 104));

        max = 100;
        value = 0;
        angle = 0;
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangles are built lazily because the view size is known only after layout; later
        // size changes do not rebuild them.
        if (outerRect == null) {
            int width = getWidth();
            int height = getHeight();
            int dotsize = ObnUiHelper.getPixelFromDIP(getContext(), 3);
            outerRect = new RectF(offset, offset, width - offset * 2, height - offset * 2);
            innerRect = new RectF(outerRect.left + outerRect.width() / 2.0f - dotsize, outerRect.top + outerRect.height() / 2.0f - dotsize, outerRect.left + outerRect.width() / 2.0f + dotsize, outerRect.left + outerRect.height() / 2.0f + dotsize);
        }
        canvas.drawArc(outerRect, 0, 360.0f, true, trackPaint);
        // Starting at -90 degrees puts the wedge's origin at the top; with the centre included,
        // the arc fills a pie slice.
        canvas.drawArc(outerRect, -90.0f, angle, true, progressPaint);
        canvas.drawArc(innerRect, 0, 360.0f, true, centerPaint);

        DebugLog.debug("angle", String.format("Draw %d", angle));

    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setValue(int value) {
        this.value = value;
        // Maps value onto degrees, e.g. value 25 with max 100 gives 90, a quarter circle.
        this.angle = (int) ((float) value / (float) max * 360.0f);;

        DebugLog.debug("angle", String.format("SetAngle %d", angle));

        // When value exceeds max, the new angle is still stored but no redraw is requested.
        if(max < value) {
            return;
        }

        invalidate();
    }
}
