/*
 * A vertical volume bar with plus, minus and mute buttons. Dragging on the bar converts the touch
 * height into a volume from 0 to 10. The plus, minus and mute handlers change the inherited
 * mVolume and mMuted fields. Every change goes through refreshVolumeView, which resizes the bar,
 * picks mute styling and calls setThumb to place and choose the thumb image. The listener receives
 * volume and mute changes; updateControls and setProgress apply outside values without notifying
 * it. Theme sizes are read in initViews before the first refresh, because every position
 * calculation depends on them.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.calvevel.ProductConfig;
import com.selbetix.obn.ui.utils.NavImageResources;

/**
 * 볼륨 컨트롤
 *
 * 막대그래프 터치는 클릭리스너가 아닌 OnTouchListener를 이용해 처리한다.
 */
public class RGVolumeVerticalControl extends RGVolumeControl {


	/**
	 * True from a down or move event until an up or cancel. While set, a refresh clears mute and
	 * the thumb uses focus and touch-number images.
	 */
	boolean touching = false;

	// 터치 이벤트에서 볼륨값을 계산하기 위해 progress의 전체 높이값을 저장해 두고 사용한다.
	int progressHeight = 0;
	/**
	 * Thumb size comes from the theme, used to centre the thumb on the bar top.
	 */
	int thumbSize = 0;


	RelativeLayout volumeProgressLayout;
	View volumeProgress, volumeProgressBg;
	ImageView volumeThumb, volumeTouchNum;
	Button plusButton, minusButton;
	Button muteButton;


	/**
	 * Time of the most recent touch reaching this control or its children.
	 */
	long lastTouchTime = 0;

	private int progressBgResource;
	private int progressFgResource;

	private int muteOnResource = 0;
	private int muteOffResource = 0;


	public RGVolumeVerticalControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public RGVolumeVerticalControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGVolumeVerticalControl(Context context) {
		this(context, null);
	}

	// 볼륨의 터치이벤트에서의 높이값을 볼륨값으로 변환
	private int volumeFromY(float y) {
		// y grows downward, so the top maps to 10 and the bottom to 0. With progressHeight 200 and
		// y = 45: 0.225, then 2.25, truncated to 2, giving volume 8. Touches outside the bar are
		// clamped first.
		float f = y / (float)progressHeight;
		float volume = f * 10.0f;
		if (volume < 0) volume = 0;
		if (volume > 10) volume = 10;
		return 10 - (int)volume;
	}

	private void refreshVolumeView() {
		// 터치로 인한 볼륨값이 변경된 경우 음소거를 해제 한다.
		if (touching && mMuted) {
			mMuted = false;
			if (mListener != null) mListener.onMuteChanged(mMuted);
		}


		if (volumeProgress != null) {
			// Divides by 11, not 10, then adds half a thumb. With progressHeight 220, thumbSize 40
			// and volume 5: 220 × 5/11 = 100, plus 20, gives 120 pixels.
			float ratio = mVolume / 11.0f;
			int layoutHeight = (int)((float)progressHeight * ratio) + (thumbSize / 2);

			// 볼륨 그래프를 표시해준다.
			ViewGroup.LayoutParams layoutParams = volumeProgress.getLayoutParams();
			layoutParams.height = layoutHeight;
			volumeProgress.setLayoutParams(layoutParams);

			// Muted shows the background style on the bar, the mute-on button image and a disabled
			// thumb.
			if (mMuted) {
				volumeProgress.setBackgroundResource(progressBgResource);
				muteButton.setBackgroundResource(muteOnResource);
				volumeThumb.setEnabled(false);
			}
			else {
				volumeProgress.setBackgroundResource(progressFgResource);
				muteButton.setBackgroundResource(muteOffResource);
				volumeThumb.setEnabled(true);
			}

			setThumb(layoutHeight);
		}
	}

	/**
	 * Chooses the thumb image for the muted, dragging or normal state and positions it by its
	 * bottom margin. progress is the bar height computed in refreshVolumeView.
	 */
	private synchronized void setThumb(int progress) {
		if (volumeTouchNum != null)
			volumeTouchNum.setVisibility(View.GONE);

		if(mResourceMan == null) {
			mResourceMan = new NavImageResources();
		}

		int resNormal = 0;
		int resTouchNum = 0;

		if (mMuted) {
			resNormal = mResourceMan.getDisableVolumeImg(mVolume);
		} else {
			if (touching) {
				resNormal = mResourceMan.getVolumeFocusImg(mVolume);
				resTouchNum = mResourceMan.getVolumeTouchImg(getContext(), mVolume);
			} else {
				resNormal = mResourceMan.getVolumeNormalImg(mVolume);
			}
		}

		if (volumeThumb != null) {
			// 썸네일이 아예 안보이지 않도록 어느정도 위치를 보정해 준다.
			// 썸네일 아이콘의 높이 1/2 만큼 아래로 내려가지만. 그 이상은 내려가지 않도록.
			int available = progressHeight - (int)(volumeThumb.getHeight() / 2.0f);
			// When no image resolves, the thumb is left where it was.
			if (resNormal != 0) {
				if (progress > available) progress = available;
				if (progress < 0) progress = 0;

				if (volumeThumb != null) {
					volumeThumb.setImageResource(resNormal);
				}

				RelativeLayout.LayoutParams lp;
				lp = (RelativeLayout.LayoutParams)volumeThumb.getLayoutParams();
				if (mVolume < 10)
					lp.bottomMargin = progress - (thumbSize / 2);
				else {
					lp.bottomMargin = progressHeight - thumbSize;
				}
				volumeThumb.setLayoutParams(lp);
			}
		}

		// The touch-number image appears only during a drag, since resTouchNum is set only then.
		if (resTouchNum != 0 && volumeTouchNum != null) {
			volumeTouchNum.setImageResource(resTouchNum);
			volumeTouchNum.setVisibility(View.VISIBLE);
		}
	}



	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		// A layout given by the theme attribute wins; otherwise the default layout is used.
		int resid = super.getThemeResourceId(R.attr.rg_volume_vertical_control_layout);
		if (resid == 0) resid = R.layout.rg_volume_vertical_control;
		return resid;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		lastTouchTime = System.currentTimeMillis();

