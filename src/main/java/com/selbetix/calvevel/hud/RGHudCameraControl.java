/*
 * Fills a HUD safe-driving camera widget from an RGSafeInfo. It reuses the base control's distance
 * text, speed-limit image and background image, and adds a section-camera panel from its own
 * layout. getLayoutResId supplies that layout, and initViews binds the extra views after the base
 * class has set up its own. updateSafeInfo needs initViews to have run, because it writes to the
 * fields bound there. Two icon types switch the widget to a panel showing average speed and
 * remaining distance and time; every other type hides that panel and shows the plain limit image.
 */
package com.selbetix.calvevel.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.rg.RGCameraControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGHudCameraControl extends RGCameraControl {
	private RelativeLayout cameraInfoLayout;
	private ImageView cameraLimitImage;
	private TextView averageSpeedText;
	private TextView remainText;

	public RGHudCameraControl(Context context) {
		super(context);
	}

	public RGHudCameraControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RGHudCameraControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		// The layout must contain the cameraInfoLayout, cameraLimitImage, averageSpeedText and
		// remainText ids that initViews looks up.
		return R.layout.rg_hud_view_safe_info;
	}

	@Override
	protected void initViews() {
		// Called first so the base control can set up its own views before the extra ones are
		// looked up.
		super.initViews();

		cameraInfoLayout = findViewById(R.id.cameraInfoLayout);
		cameraLimitImage = findViewById(R.id.cameraLimitImage);
		averageSpeedText = findViewById(R.id.averageSpeedText);
		remainText = findViewById(R.id.remainText);
	}

	@Override
	public void updateSafeInfo(final RGSafeInfo info) {
		// A null info leaves every view as it was.
		if (info == null) {
			return;
		}

		// Distance, limit icon and background are refreshed only for camera entries; for other
		// entries they keep their last values, though the branches below may still change the
		// background.
		if (info.IsCamera) {
			mDistanceText.setText(ObnUiHelper.getDistanceString(info.RemainDistance));
			mSpeedLimitImage.setImageResource(mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, true));
			mSpeedBackgroundImage.setImageResource(mResourceMan.getSafeControlBackgroundResource(info.IconType));
		}

		// For icon type 165 the base limit image is replaced by the panel: average speed, a limit
		// icon requested with false instead of true, a fixed background, and remainText set to the
		// distance and the minute-second time joined by " / ".
		if (info.IconType == 165) {
			mSpeedLimitImage.setVisibility(View.GONE);

			cameraInfoLayout.setVisibility(View.VISIBLE);
			averageSpeedText.setText(String.valueOf(info.AverageSpeed));
			cameraLimitImage.setImageResource(mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, false));
			cameraLimitImage.setVisibility(View.VISIBLE);

			mSpeedBackgroundImage.setImageResource(R.drawable.list_tts_backtn);

			String distance = ObnUiHelper.getDistanceString(info.RemainDistance, true);
			String time = ObnUiHelper.getMinuteSecondString(info.RemainTime);
			remainText.setText(String.format("%s / %s", distance, time));
		} else if (info.IconType == 197) {
			mSpeedLimitImage.setVisibility(View.GONE);

			cameraInfoLayout.setVisibility(View.VISIBLE);
			averageSpeedText.setText(String.valueOf(info.AverageSpeed));
			cameraLimitImage.setVisibility(View.GONE);

			mSpeedBackgroundImage.setImageResource(mResourceMan.getSafeControlBackgroundResource(info.IconType));

			// No remaining time is available for this section type
			String distance = ObnUiHelper.getDistanceString(info.RemainDistance, true);
			String time = "--:--";
			remainText.setText(String.format("%s / %s", distance, time));
		} else {
			// Every other type hides the panel and brings back the base limit image, undoing
			// either branch above.
			cameraInfoLayout.setVisibility(View.GONE);
			cameraLimitImage.setVisibility(View.GONE);
			mSpeedLimitImage.setVisibility(View.VISIBLE);
		}
	}
}
