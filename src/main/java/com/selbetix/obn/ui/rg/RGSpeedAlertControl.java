/*
 * Blinks a speed warning view by reposting one runnable on a Handler. startOverSpeedAlertViewTimer
 * posts it once, and overSpeedAlertActive keeps repeated calls from starting a second chain. Each
 * run toggles the view and posts itself again one second later. stopOverSpeedAlertViewTimer clears
 * the flag, removes the pending run and hides the view after a further second.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.selbetix.obn.ui.base.BaseControl;

import com.selbetix.calvevel.R;

public class RGSpeedAlertControl extends BaseControl {

	private View alertView;
	protected Handler mHandler = new Handler();
	
	boolean overSpeedAlertActive = false;
	
	// 1초 간격으로 경고 뷰를 깜빡임
	Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			if (alertView.getVisibility() != View.VISIBLE) {
				alertView.setVisibility(View.VISIBLE);
			}
			else {
				alertView.setVisibility(View.GONE);
			}

			mHandler.postDelayed(blinkRunnable, 1000L);
		}
	};
	
	public RGSpeedAlertControl(Context context) {
		this(context, null);
	}

	public RGSpeedAlertControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGSpeedAlertControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.rg_speed_alert_control;
	}
	
	protected void initViews() {
		alertView = findViewById(R.id.id_rg_speed_alert_control_layout);
		alertView.setVisibility(View.GONE);
	}

	public void startOverSpeedAlertViewTimer() {
		if (overSpeedAlertActive) {
			return;
		}
		
		// Removing first drops any run still queued, so only one blink chain is pending.
		mHandler.removeCallbacks(blinkRunnable);
		mHandler.post(blinkRunnable);
		overSpeedAlertActive = true;
	}

	public void stopOverSpeedAlertViewTimer() {
		overSpeedAlertActive = false;
		
		mHandler.removeCallbacks(blinkRunnable);

		// Hides the view one second later, whatever state the last toggle left it in.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				alertView.setVisibility(View.GONE);
			}
		}, 1000L);
	}

}
