/*
 * Collapsible playback panel for a simulated drive. It holds the play state, speed, repeat flag
 * and expanded flag, turns button clicks and seek-bar drags into changes of that state, and
 * reports them through SimulControlListener. Each state change is followed by updateControl, which
 * redraws icons and text from those fields. The constructor must run initViews, then setListeners,
 * then updateControl, because the handlers and the redraw use the views initViews finds. Outside
 * code drives the panel through startSimul, stopSimul and pauseSimul, which notify the listener,
 * or through setCurrentState and setCurrentSpeed, which only redraw.
 */
package com.selbetix.obn.ui.simul;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * 모의주행.
 *
 */
public class SimulControl extends BaseControl {
	/**
	 * Speeds are percentages of normal playback. Both speed buttons cycle slow, normal, fast, then
	 * back to slow. A value outside these three matches no case, so the cycle and the speed icon
	 * stay as they are.
	 */
	public static final int  SIMUL_SPEED_SLOW   =	50; //0.5 speed
	public static final int  SIMUL_SPEED_NOMAL	= 	100;  //1.0 speed
	public static final int  SIMUL_SPEED_FAST	= 	200; //2.0 speed

	/**
	 * Play states start at 1000, clear of the speed values. The panel starts in SIMUL_STATUS_STOP.
	 */
	public static final int  SIMUL_STATUS_PLAY = 1000;
	public static final int  SIMUL_STATUS_PAUSE = 1001;
	public static final int  SIMUL_STATUS_STOP = 1002;

	/*
	 * Member Variable
	 */
	private ImageButton playSimulButton;
	private ImageButton speedSimulButton;
	private ImageButton repeatSimulButton;
	private ImageButton openSimulButton;
	private ImageButton cancelSimulButton;
	private Button closeButton;
	private Button speedTextButton;
	private SeekBar simulSeekBar;
	/**
	 * Receives every user action. It may be null, and each call site checks it first.
	 */
	protected SimulControlListener				mListener				= null;
	/**
	 * True while the button row is shown. When it is false, updateControl hides the whole layout
	 * and only swaps the open button's icon.
	 */
	private boolean expanded = true;
	private boolean repeatMode = false;
	private int simulSpeed = SIMUL_SPEED_NOMAL;
	private int simulStatus = SIMUL_STATUS_STOP;
	private View simulControlLayout;
	/**
	 * Drawable ids resolved from the current theme in initViews and applied in updateControl
	 * according to expanded, repeatMode and simulStatus.
	 */
	private int expandIconRes;
	private int collapseIconRes;
	private int repeatIconRes;
	private int noRepeatIconRes;
	private int pauseIconRes;
	private int speedPlayIconRes;

	private boolean mFlag = false;

	/**
	 * 생성자
	 */
	public SimulControl(Context context) {
		this(context, null);
	}

	/**
	 * 생성자
	 */
	public SimulControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here. updateControl runs last, so the initial state (expanded,
	 * stopped, normal speed, no repeat) is drawn once the icon ids are known.
	 */
	public SimulControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		setListeners();
		updateControl();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		// A theme may supply its own layout. A result of 0 means it does not, so the built-in
		// simul_control layout is used.
		int layoutId = getThemeResourceId(ResourceIds.simul_control_layout);
		if (layoutId == 0) {
			layoutId = R.layout.simul_control;
		}

