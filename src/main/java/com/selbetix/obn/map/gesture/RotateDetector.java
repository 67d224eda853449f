package com.selbetix.obn.map.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation gesture. While two pointers are down it reports, on each move, the change of
 * the angle of the line between them since the previous report, in degrees (positive clockwise on
 * screen).
 */
public class RotateDetector {

	public interface RotateCallback {
		/**
		 * @return true when the delta was consumed; false keeps the reference angle of the next
		 * delta where it is, so the next delta is measured from the same line.
		 */
		boolean onRotate(RotateDetector detector);
		boolean onRotateBegin(RotateDetector detector);
		void onRotateEnd(RotateDetector detector);
	}

	private final RotateCallback mCallback;
	private boolean mInProgress = false;
	private float mPrevAngle;
	private float mCurrAngle;

	public RotateDetector(Context context, RotateCallback callback) {
		mCallback = callback;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					mPrevAngle = mCurrAngle = angleOf(event);
					mInProgress = mCallback.onRotateBegin(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mInProgress && event.getPointerCount() >= 2) {
					mCurrAngle = angleOf(event);
					if (mCallback.onRotate(this)) {
						mPrevAngle = mCurrAngle;
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mInProgress) {
					mInProgress = false;
					mCallback.onRotateEnd(this);
				}
				break;

			default:
				break;
		}
		return true;
	}

	public boolean isInProgress() {
		return mInProgress;
	}

	/**
	 * Change of the angle since the last consumed report, between -180 and 180 degrees.
	 */
	public float getRotationDegreesDelta() {
		float delta = mCurrAngle - mPrevAngle;
		while (delta > 180f) {
			delta -= 360f;
		}
		while (delta < -180f) {
			delta += 360f;
		}
		return delta;
	}

	private static float angleOf(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