		return super.dispatchTouchEvent(event);
	}



	@Override
	protected void initViews() {
		// These theme values must be read before the final refreshVolumeView call, which uses them
		// for sizing.
		progressHeight = (int)getThemeDimension(R.attr.rg_volume_vertical_control_progress_height);

		muteOnResource = getThemeResourceId(R.attr.rg_volume_vertical_control_mute_on_button);

		muteOffResource = getThemeResourceId(R.attr.rg_volume_vertical_control_mute_off_button);

		thumbSize = (int)getThemeDimension(R.attr.rg_volume_vertical_control_thumb_size);



		// 볼륨 막대그래프의 컨테이너
		volumeProgressLayout = findViewById(R.id.id_rg_volume_vertical_volume_progress_layout);

		// 볼륨 막대 그래프
		volumeProgress = findViewById(R.id.id_rg_volume_vertical_volume_progress);
		volumeProgressBg = findViewById(R.id.id_rg_volume_vertical_volume_progress_bg);
		volumeThumb = findViewById(R.id.id_rg_volume_vertical_volume_progress_thumb);
		volumeTouchNum = findViewById(R.id.id_rg_volume_vertical_volume_touch_num);
		plusButton = findViewById(R.id.id_rg_volume_vertical_volume_plus);
		minusButton = findViewById(R.id.id_rg_volume_vertical_volume_minus);
		muteButton = findViewById(R.id.id_rg_volume_vertical_volume_mute);

		progressBgResource = getThemeResourceId(R.attr.rg_volume_vertical_control_progress_background);
		progressFgResource = getThemeResourceId(R.attr.rg_volume_vertical_control_progress_foreground);



		if (volumeTouchNum != null)
			volumeTouchNum.setVisibility(View.GONE);

		// 볼륨 덧셈, 뺄셈, 음소거 버튼에 클릭 리스너를 설정
		if (plusButton != null) plusButton.setOnClickListener(this);
		if (minusButton != null) minusButton.setOnClickListener(this);
		if (muteButton != null) muteButton.setOnClickListener(this);



		volumeProgressLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_MOVE) {
					touching = true;

		 			mVolume = volumeFromY(event.getY());
		 			refreshVolumeView();

					// With the flag off, every down and move reports the volume. With it on, the
					// listener hears only the release or cancel.
					if (!ProductConfig.MainScreenSettings.PlayEffectSoundWhenVolumeChange)
					{
						if (mListener != null) {
	 	 				mListener.onVolumeChanged(mVolume);
			 			}
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL) {
					touching = false;
					// A cancelled drag keeps the volume last shown.
					if (event.getAction() == MotionEvent.ACTION_UP)
		 				mVolume = volumeFromY(event.getY());
		 			refreshVolumeView();
		 			// Always reported on release or cancel, including a cancel that keeps the last
		 			// dragged value.
		 			if (mListener != null) {
		 				mListener.onVolumeChanged(mVolume);
		 			}
					return true;
				}
				return false;
			}
		});



		refreshVolumeView();
	}

	// 볼륨의 덧셈, 뺄셈, 음소거 버튼 클릭 이벤트를 처리
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_rg_volume_vertical_volume_plus) {
			// The plus button changes the volume only while a listener is set. It stops at 10 and
			// clears mute.
			if (mListener != null) {
				if (mVolume < 10) {
					mVolume++;
				} else {
					mVolume = 10;
				}

				if (mMuted) {
					mMuted = false;
					mListener.onMuteChanged(mMuted);
				}

				refreshVolumeView();

				mListener.onVolumeChanged(mVolume);
			}

		} else if (v.getId() == R.id.id_rg_volume_vertical_volume_minus) {
			// The minus button stops at 0 and clears mute whether or not a listener is set.
			if (mVolume > 0) {
				mVolume--;
			} else {
				mVolume = 0;
			}

			if (mMuted) {
				mMuted = false;
				if (mListener != null) mListener.onMuteChanged(mMuted);
			}

			refreshVolumeView();

			if (mListener != null) mListener.onVolumeChanged(mVolume);

		} else if (v.getId() == R.id.id_rg_volume_vertical_volume_mute) {
			// 뮤트 버튼 누르면 음소거 온오프
			mMuted = !mMuted;
			refreshVolumeView();
			if (mListener != null) mListener.onMuteChanged(mMuted);
		}
	}

	public void setProgress(int progress) {
		// Redraws without notifying the listener and leaves mute unchanged.
		mVolume = progress;
		refreshVolumeView();
	}

	@Override
	public void updateControls(int volume, boolean muted) {
		// Applies external state without listener callbacks, so no feedback loop with the caller.
		mVolume = volume;
		mMuted = muted;
		refreshVolumeView();
	}
}