		return layoutId;
	}

	protected void initViews() {
		openSimulButton = (ImageButton) findViewById(R.id.id_open_simul_btn);
		simulControlLayout = findViewById(R.id.id_simul_control_layout);
		playSimulButton =  (ImageButton) findViewById(R.id.id_play_simul_btn);
		speedSimulButton = (ImageButton)  findViewById(R.id.id_speed_simul_btn);
		cancelSimulButton =  (ImageButton) findViewById(R.id.id_cancel_simul_btn);
		repeatSimulButton = (ImageButton)  findViewById(R.id.id_repeat_simul_btn);
		simulSeekBar = (SeekBar) findViewById(R.id.id_simul_seekbar);
		// The bar runs from 0 to 1000, so one step is a tenth of a percent. For example, progress
		// 375 stands for position 37.5, which matches the divide by 10 in onProgressChanged and
		// the multiply by 10 in updateProgress.
		if (simulSeekBar != null) {
			simulSeekBar.setMax(1000);
		}
		speedTextButton = (Button) findViewById(R.id.id_speed_simul_text_btn);
		closeButton = (Button) findViewById(R.id.id_simul_control_close_button);
		speedPlayIconRes = getThemeResourceId(ResourceIds.simul_control_play_button);
		pauseIconRes = getThemeResourceId(ResourceIds.simul_control_pause_button);
		expandIconRes = getThemeResourceId(ResourceIds.simul_control_expand_button);
		collapseIconRes = getThemeResourceId(ResourceIds.simul_control_collapse_button);
		repeatIconRes = getThemeResourceId(ResourceIds.simul_control_repeat_button);
		noRepeatIconRes = getThemeResourceId(ResourceIds.simul_control_no_repeat_button);
	}

	/**
	 * Click handlers are attached only to the buttons the layout provides.
	 */
	private void setListeners() {
		if (openSimulButton != null) {
			openSimulButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle first, redraw, then report. The listener receives the collapsed
					// state, which is the inverse of expanded.
					expanded = !expanded;
					updateControl();

					if (mListener != null) {
						mListener.onSimulLayoutCollapsed(!expanded);
					}
				}
			});
		}

		if (playSimulButton != null) {
			playSimulButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Play moves PLAY to PAUSE and PAUSE to PLAY. From STOP it goes through
					// startSimul, which also expands the panel and sends its own status
					// notification.
					switch(simulStatus) {
					case SIMUL_STATUS_PLAY:
						simulStatus = SIMUL_STATUS_PAUSE;
						if (mListener  != null) {
							mListener.onSimulStatusChanged(simulStatus);
						}
						break;
					case SIMUL_STATUS_PAUSE:
						simulStatus = SIMUL_STATUS_PLAY;
						if (mListener  != null) {
							// Speed is sent before the PLAY status because a speed picked while
							// paused was only stored, not reported.
							mListener.onSimulSpeedChanged(simulSpeed);
							mListener.onSimulStatusChanged(simulStatus);
						}
						break;
					case SIMUL_STATUS_STOP:
						startSimul();
						break;
					}
					updateControl();
				}
			});
		}

		if (speedSimulButton != null) {
			speedSimulButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener hears of a new speed only while playing. Otherwise the speed
					// waits in simulSpeed until the next resume from pause sends it.
					switch(simulSpeed) {
					case SIMUL_SPEED_SLOW:
						simulSpeed = SIMUL_SPEED_NOMAL;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					case SIMUL_SPEED_NOMAL:
						simulSpeed = SIMUL_SPEED_FAST;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					case SIMUL_SPEED_FAST:
						simulSpeed = SIMUL_SPEED_SLOW;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					}
					updateControl();
				}
			});
		}

		if (speedTextButton != null) {
			speedTextButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same cycle as the speed image button, so either control changes the same
					// speed.
					switch(simulSpeed) {
					case SIMUL_SPEED_SLOW:
						simulSpeed = SIMUL_SPEED_NOMAL;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					case SIMUL_SPEED_NOMAL:
						simulSpeed = SIMUL_SPEED_FAST;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					case SIMUL_SPEED_FAST:
						simulSpeed = SIMUL_SPEED_SLOW;
						if (simulStatus == SIMUL_STATUS_PLAY && mListener != null) {
							mListener.onSimulSpeedChanged(simulSpeed);
						}
						break;
					}
					updateControl();
				}
			});
		}

		if (cancelSimulButton != null) {
			cancelSimulButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stop button only reports the click. The panel's own state is left to the
					// listener to change, for example by calling stopSimul.
					if (mListener != null) {
						mListener.onSimulStopButtonClicked();
					}
				}
			});
		}

		if (repeatSimulButton != null) {
			repeatSimulButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeat changes are reported whatever the play state.
					repeatMode = !repeatMode;

					if (mListener != null) {
						mListener.onSimulRepeatChanged(repeatMode);
					}
					updateControl();
				}
			});
		}

		simulSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Last position reported, in percent. A drag is reported only when it moves at least
			// 0.1 away from this value.
			private float lastPos;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes made in code, such as updateProgress or the reset to 0 on stop, are
				// ignored, so only user drags move the simulation.
				if (!fromUser) {
					return;
				}
				// Example: progress 423 gives position 42.3, which is reported if lastPos differs
				// from it by 0.1 or more.
				float position = (float)progress  / 10;
				if (Math.abs(lastPos -  position) >= 0.1f) {
					lastPos = position;
					if (mListener != null) {
						mListener.onSimulPosChanged(position);
					}
				}
			}
		});

		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onSimulCloseButtonClicked();
					}
				}
			});
		}
	}


	/**
	 * UI 업데이트
	 */
	public  synchronized void updateControl() {
		// When the panel is collapsed, only the layout visibility and the open button icon change.
		// The speed, play and repeat widgets are refreshed on the next redraw while expanded.
		if (expanded) {
			simulControlLayout.setVisibility(VISIBLE);
			// An expanded panel shows the collapse icon, so the icon names the action a click will
			// take.
			openSimulButton.setImageResource(collapseIconRes);
			if (speedSimulButton != null) {
				switch(simulSpeed) {
					case SIMUL_SPEED_SLOW:
						speedSimulButton.setImageResource(R.drawable.drw_btn_simul_speed_slow);
						break;
					case SIMUL_SPEED_NOMAL:
						speedSimulButton.setImageResource(R.drawable.drw_btn_simul_speed_nomal);
						break;
					case SIMUL_SPEED_FAST:
						speedSimulButton.setImageResource(R.drawable.drw_btn_simul_speed_fast);
						break;

				}
			}
			if (speedTextButton != null) {
				switch(simulSpeed) {
					case SIMUL_SPEED_SLOW:
						speedTextButton.setText(R.string.str_simul_speed_slow);
						break;
					case SIMUL_SPEED_NOMAL:
						speedTextButton.setText(R.string.str_simul_speed_normal);
						break;
					case SIMUL_SPEED_FAST:
						speedTextButton.setText(R.string.str_simul_speed_fast);
						break;

				}
			}
			if (playSimulButton != null) {
				switch(simulStatus) {
					case SIMUL_STATUS_PLAY:
						playSimulButton.setImageResource(pauseIconRes);
						break;
					case SIMUL_STATUS_PAUSE:
						playSimulButton.setImageResource(speedPlayIconRes);
						break;
					// Stopped also rewinds the seek bar to 0. This setProgress does not come from
					// the user, so no position is reported.
					case SIMUL_STATUS_STOP:
						playSimulButton.setImageResource(speedPlayIconRes);
						simulSeekBar.setProgress(0);
						break;
				}
			}

			if (repeatSimulButton != null) {
				if (repeatMode) {
					repeatSimulButton.setImageResource(repeatIconRes);
				} else {
					repeatSimulButton.setImageResource(noRepeatIconRes);
				}
			}
		} else {
			simulControlLayout.setVisibility(GONE);
			openSimulButton.setImageResource(expandIconRes);
		}
	}


	/**
	 * 모의주행 시작
	 */
	public synchronized void startSimul() {
		// Only a stopped panel can start. Calling this while playing or paused does nothing and
		// sends nothing. A start always opens the panel.
		if (simulStatus == SIMUL_STATUS_STOP) {
			simulStatus = SIMUL_STATUS_PLAY;
			expanded = true;
			updateControl();
			if (mListener != null) {
				mListener.onSimulStatusChanged(simulStatus);
			}
		}
	}

	/**
	 * 모의주행 중지
	 */
	public synchronized void stopSimul() {
		// Stopping resets the speed to normal and collapses the panel, so the next start begins at
		// normal speed. A second call while stopped does nothing.
		if (simulStatus != SIMUL_STATUS_STOP) {
			simulSpeed = SIMUL_SPEED_NOMAL;
			simulStatus = SIMUL_STATUS_STOP;
			expanded = false;
			updateControl();
			if (mListener != null) {
				mListener.onSimulStatusChanged(simulStatus);
			}
		}
	}

	/**
	 * 모의주행 일시정지
	 */
	public synchronized void pauseSimul() {
		// Unlike startSimul and stopSimul, this has no state guard, so the PAUSE notice is sent
		// even when the panel is already paused or stopped.
		simulStatus = SIMUL_STATUS_PAUSE;
		updateControl();

		if (mListener != null) {
			mListener.onSimulStatusChanged(simulStatus);
		}
	}

	/**
	 * 모의주행 해제
	 */
	public void releaseSimul() {
		// Releasing is the same as stopping.
		stopSimul();
	}

	public void showSimulButton(boolean show) {
		if (openSimulButton != null) {
			openSimulButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Replaces any earlier listener. Passing null stops all notifications.
	 */
	public void setSimulControlListener(SimulControlListener listener) {
		mListener = listener;
	}

	/**
	 * 모의주행 상태 변경 리스너
	 *
	 */
	public interface SimulControlListener {

		/**
		 * 모의주행 상태 변경 notify
		 */
		public void onSimulStatusChanged(int status);


		/**
		 * 모의주행 속도 변경 notify
		 */
		public void onSimulSpeedChanged(int speed );

		/**
		 * 모의주행 위치 변경 notify
		 */
		public void onSimulPosChanged(float pos);

		/**
		 * 모의주행 반복 변경 notify
		 */
		public void onSimulRepeatChanged(boolean repeat);

		/**
		 * 모의주행 접기 변경 notify
		 */
		public void onSimulLayoutCollapsed(boolean collapsed);

		/**
		 * 모의주행 닫기 notify
		 */
		public void onSimulCloseButtonClicked();

		/**
		 * 모의주행 종료 버튼 클릭 notify
		 */
		public void onSimulStopButtonClicked();

	}

	/**
	 * 모의주행 진행 상태 업데이트
	 */
	public void updateProgress(float percent){
		// While the user presses the bar, engine progress is not applied, so the thumb is not
		// pulled away from the drag. Example: percent 12.5 sets progress 125.
		if (!simulSeekBar.isPressed()) {
			simulSeekBar.setProgress((int) (percent * 10));
		}
	}

	public void setCurrentSpeed(int speed) {
		// Redraws only, with no listener call, so this can show a speed that was chosen elsewhere.
		simulSpeed = speed;
		updateControl();
	}

	/**
	 * Copies the whole state from outside and redraws without notifying the listener. playState
	 * and speed should be among the constants above, or the matching switches leave the icons
	 * unchanged.
	 */
	public void setCurrentState(int playState, int speed, boolean repeat, boolean collapsed) {
		simulStatus = playState;
		simulSpeed = speed;
		repeatMode = repeat;
		expanded = !collapsed;
		updateControl();
	}

	/**
	 * Changes visibility only. The repeat state itself is untouched.
	 */
	public void showRepeatButton(boolean show) {
		if (repeatSimulButton != null) {
			repeatSimulButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Changes visibility only. Clicks still go to onSimulCloseButtonClicked while the button is
	 * shown.
	 */
	public void showCloseButton(boolean show) {
		if (closeButton != null) {
			closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
