/*
 * Shows an image through a transformation matrix and lets the user drag it with one finger,
 * pinch-zoom it with two, and toggle a 3x zoom by double tap. Taps, long presses and horizontal
 * swipes are reported to a GestureListener; swipes count only while the image is fitted to the
 * view. Every touch event updates matrix relative to startMatrix, the snapshot taken when the
 * gesture began. clampMatrix then keeps the result inside the view and the scale limits, and
 * records it in lastMatrix as the last accepted state. When the size changes, init and setImageFit
 * fit the image and set the minimum and maximum scale.
 */
package com.selbetix.obn.ui.traffic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PinchZoomImageView extends ImageView {
    public interface GestureListener {
        void onSingleTapUp();
        void onDoubleTapUp();
        void onLongClick();
        void onLeftSwipe();
        void onRightSwipe();
    }

    /**
     * Window in milliseconds for two taps to count as a double tap; it is also the delay before a
     * single tap is reported.
     */
    private static final long DOUBLE_TAPUP_TIME_DELAY = 300;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int imageWidth;
    private int imageHeight;
    private float maxScale = 3f;
    private float minScale = 1f;

    /**
     * Largest vertical travel, in pixels, that a fling may have and still count as a horizontal
     * swipe.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;

    // minimum swipe distance
    private static final int SWIPE_MIN_DISTANCE = 250;

    // minimum swipe speed
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;


    private int modeNone = 0;
    private int modeDrag = 1;
    private int modeZoom = 2;
    private boolean useDoubleTap = true;

    /**
     * Chosen from the three mode values above: drag after one finger goes down, zoom after a
     * second finger, none after a finger lifts.
     */
    private int touchMode = modeNone;

    private Matrix matrix = new Matrix();
    private Matrix lastMatrix = new Matrix();;
    /**
     * Snapshot of matrix at the start of a drag or pinch; each move rebuilds matrix from it
     * instead of adding up steps.
     */
    private Matrix startMatrix = new Matrix();;

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();

    private float startDistance = 1f;
    private float currentScale = minScale;

    private GestureListener gestureListener = null;
    private GestureDetector gestureDetector = null;
    private boolean doubleTapZoomed = false;
    private boolean fitted = false;
    private boolean longPressed = false;

    Handler handler = null;

    GestureDetector.OnGestureListener gestureListenerImpl = new GestureDetector.OnGestureListener() {
        private long lastTapTime = 0;
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true claims the down event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if(!useDoubleTap) {
                // With double tap off, a tap within 600 ms of the previous one is ignored, and
                // each tap resets the timer: taps at 0, 500 and 1200 ms report the first and the
                // third.
                if((System.currentTimeMillis() - lastTapTime) > 600) {
                    if(gestureListener != null) {
                        gestureListener.onSingleTapUp();
                    }
                }
                lastTapTime =System.currentTimeMillis();
                return false;
            }

            handler.removeCallbacks(singleTapRunnable);
            // Reports a single tap only if no second tap arrives within the window; a second tap
            // cancels this pending report.
            handler.postDelayed(singleTapRunnable, DOUBLE_TAPUP_TIME_DELAY);

            long tapTime = System.currentTimeMillis();
            if (tapTime - lastTapTime < DOUBLE_TAPUP_TIME_DELAY) {
                handler.removeCallbacks(singleTapRunnable);
                if (doubleTapZoomed) {
                    setImageFit();
                    doubleTapZoomed = false;
                } else {
                    // Zooms 3x about the tap point, starting from the matrix captured at this
                    // tap's down event; clampMatrix rejects the result if it exceeds maxScale.
                    matrix.set(startMatrix);
                    matrix.postScale(3, 3, motionEvent.getX(), motionEvent.getY());
                    clampMatrix();
                    setImageMatrix(matrix);
                    doubleTapZoomed = true;
                }
            }

            lastTapTime = tapTime;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // Only sets a flag; the long press is reported when the finger lifts.
            longPressed = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings with more than 250 px of vertical travel are not swipes.
            if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            if(fitted) {
                // A leftward swipe needs the start x to exceed the end x by more than 250 px, e.g.
                // 600 to 300, and a horizontal speed above 300.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if(gestureListener != null) {
                        gestureListener.onLeftSwipe();
                    }
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if(gestureListener != null) {
                        gestureListener.onRightSwipe();
                    }
                }
            }
            return false;
        }
    };

    public PinchZoomImageView(Context context) {
        this(context, null);
    }

    public PinchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, gestureListenerImpl);
        // The handler posts singleTapRunnable on the looper of the thread that built the view.
        handler = new Handler();
    }

    Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            if(gestureListener != null) {
                gestureListener.onSingleTapUp();
            }
        }
    };

    /**
     * Corrects matrix in place: indices 0 and 4 hold the x and y scale, 2 and 5 the x and y
     * translation. It leaves matrix unchanged when no drawable is set.
     */
    private void clampMatrix() {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        float[] lastMatrixValues = new float[9];
        lastMatrix.getValues(lastMatrixValues);

        Drawable d = getDrawable();
        if (d == null) return;
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();

        int newWidth = (int) (imageWidth * matrixValues[0]);
        int newHeight = (int) (imageHeight * matrixValues[4]);

        // Keeps the image edges over the view: positive offsets become 0, and for a wider image
        // the offset may go no lower than viewWidth - newWidth. For example, with view 1000 and
        // image 1500 the range is -500 to 0, so -700 becomes -500.
        if (matrixValues[2] <= 0) {
            if (newWidth <= viewWidth) {
                matrixValues[2] = 0;
            } else if (matrixValues[2] < viewWidth - newWidth) {
                matrixValues[2] = viewWidth - newWidth;
            }
        } else {
            matrixValues[2] = 0;
        }

        if (matrixValues[5] <= 0) {
            if (newHeight <= viewHeight) {
                matrixValues[5] = 0;
            } else if (matrixValues[5] < viewHeight - newHeight) {
                matrixValues[5] = viewHeight - newHeight;
            }
        } else {
            matrixValues[5] = 0;
        }

        // Past maxScale, the last accepted scale and offsets are restored, so a pinch stops
        // growing instead of jumping.
        if (matrixValues[0] > maxScale
            || matrixValues[4] > maxScale) {
            matrixValues[0] = lastMatrixValues[0];
            matrixValues[4] = lastMatrixValues[4];
            matrixValues[2] = lastMatrixValues[2];
            matrixValues[5] = lastMatrixValues[5];
        }
        if (matrixValues[0] < minScale) {
            matrixValues[0] = minScale;
        }
        if (matrixValues[4] < minScale) {
            matrixValues[4] = minScale;
        }

        newWidth = (int) (imageWidth * matrixValues[0]);
        newHeight = (int) (imageHeight * matrixValues[4]);

        // An image smaller than the view is centred, e.g. width 600 in a view of 1000 gets offset
        // 200.
        if(newWidth < viewWidth) {
            matrixValues[2] = (viewWidth / 2f) - (newWidth / 2f);
        }

        if(newHeight < viewHeight) {
            matrixValues[5] = (viewHeight /2f) - (newHeight/2f);
        }

        // Counts as fitted when either scaled side exactly matches the view after truncation to
        // whole pixels; swipes depend on this flag.
        if(newWidth == viewWidth || newHeight == viewHeight) {
            fitted = true;
        } else {
            fitted = false;
        }

        float xScale = (float)newWidth / imageWidth;
        float yScale = (float)newHeight / imageHeight;
        currentScale = xScale < yScale ? xScale : yScale;

        matrix.setValues(matrixValues);
        // Recorded as the last accepted state that the maxScale check falls back to.
        lastMatrix.set(matrix);

    }

    /**
     * Needs at least two pointers and measures only the first two, e.g. points (0,0) and (30,40)
     * give 50.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    public void addGestureListener(GestureListener gl) {
        gestureListener = gl;
    }

    /**
     * Applies a first clamp and then the fit; it is also called from onSizeChanged.
     */
    public void init() {
        setScaleType(ScaleType.MATRIX);
        clampMatrix();
        setImageMatrix(matrix);
        setImageFit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        Drawable d = getDrawable();
        // Without a drawable, the fit is skipped until the size changes again or init is called.
        if (d == null) return;
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();

        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // One finger starts a drag; the current matrix and the touch point become its
                // origin.
                touchMode = modeDrag;
                startMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());

                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends both drag and zoom, so the remaining finger does not drag
            // until a new down event.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = modeNone;
                if(longPressed && gestureListener != null) {
                    longPressed = false;
                    gestureListener.onLongClick();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = modeZoom;
                startDistance = getFingerSpacing(event);
                // Spacing of 10 px or less is too small to divide by, so no new zoom origin is
                // taken.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    calculateMidPoint(midPoint, event);
                }
                // Adding a second finger cancels a pending long press.
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:

                if (touchMode == modeZoom) {
                    float distance = getFingerSpacing(event);
                    if (distance > 10f) {
                        matrix.set(startMatrix);

                        // The scale is relative to the spacing at the pinch start, e.g. spacing
                        // from 200 to 300 px gives 1.5x about the midpoint.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                    }
                    clampMatrix();
                    setImageMatrix(matrix);
                    // Returns here after clamping, so the shared clamp below does not run again
                    // for zoom moves.
                    return gestureDetector.onTouchEvent(event);
                } else if (touchMode == modeDrag) {
                    matrix.set(startMatrix);
                    // The image follows the finger by its total offset from the point of the down
                    // event.
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }

                break;
        }

        // Every other event, including down and up, passes through the same clamp before the
        // gesture detector sees it.
        clampMatrix();
        setImageMatrix(matrix);

        return gestureDetector.onTouchEvent(event);
    }

    public void setImageFit() {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        Drawable d = getDrawable();
        if (d == null) return;
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();

        // An image at least as large as the view in both sides is placed at the current minScale
        // at the top left; it is centred on any side where it becomes no larger than the view.
        if ((imageWidth >= viewWidth)  && (imageHeight >= viewHeight)) {
            // image already covers the view: return to the minimum scale at the top-left
            matrixValues[Matrix.MSCALE_X] = minScale;
            matrixValues[Matrix.MSCALE_Y] = minScale;
            matrixValues[Matrix.MTRANS_X] = 0;
            matrixValues[Matrix.MTRANS_Y] = 0;
        } else {
            // Otherwise it fits by the smaller ratio, which also sets the zoom range: in a view of
            // 1000 by 800 an image of 500 by 500 gets scale 1.6, minScale 1.6 and maxScale 4.8.
            float xScale = (float)viewWidth / imageWidth;
            float yScale = (float)viewHeight / imageHeight;
            float scale = xScale < yScale ? xScale : yScale;
            minScale = scale;
            maxScale = 3f * scale;
            currentScale = scale;

            matrixValues[Matrix.MSCALE_X] = scale;
            matrixValues[Matrix.MSCALE_Y] = scale;
        }

        int newWidth = (int) (imageWidth * matrixValues[0]);
        int newHeight = (int) (imageHeight * matrixValues[4]);

        // With that example, the 800 by 800 result gets offset 100 across and 0 down, and is
        // fitted because its height equals the view's.
        if(newWidth <= viewWidth) {
            matrixValues[2] = (viewWidth / 2f) - (newWidth / 2f);
        }

        if(newHeight <= viewHeight) {
            matrixValues[5] = (viewHeight /2f) - (newHeight/2f);
        }
        if(newWidth == viewWidth || newHeight == viewHeight) {
            fitted = true;
        } else {
            fitted = false;
        }

        matrix.setValues(matrixValues);
        setImageMatrix(matrix);
    }

    /**
     * Turning this off drops the delayed single-tap report and the double-tap zoom, and applies
     * the 600 ms tap filter instead.
     */
    public void setUseDoubleTap(boolean useDoubleTap) {
        this.useDoubleTap = useDoubleTap;
    }
}
