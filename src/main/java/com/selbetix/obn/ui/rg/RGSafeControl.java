/*
 * Shows safety-camera and section-enforcement guidance from one RGSafeInfo. initViews looks up the
 * child views once, and updateSafeInfo then chooses one of two layers. For icon types 197 and 165
 * with a nonzero average speed, the second layer shows the icon plus image-digit remaining
 * distance, average speed and remaining time, drawn by the private setters. Every other case uses
 * the first layer, which has a background icon, an optional large or small speed-limit image and a
 * text distance. The seat-belt camera blink keeps its on/off flag in NavigationManager and its
 * step count in blinkCounter across calls.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RGSafeControl extends BaseControl {

	// 카메라/구간단속 관련 뷰들
	private RelativeLayout cameraLayer;
	private RelativeLayout secondCameraLayer;
	
	protected TextView mDistanceText;
	private RelativeLayout distanceLayout;
	protected ImageView mSpeedBackgroundImage;
	protected ImageView mSpeedLimitImage; 		// 속도제한 제한속도
	protected ImageView mSpeedLimitSmallImage; 	// 작은 아이콘 속도제한 제한속도
	
	
	private RelativeLayout cameraIconLayout;
	private ImageView cameraIconBackground; 	// 카메라 아이콘
	private ImageView cameraIconNumber; 		// 카메라 제한속도 숫자
	
	private LinearLayout remainBackground; 		// 카메라 잔여거리 숫자 백그라운드
	private ImageView remainHundreds; 			// 카메라 잔여거리 숫자 백자리
	private ImageView remainTens; 				// 카메라 잔여거리 숫자 십자리
	private ImageView remainUnits;				// 카메라 잔여거리 숫자 일자리
	private ImageView remainDot; 				// 카메라 잔여거리 소수점
	private ImageView remainDigit0; 			// 카메라 잔여거리 숫자 마지막 자리
	private ImageView remainKmUnit; 			// 카메라 잔여거리 단위
	
	// 평균속도 관련 뷰
	private ImageView remainTimeDigit1; 		// 잔여시간 숫자 1
	private ImageView remainTimeDigit2; 		// 잔여시간 숫자 2
	private ImageView remainTimeDigit3; 		// 잔여시간 숫자 3
	private ImageView remainTimeDigit4; 		// 잔여시간 숫자 4
	private ImageView averageSpeedHundreds; 	// 평균속도 숫자 백자리
	private ImageView averageSpeedTens; 		// 평균속도 숫자 십자리
	private ImageView averageSpeedUnits; 		// 평균속도 숫자 일자리
	private TextView averageRemainTimeText;
	
	
	/**
	 * Counts consecutive updates that report a seat-belt camera ahead. It goes back to 0 when none
	 * is reported.
	 */
	private int blinkCounter = 0;
	
	public RGSafeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGSafeControl(Context context) {
		this(context, null);
	}
	
	public RGSafeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		int layoutResId = getThemeResourceId(R.attr.rg_safe_control_layout);
		if (layoutResId == 0) {
			return R.layout.rg_safe_control;
		}
		return layoutResId;
	}

	protected void initViews() {
		
		cameraLayer = (RelativeLayout)findViewById(R.id.id_rg_camera_layer);
		secondCameraLayer = (RelativeLayout)findViewById(R.id.id_rg_seccamera_layer);
		
		mDistanceText = (TextView)findViewById(R.id.id_rg_camera_control_remain_distance_text);
		distanceLayout = (RelativeLayout)findViewById(R.id.id_rg_camera_control_remain_distance_layout);
		mSpeedBackgroundImage = (ImageView)findViewById(R.id.id_rg_camera_control_speed_bg_image);
		mSpeedLimitImage = (ImageView)findViewById(R.id.id_rg_camera_control_speed_limit_image);
		mSpeedLimitSmallImage = (ImageView)findViewById(R.id.id_rg_camera_control_speed_limit_small_image);
		
		
		cameraIconLayout = (RelativeLayout)findViewById(R.id.id_main_cameraicon2_bg_layout);
		cameraIconBackground = (ImageView)findViewById(R.id.id_main_cameraicon2_bg);
		cameraIconNumber = (ImageView)findViewById(R.id.id_main_cameraicon2_num);
		
		remainBackground = (LinearLayout)findViewById(R.id.id_remain2_bg);
		remainHundreds = (ImageView)findViewById(R.id.remain2_num100);
		remainTens = (ImageView)findViewById(R.id.remain2_num10);
		remainUnits = (ImageView)findViewById(R.id.remain2_num1);
		remainDot = (ImageView)findViewById(R.id.remain2_dot);
		remainDigit0 = (ImageView)findViewById(R.id.remain2_num0);
		remainKmUnit = (ImageView)findViewById(R.id.remain2_km);
		
		remainTimeDigit1 = (ImageView)findViewById(R.id.remain_time1);
		remainTimeDigit2 = (ImageView)findViewById(R.id.remain_time2);
		remainTimeDigit3 = (ImageView)findViewById(R.id.remain_time3);
		remainTimeDigit4 = (ImageView)findViewById(R.id.remain_time4);
		
		averageSpeedHundreds = (ImageView)findViewById(R.id.avr_num100);
		averageSpeedTens = (ImageView)findViewById(R.id.avr_num10);
		averageSpeedUnits = (ImageView)findViewById(R.id.avr_num1);
		
		averageRemainTimeText = (TextView)findViewById(R.id.id_main_camera_avg_remain_time_text);
		
		// A NavImageResources is created only when none exists yet, so the update methods below
		// have an instance for their resource lookups.
		if (mResourceMan == null) {
			mResourceMan = new NavImageResources();
		}
	}
	
	/**
	 * info must be non-null because its fields are read at once. Each path returns early, so one
	 * layer configuration is applied per call.
	 */
	public void updateSafeInfo(RGSafeInfo info) {
		
		if (info.IconType == 197 ||
				info.IconType == 165) {
			// A nonzero average speed switches to the second layer with the digit images. Zero
			// falls through to the first layer below.
			if (info.AverageSpeed != 0) {
				cameraLayer.setVisibility(View.GONE);
				secondCameraLayer.setVisibility(View.VISIBLE);
				
				// Type 165 draws the limit number over a fixed background. Type 197 takes its
				// background from the resource table and clears the number with resource 0.
				if (info.IconType == 165) {
					int rid = mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, ProductConfig.RouteGuidanceSettings.UseAlwayBoldSpeedLimit);
					cameraIconNumber.setImageResource(rid);
					cameraIconBackground.setImageResource(R.drawable.bg_ar137);
				}
				else {
					int rid = mResourceMan.getSafeControlBackgroundResource(197);
					cameraIconBackground.setImageResource(rid);
					cameraIconNumber.setImageResource(0);
				}
				
				updateRemainDistance(info.RemainDistance);
				setAverageSpeedDigits(info.AverageSpeed, info.IsOverSpeed);
				setRemainTimeDigits(info.RemainTime);
				// Returning here skips the seat-belt blink logic, so blinkCounter keeps its value
				// on this path.
				return;
			}
			
			cameraLayer.setVisibility(View.VISIBLE);
			secondCameraLayer.setVisibility(View.GONE);
			
			// Without an average speed, 165 borrows the background of type 200 and always uses the
			// bold limit image, while 197 hides the limit.
			if (info.IconType == 165) {
				int rid = mResourceMan.getSafeControlBackgroundResource(200);
				mSpeedBackgroundImage.setImageResource(rid);
				mSpeedLimitImage.setImageResource(mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, true));
				mSpeedLimitImage.setVisibility(View.VISIBLE);
			}
			else {
				int rid = mResourceMan.getSafeControlBackgroundResource(197);
				mSpeedBackgroundImage.setImageResource(rid);
				mSpeedLimitImage.setVisibility(View.GONE);
			}
			
			mSpeedLimitSmallImage.setVisibility(View.GONE);
			mDistanceText.setText(ObnUiHelper.getDistanceString(info.RemainDistance));
			distanceLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		cameraLayer.setVisibility(View.VISIBLE);
		secondCameraLayer.setVisibility(View.GONE);
		
		// With the camera-only setting, non-camera entries hide the first layer and the distance
		// and leave the other views as they were.
		if (ProductConfig.RouteGuidanceSettings.ShowSafeControlCameraOnly && !info.IsCamera) {
			cameraLayer.setVisibility(View.GONE);
			distanceLayout.setVisibility(View.GONE);
			return;			
		}
		
		// Starts from the flag stored in NavigationManager, and the result is written back below,
		// so the blink state carries over between calls.
		boolean blink = NavigationManager.getInstance().isSeatBeltCamShowing();
		
		// While a seat-belt camera is ahead, the flag flips on every second call. Starting from
		// false, counts 1, 2, 3 and 4 give false, true, true, false, so each state lasts two
		// updates. Otherwise the count resets and the blink is turned off.
		if (info.SeatBeltCamRemainDist > 0) {
			blinkCounter++;
			if (blinkCounter%2==0) {
				blink = !blink;
			}
		}
		else {
			blinkCounter = 0;
			blink = false;				
		}
		NavigationManager.getInstance().setSeatBeltCamShowing(blink);
		
		if (blink) {
			// While blinking, the background for code 99 is shown with the seat-belt camera
			// distance, and both limit images are hidden.
			int rid = mResourceMan.getSafeControlBackgroundResource(99); // BLINK !!!
			mSpeedBackgroundImage.setImageResource(rid);
			mSpeedLimitImage.setVisibility(View.GONE);
			mSpeedLimitSmallImage.setVisibility(View.GONE);
			mDistanceText.setText(ObnUiHelper.getDistanceString(info.SeatBeltCamRemainDist));
			distanceLayout.setVisibility(View.VISIBLE);
		}
		else {
			
			// The large image is used for any type except 135, 165 and 231, or for every type when
			// bold limits are forced. For example, 150 draws large and 135 draws small unless bold
			// is forced.
			boolean largeLimit = (info.IconType != 135 && info.IconType != 165 && info.IconType != 231) ||
									(ProductConfig.RouteGuidanceSettings.UseAlwayBoldSpeedLimit);
			
			int rid = mResourceMan.getSafeControlBackgroundResource(info.IconType);
			mSpeedBackgroundImage.setImageResource(rid);
			
			// 제한속도 있는 경우만 표시
			if ((info.IconType == 135) ||
				(info.IconType == 150) ||
				(info.IconType == 195) ||
				(info.IconType == 200) ||
				(info.IconType == 231)) {
				
				if (largeLimit) {
					rid = mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, true);
					mSpeedLimitImage.setImageResource(rid);
					mSpeedLimitImage.setVisibility(View.VISIBLE);
					mSpeedLimitSmallImage.setVisibility(View.GONE);
				}
				else {
					rid = mResourceMan.getCameraLimitSpeedResource(info.SpeedLimit, false);
					mSpeedLimitSmallImage.setImageResource(rid);
					mSpeedLimitSmallImage.setVisibility(View.VISIBLE);
					mSpeedLimitImage.setVisibility(View.GONE);
				}
			}
			else {
				mSpeedLimitImage.setVisibility(View.GONE);
				mSpeedLimitSmallImage.setVisibility(View.GONE);
			}
			
			// 일부 아이콘 타입은 거리 표시 안함
			if (!((info.IconType >= 111 && info.IconType <= 129) ||
				(info.IconType >= 150 && info.IconType < 165))) {
				mDistanceText.setText(ObnUiHelper.getDistanceString(info.RemainDistance));
				distanceLayout.setVisibility(View.VISIBLE);
			}
			else {
				distanceLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Falls back to the text view when the layout has no digit images. From 1000 m up the value is
	 * shown in km with a km unit. Below that it is shown in meters, rounded down to tens.
	 */
	private void updateRemainDistance(int distance) {
		if (remainBackground == null) {
			mDistanceText.setText(com.selbetix.obn.ui.utils.ObnUiHelper.getDistanceString(distance));
			distanceLayout.setVisibility(View.VISIBLE);
		}
		else {
			if ((distance / 1000) > 0) {
				float km = (float) distance/1000.0f;
				float tem = km;
				if (tem >= 100.0f)
				{
					// At 100 km or more the fraction is cut off by the cast, so 123.9 km shows
					// "123".
					setDistanceDigits(String.format("%d", (int)km), true);
				}
				else {
					// Subtracting 0.049999 makes %.1f truncate instead of round. 12399 m gives
					// 12.349 and "12.3", and 1000 m gives 0.950001 and "1.0". Locale.KOREA keeps
					// the decimal point a dot.
					setDistanceDigits(String.format(Locale.KOREA, "%.1f", km-0.049999), true);
				}
			}
			else {
				// 437 m gives 43 and, with the appended 0, "430". Anything under 10 m gives 0 and
				// prints a single "0".
				int meter = (int) (distance/10);

				String str_meter ;
				if (meter <= 0) {
					str_meter = String.format("%d", meter);
				}
				else {
					str_meter = String.format("%d0", meter);
				}
				setDistanceDigits(str_meter, false);
			}
		}
	}
	
	/**
	 * Hides every digit first, then walks the string from its last character. Digits are placed by
	 * how many digits have been seen so far: the first goes to remainDigit0, the second to
	 * remainTens and the third to remainHundreds. A dot only turns on remainDot, so "12.3" fills
	 * 3, dot, 2, 1 and "430" fills 0, 3, 4. The unit image is switched to km or m.
	 */
	private void setDistanceDigits(String meter, boolean is_km)	{
		remainDot.setVisibility(View.GONE);
		remainDigit0.setVisibility(View.GONE);
		remainUnits.setVisibility(View.GONE);
		remainTens.setVisibility(View.GONE);
		remainHundreds.setVisibility(View.GONE);
		remainKmUnit.setVisibility(View.GONE);

		if(is_km) {
			remainKmUnit.setVisibility(View.VISIBLE);
			
			remainKmUnit.setBackgroundResource(R.drawable.txt_avr_distance_km);			
		}else {
			remainKmUnit.setVisibility(View.VISIBLE);
			remainKmUnit.setBackgroundResource(R.drawable.txt_avr_distance_m);			

			remainDot.setVisibility(View.GONE);
		}

		boolean bDot = false;
		int digitCount = 0;

		for (int nIndex = meter.length() - 1; nIndex >= 0; nIndex--) {
			String sCh = String.valueOf(meter.charAt(nIndex));

			if (sCh.equals(".")) {
				// 점 표시
				remainDot.setVisibility(View.VISIBLE);
				bDot = true;
			} else {
				switch (digitCount) {
				case 0:
					remainDigit0.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
					remainDigit0.setVisibility(View.VISIBLE);
					break;
				case 1:
					remainTens.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
					remainTens.setVisibility(View.VISIBLE);
					bDot =false;
					break;
				case 2:
					if (bDot == true) {
						// 일 단위 표시
						remainUnits.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
						remainUnits.setVisibility(View.VISIBLE);
					}
					else {
						remainHundreds.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
						remainHundreds.setVisibility(View.VISIBLE);
					}
					break;

				case 3:
					if (bDot == true) {
						remainTens.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
						remainTens.setVisibility(View.VISIBLE);
					}
					break;

				case 4:
					if (bDot == true) {
						remainHundreds.setImageResource(mResourceMan.getDigitAvrRemainDist(Integer.parseInt(sCh)));
						remainHundreds.setVisibility(View.VISIBLE);
					}
					break;
				}

				digitCount++;
			}
		}

	}
	
	/**
	 * Splits the speed by 100 and then by 10. The hundreds digit shows only when nonzero, and the
	 * tens digit shows whenever speed is above 9, so an inner zero still appears: 105 shows 1, 0,
	 * 5 and 7 shows only the unit digit. isOver is passed to every digit lookup.
	 */
	private void setAverageSpeedDigits(int speed, boolean isOver) {
		averageSpeedHundreds.setVisibility(View.GONE);
		averageSpeedTens.setVisibility(View.GONE);
		
		int rdv = speed;
		int quo = 0;
		
		quo = rdv/100;
		rdv = rdv%100;
		
		if (quo != 0) {
			averageSpeedHundreds.setVisibility(View.VISIBLE);
			averageSpeedHundreds.setImageResource(mResourceMan.getDigitAvrSpeed(quo, isOver));
		}
		
		quo = rdv/10;
		rdv = rdv%10;
		
		if (speed > 9) {
			averageSpeedTens.setVisibility(View.VISIBLE);
			averageSpeedTens.setImageResource(mResourceMan.getDigitAvrSpeed(quo, isOver));
		}
		
		quo = rdv;
		
		averageSpeedUnits.setImageResource(mResourceMan.getDigitAvrSpeed(quo, isOver));
		
		return;
	}
	
	/**
	 * Clears the digits and the text first, so a negative value leaves the time area blank.
	 */
	private void setRemainTimeDigits(int seconds) {
		//초 단위로 받아서 분:초로 표시함
		if (remainTimeDigit1 != null && remainTimeDigit2 != null && remainTimeDigit3 != null && remainTimeDigit4 != null) {
			remainTimeDigit1.setVisibility(View.GONE);
			remainTimeDigit2.setVisibility(View.GONE);
			remainTimeDigit3.setVisibility(View.GONE);
			remainTimeDigit4.setVisibility(View.GONE);
		}
		
		if (averageRemainTimeText != null) {
			averageRemainTimeText.setText("");
		}

		if (seconds < 0) {
			return;
		}

		// Seconds become a UTC Date formatted as minutes and seconds within the hour, so whole
		// hours drop out: 125 gives "0205", and 3725 also gives "0205". The multiplication uses a
		// long, so large second counts do not overflow int.
		Date date = new Date(seconds * 1000L);

		if (remainTimeDigit1 != null && remainTimeDigit2 != null && remainTimeDigit3 != null && remainTimeDigit4 != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("mmss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			String hhmmss = formatter.format(date);
			// Each character of the formatted string is parsed back to a digit and mapped to its
			// own image. The text view below gets the same value as "mm:ss".
			int hour = Integer.parseInt(hhmmss.charAt(0) + "");
			if (hour > -1 && hour < 10) {
				remainTimeDigit1.setImageResource(mResourceMan.getDigitRemainTime(hour));
				remainTimeDigit1.setVisibility(View.VISIBLE);
			}
			hour = Integer.parseInt(hhmmss.charAt(1) + "");
			if (hour > -1 && hour < 10) {
				remainTimeDigit2.setImageResource(mResourceMan.getDigitRemainTime(hour));
				remainTimeDigit2.setVisibility(View.VISIBLE);
			}
			hour = Integer.parseInt(hhmmss.charAt(2) + "");
			if (hour > -1 && hour < 10) {
				remainTimeDigit3.setImageResource(mResourceMan.getDigitRemainTime(hour));
				remainTimeDigit3.setVisibility(View.VISIBLE);
			}
			hour = Integer.parseInt(hhmmss.charAt(3) + "");
			if (hour > -1 && hour < 10) {
				remainTimeDigit4.setImageResource(mResourceMan.getDigitRemainTime(hour));
				remainTimeDigit4.setVisibility(View.VISIBLE);
			}
		}

		if (averageRemainTimeText != null) {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");
			mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String time = mSimpleDateFormat.format(date);
			averageRemainTimeText.setText(time);
		}
	}	
	
	
}
