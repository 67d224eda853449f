/*
 * Translates integer and string codes into Android resource ids: mostly R.drawable ids, some
 * R.string ids, and theme attributes resolved through ResourceIds. Almost every method is a switch
 * or if-chain that starts at 0 and returns it when no case matches. checkLaneCode returns -1
 * instead, and on a miss the string methods fall back to null, an empty string or a space.
 * checkLaneCode builds codes that reappear as getPlanCode case labels, getRPOptionTitleString
 * calls getRPOptionTitleText before loading text, and getSAServiceData filters by isOilStation.
 * The only mutable state is alternateArrow, flipped by getSafeControlBackgroundResource.
 */
package com.selbetix.obn.ui.utils;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

/**
 * Static lookups need no instance. alternateArrow is read only by
 * getSafeControlBackgroundResource, so two objects of this class toggle independently of each
 * other.
 */
public class NavImageResources {

	/**
	 * Selectors for getNumericResource, each naming one digit image set. The values are not
	 * contiguous (0, 1, 3, 4, 5, 12), so callers must pass these constants; any other value, such
	 * as 2, matches no branch and yields 0. getNumericUnit accepts only LARGE, SMALL and
	 * LARGE_LAND.
	 */
	public final static int NUMBER_TYPE_LARGE = 0;
	public final static int NUMBER_TYPE_SMALL = 1;
	public final static int NUMBER_TYPE_TIME = 3;
	public final static int NUMBER_TYPE_TIME_CALVEVEL = 4;

	public final static int NUMBER_TYPE_CLOCK = 5;
	public final static int NUMBER_TYPE_LARGE_LAND = 12;

	/**
	 * Toggle state for getSafeControlBackgroundResource. It starts false, so the first call for
	 * camera type 195 or 197 returns bg_ar161 and the next returns bg_ar160. Both camera types
	 * flip this same flag, so interleaved calls for 195 and 197 continue one shared sequence
	 * rather than two separate ones.
	 */
	boolean alternateArrow = false;

	/**
	 * Returns the image for one decimal digit, taking the overspeed set when excess is true and
	 * the fixedspeed set otherwise. Only 0 to 9 have a case; any other value, including a whole
	 * multi-digit number, leaves resource at 0. Callers therefore split a value into digits and
	 * call once per digit, e.g. 85 becomes calls for 8 and 5.
	 */
	public int getDigitAvrSpeed(int digit_nSpeed, boolean excess)
	{
		int resource = 0;

		if(excess)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.num_overspeed_0;
					break;
				case 1:
					resource = R.drawable.num_overspeed_1;
					break;
				case 2:
					resource = R.drawable.num_overspeed_2;
					break;
				case 3:
					resource = R.drawable.num_overspeed_3;
					break;
				case 4:
					resource = R.drawable.num_overspeed_4;
					break;
				case 5:
					resource = R.drawable.num_overspeed_5;
					break;
				case 6:
					resource = R.drawable.num_overspeed_6;
					break;
				case 7:
					resource = R.drawable.num_overspeed_7;
					break;
				case 8:
					resource = R.drawable.num_overspeed_8;
					break;
				case 9:
					resource = R.drawable.num_overspeed_9;
					break;
			}
		}
		else
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.num_fixedspeed_0;
					break;
				case 1:
					resource = R.drawable.num_fixedspeed_1;
					break;
				case 2:
					resource = R.drawable.num_fixedspeed_2;
					break;
				case 3:
					resource = R.drawable.num_fixedspeed_3;
					break;
				case 4:
					resource = R.drawable.num_fixedspeed_4;
					break;
				case 5:
					resource = R.drawable.num_fixedspeed_5;
					break;
				case 6:
					resource = R.drawable.num_fixedspeed_6;
					break;
				case 7:
					resource = R.drawable.num_fixedspeed_7;
					break;
				case 8:
					resource = R.drawable.num_fixedspeed_8;
					break;
				case 9:
					resource = R.drawable.num_fixedspeed_9;
					break;
			}
		}

		return resource;
	}

	/**
	 * The if-chain picks an image set from type, then the inner switch picks the digit. The result
	 * is 0 when type is not one of the six NUMBER_TYPE constants or the digit is outside 0 to 9.
	 * For example, NUMBER_TYPE_CLOCK with digit 7 gives txt_clock_7, while type 2 with any digit
	 * gives 0.
	 */
	public int getNumericResource(int digit_nSpeed, int type)
	{
		int resource = 0;

		if(type == NUMBER_TYPE_LARGE)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.txt_speed1_0;
					break;
				case 1:
					resource = R.drawable.txt_speed1_1;
					break;
				case 2:
					resource = R.drawable.txt_speed1_2;
					break;
				case 3:
					resource = R.drawable.txt_speed1_3;
					break;
				case 4:
					resource = R.drawable.txt_speed1_4;
					break;
				case 5:
					resource = R.drawable.txt_speed1_5;
					break;
				case 6:
					resource = R.drawable.txt_speed1_6;
					break;
				case 7:
					resource = R.drawable.txt_speed1_7;
					break;
				case 8:
					resource = R.drawable.txt_speed1_8;
					break;
				case 9:
					resource = R.drawable.txt_speed1_9;
					break;
			}
		}
		else if(type == NUMBER_TYPE_SMALL)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.txt_speed2_0;
					break;
				case 1:
					resource = R.drawable.txt_speed2_1;
					break;
				case 2:
					resource = R.drawable.txt_speed2_2;
					break;
				case 3:
					resource = R.drawable.txt_speed2_3;
					break;
				case 4:
					resource = R.drawable.txt_speed2_4;
					break;
				case 5:
					resource = R.drawable.txt_speed2_5;
					break;
				case 6:
					resource = R.drawable.txt_speed2_6;
					break;
				case 7:
					resource = R.drawable.txt_speed2_7;
					break;
				case 8:
					resource = R.drawable.txt_speed2_8;
					break;
				case 9:
					resource = R.drawable.txt_speed2_9;
					break;
			}
		}
		else if(type == NUMBER_TYPE_TIME)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.text_time_0;
					break;
				case 1:
					resource = R.drawable.text_time_1;
					break;
				case 2:
					resource = R.drawable.text_time_2;
					break;
				case 3:
					resource = R.drawable.text_time_3;
					break;
				case 4:
					resource = R.drawable.text_time_4;
					break;
				case 5:
					resource = R.drawable.text_time_5;
					break;
				case 6:
					resource = R.drawable.text_time_6;
					break;
				case 7:
					resource = R.drawable.text_time_7;
					break;
				case 8:
					resource = R.drawable.text_time_8;
					break;
				case 9:
					resource = R.drawable.text_time_9;
					break;
			}
		}
		else if(type == NUMBER_TYPE_TIME_CALVEVEL)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.drw_time_number_0;
					break;
				case 1:
					resource = R.drawable.drw_time_number_1;
					break;
				case 2:
					resource = R.drawable.drw_time_number_2;
					break;
				case 3:
					resource = R.drawable.drw_time_number_3;
					break;
				case 4:
					resource = R.drawable.drw_time_number_4;
					break;
				case 5:
					resource = R.drawable.drw_time_number_5;
					break;
				case 6:
					resource = R.drawable.drw_time_number_6;
					break;
				case 7:
					resource = R.drawable.drw_time_number_7;
					break;
				case 8:
					resource = R.drawable.drw_time_number_8;
					break;
				case 9:
					resource = R.drawable.drw_time_number_9;
					break;
			}
		}
		else if(type == NUMBER_TYPE_CLOCK)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.txt_clock_0;
					break;
				case 1:
					resource = R.drawable.txt_clock_1;
					break;
				case 2:
					resource = R.drawable.txt_clock_2;
					break;
				case 3:
					resource = R.drawable.txt_clock_3;
					break;
				case 4:
					resource = R.drawable.txt_clock_4;
					break;
				case 5:
					resource = R.drawable.txt_clock_5;
					break;
				case 6:
					resource = R.drawable.txt_clock_6;
					break;
				case 7:
					resource = R.drawable.txt_clock_7;
					break;
				case 8:
					resource = R.drawable.txt_clock_8;
					break;
				case 9:
					resource = R.drawable.txt_clock_9;
					break;
			}
		}

		else if(type == NUMBER_TYPE_LARGE_LAND)
		{
			switch (digit_nSpeed) {
				case 0:
					resource = R.drawable.txt_speed1_land_0;
					break;
				case 1:
					resource = R.drawable.txt_speed1_land_1;
					break;
				case 2:
					resource = R.drawable.txt_speed1_land_2;
					break;
				case 3:
					resource = R.drawable.txt_speed1_land_3;
					break;
				case 4:
					resource = R.drawable.txt_speed1_land_4;
					break;
				case 5:
					resource = R.drawable.txt_speed1_land_5;
					break;
				case 6:
					resource = R.drawable.txt_speed1_land_6;
					break;
				case 7:
					resource = R.drawable.txt_speed1_land_7;
					break;
				case 8:
					resource = R.drawable.txt_speed1_land_8;
					break;
				case 9:
					resource = R.drawable.txt_speed1_land_9;
					break;
			}
		}


		return resource;
	}

	/**
	 * Returns the unit image that goes with a digit set: the m image when meter is true, the km
	 * image otherwise. Only LARGE, SMALL and LARGE_LAND have unit images; TIME, TIME_CALVEVEL,
	 * CLOCK and any other type return 0 whatever meter says.
	 */
	public int getNumericUnit(int type, boolean meter)
	{
		int resource = 0;

		if(type == NUMBER_TYPE_LARGE)
		{
			resource = meter ? R.drawable.txt_speed1_m : R.drawable.txt_speed1_km;
		}
		else if(type == NUMBER_TYPE_SMALL)
		{
			resource = meter ? R.drawable.txt_speed2_m : R.drawable.txt_speed2_km;
		}

		else if(type == NUMBER_TYPE_LARGE_LAND)
		{
			resource = meter ? R.drawable.txt_speed1_land_m : R.drawable.txt_speed1_land_km;
		}

		return resource;
	}
	
	/**
	 * Returns the _d slider image for a volume level. Levels 0 to 10 give eleven images, and
	 * anything else gives 0. getVolumeResource with isSlideBar true returns this same set of
	 * images.
	 */
	public static int getDisableVolumeImg(int vol)
	{
		int disableVolume = 0;
		switch(vol)
		{
			case 0:
				disableVolume = R.drawable.bg_slider_num_00_d;
				break;
			case 1:
				disableVolume = R.drawable.bg_slider_num_01_d;
				break;
			case 2:
				disableVolume =  R.drawable.bg_slider_num_02_d;
				break;
			case 3:
				disableVolume = R.drawable.bg_slider_num_03_d;
				break;
			case 4:
				disableVolume = R.drawable.bg_slider_num_04_d;
				break;
			case 5:
				disableVolume = R.drawable.bg_slider_num_05_d;
				break;
			case 6:
				disableVolume = R.drawable.bg_slider_num_06_d;
				break;
			case 7:
				disableVolume = R.drawable.bg_slider_num_07_d;
				break;
			case 8:
				disableVolume = R.drawable.bg_slider_num_08_d;
				break;
			case 9:
				disableVolume = R.drawable.bg_slider_num_09_d;
				break;
			case 10:
				disableVolume = R.drawable.bg_slider_num_10_d;
				break;
		}
		
		return disableVolume;
		
	}
	
	/**
	 * Press-state counterpart of getDisableVolumeImg, with the same 0 to 10 range and 0 for
	 * anything outside it.
	 */
	public static int getVolumeFocusImg(int vol)
	{
		int focusVolume = 0;
		switch(vol)
		{
			case 0:
				focusVolume = R.drawable.bg_slider_num_00_press;
				break;
			case 1:
				focusVolume = R.drawable.bg_slider_num_01_press;
				break;
			case 2:
				focusVolume =  R.drawable.bg_slider_num_02_press;
				break;
			case 3:
				focusVolume = R.drawable.bg_slider_num_03_press;
				break;
			case 4:
				focusVolume = R.drawable.bg_slider_num_04_press;
				break;
			case 5:
				focusVolume = R.drawable.bg_slider_num_05_press;
				break;
			case 6:
				focusVolume = R.drawable.bg_slider_num_06_press;
				break;
			case 7:
				focusVolume = R.drawable.bg_slider_num_07_press;
				break;
			case 8:
				focusVolume = R.drawable.bg_slider_num_08_press;
				break;
			case 9:
				focusVolume = R.drawable.bg_slider_num_09_press;
				break;
			case 10:
				focusVolume = R.drawable.bg_slider_num_10_press;
				break;
		}
		
		return focusVolume;
	}
	
	/**
	 * Normal-state counterpart of the two methods above. Together the three cover each level in
	 * three states, and a level outside 0 to 10 gives 0 from all three.
	 */
	public static int getVolumeNormalImg(int vol)
	{
		int normalVolume = 0;
		switch(vol)
		{
			case 0:
				normalVolume = R.drawable.bg_slider_num_00;
				break;
			case 1:
				normalVolume = R.drawable.bg_slider_num_01;
				break;
			case 2:
				normalVolume =  R.drawable.bg_slider_num_02;
				break;
			case 3:
				normalVolume = R.drawable.bg_slider_num_03;
				break;
			case 4:
				normalVolume = R.drawable.bg_slider_num_04;
				break;
			case 5:
				normalVolume = R.drawable.bg_slider_num_05;
				break;
			case 6:
				normalVolume = R.drawable.bg_slider_num_06;
				break;
			case 7:
				normalVolume = R.drawable.bg_slider_num_07;
				break;
			case 8:
				normalVolume = R.drawable.bg_slider_num_08;
				break;
			case 9:
				normalVolume = R.drawable.bg_slider_num_09;
				break;
			case 10:
				normalVolume = R.drawable.bg_slider_num_10;
				break;
		}
		
		return normalVolume;
	}

	/**
	 * Unlike the other volume lookups, this one reads the image from the current theme of context,
	 * so the drawable depends on how that theme defines each slider attribute. resolveAttribute is
	 * called with resolveRefs true, so a reference in the theme is followed to its final resource.
	 * A level outside 0 to 10 skips every case and returns the resourceId of a fresh TypedValue,
	 * which is 0. Context must be non-null for any level in range.
	 */
	public static int getVolumeTouchImg(Context context, int vol)
	{
		TypedValue typedValue = new TypedValue();
		switch(vol)
		{
			case 0:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_0, typedValue, true);
				break;
			case 1:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_1, typedValue, true);
				break;
			case 2:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_2, typedValue, true);
				break;
			case 3:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_3, typedValue, true);
				break;
			case 4:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_4, typedValue, true);
				break;
			case 5:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_5, typedValue, true);
				break;
			case 6:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_6, typedValue, true);
				break;
			case 7:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_7, typedValue, true);
				break;
			case 8:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_8, typedValue, true);
				break;
			case 9:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_9, typedValue, true);
				break;
			case 10:
				context.getTheme().resolveAttribute(ResourceIds.rg_volume_vertical_control_slider_num_10, typedValue, true);
				break;
		}

		return typedValue.resourceId;
	}

	/**
	 * Returns one digit image from the txt_avr_distance set. Only 0 to 9 are mapped and anything
	 * else returns 0, so a distance is drawn with one call per digit.
	 */
	public int getDigitAvrRemainDist(int digit_nDist)
	{
		int resource = 0;
		switch (digit_nDist) {
		case 0:
			resource = R.drawable.txt_avr_distance_0;
			break;
		case 1:
			resource = R.drawable.txt_avr_distance_1;
			break;
		case 2:
			resource = R.drawable.txt_avr_distance_2;
			break;
		case 3:
			resource = R.drawable.txt_avr_distance_3;
			break;
		case 4:
			resource = R.drawable.txt_avr_distance_4;
			break;
		case 5:
			resource = R.drawable.txt_avr_distance_5;
			break;
		case 6:
			resource = R.drawable.txt_avr_distance_6;
			break;
		case 7:
			resource = R.drawable.txt_avr_distance_7;
			break;
		case 8:
			resource = R.drawable.txt_avr_distance_8;
			break;
		case 9:
			resource = R.drawable.txt_avr_distance_9;
			break;
		}
		return resource;
	}

	/**
	 * Same pattern as getDigitAvrRemainDist, but from the txt_avr_time set; a digit outside 0 to 9
	 * returns 0.
	 */
	public int getDigitRemainTime(int digit_nTime)
	{
		int resource = 0;
		switch (digit_nTime) {
		case 0:
			resource = R.drawable.txt_avr_time_0;
			break;
		case 1:
			resource = R.drawable.txt_avr_time_1;
			break;
		case 2:
			resource = R.drawable.txt_avr_time_2;
			break;
		case 3:
			resource = R.drawable.txt_avr_time_3;
			break;
		case 4:
			resource = R.drawable.txt_avr_time_4;
			break;
		case 5:
			resource = R.drawable.txt_avr_time_5;
			break;
		case 6:
			resource = R.drawable.txt_avr_time_6;
			break;
		case 7:
			resource = R.drawable.txt_avr_time_7;
			break;
		case 8:
			resource = R.drawable.txt_avr_time_8;
			break;
		case 9:
			resource = R.drawable.txt_avr_time_9;
			break;
		}
		return resource;
	}

	/**
	 * Maps codes 1 to 7 to seven ico_exp_rg images. The drawable suffixes do not follow the input:
	 * 1 gives rg2 and 2 gives rg1, 4 gives rg5 and 5 gives rg4, while 3, 6 and 7 keep their own
	 * number. Codes 0, negative values and anything above 7 return 0.
	 */
	public static int getHiwayIOType(int ioType) {
		int resource = 0;

		switch (ioType) {
		case 1:
			resource = R.drawable.ico_exp_rg2;
			break;
		case 2:
			resource = R.drawable.ico_exp_rg1;
			break;
		case 3:
			resource = R.drawable.ico_exp_rg3;
			break;
		case 4:
			resource = R.drawable.ico_exp_rg5;
			break;
		case 5:
			resource = R.drawable.ico_exp_rg4;
			break;
		case 6:
			resource = R.drawable.ico_exp_rg6;
			break;
		case 7:
			resource = R.drawable.ico_exp_rg7;
			break;

		}

		return resource;
	}

	/**
	 * Picks a line colour by checking upper bounds in rising order, so the first bound the value
	 * does not exceed wins. 0 alone gives grey, 1 to 30 red, 31 to 50 orange, 51 to 70 yellow, and
	 * above 70 green. For example, 45 fails the 0 and 30 tests and stops at 50, giving orange. A
	 * negative value passes the 30 test and gives red. Every input yields an image, never 0.
	 */
	public int getHighwayTrafficInfoLine(int nHighPassRst) {
		int resource;
		if (nHighPassRst == 0) {
			resource = R.drawable.line_v_gary;
		} else if (nHighPassRst <= 30) {
			resource = R.drawable.line_v_red;
		} else if (nHighPassRst <= 50) {
			resource = R.drawable.line_v_orange;
		} else if (nHighPassRst <= 70) {
			resource = R.drawable.line_v_yellow;
		} else {
			resource = R.drawable.line_v_green;
		}

		return resource;
	}

	/**
	 * Returns an icon for types 1 to 5, taking the image with the 2 suffix when bRouteSvcPopup is
	 * true and the plain one otherwise. Any other type returns 0 in both modes.
	 */
	public int getHighwaySvcType(int nHiWayType, boolean bRouteSvcPopup) {
		int resource = 0;
		if (bRouteSvcPopup) {
			switch (nHiWayType) {
			case 1:
				resource = R.drawable.ico_ic2; // ic
				break;
			case 2:
				resource = R.drawable.ico_jc2; // jc
				break;
			case 3:
				resource = R.drawable.ico_sa2; // sa
				break;
			case 4:
				resource = R.drawable.ico_tg2; // tg
				break;
			case 5:
				resource = R.drawable.ico_da2; // da
				break;
			}
		} else {
			switch (nHiWayType) {
			case 1:
				resource = R.drawable.ico_ic; // ic
				break;
			case 2:
				resource = R.drawable.ico_jc; // jc
				break;
			case 3:
				resource = R.drawable.ico_sa; // sa
				break;
			case 4:
				resource = R.drawable.ico_tg; // tg
				break;
			case 5:
				resource = R.drawable.ico_da; // da
				break;
			}
		}
		return resource;
	}

	/**
	 * With isSlideBar false it returns the drw_txt_speed_selector image for volume 0 to 10. With
	 * isSlideBar true it returns the same _d slider images as getDisableVolumeImg. A volume
	 * outside 0 to 10 returns 0 in either mode.
	 */
	public int getVolumeResource(int volume, boolean isSlideBar) {
		int resource = 0;

		if (!isSlideBar) {
			switch (volume) {
			case 0:
				resource = R.drawable.drw_txt_speed_selector_0;
				break;
			case 1:
				resource = R.drawable.drw_txt_speed_selector_1;
				break;
			case 2:
				resource = R.drawable.drw_txt_speed_selector_2;
				break;
			case 3:
				resource = R.drawable.drw_txt_speed_selector_3;
				break;
			case 4:
				resource = R.drawable.drw_txt_speed_selector_4;
				break;
			case 5:
				resource = R.drawable.drw_txt_speed_selector_5;
				break;
			case 6:
				resource = R.drawable.drw_txt_speed_selector_6;
				break;
			case 7:
				resource = R.drawable.drw_txt_speed_selector_7;
				break;
			case 8:
				resource = R.drawable.drw_txt_speed_selector_8;
				break;
			case 9:
				resource = R.drawable.drw_txt_speed_selector_9;
				break;
			case 10:
				resource = R.drawable.drw_txt_speed_selector_10;
				break;
			}
		} else {
			switch (volume) {
			case 0:
				resource = R.drawable.bg_slider_num_00_d;
				break;
			case 1:
				resource = R.drawable.bg_slider_num_01_d;
				break;
			case 2:
				resource = R.drawable.bg_slider_num_02_d;
				break;
			case 3:
				resource = R.drawable.bg_slider_num_03_d;
				break;
			case 4:
				resource = R.drawable.bg_slider_num_04_d;
				break;
			case 5:
				resource = R.drawable.bg_slider_num_05_d;
				break;
			case 6:
				resource = R.drawable.bg_slider_num_06_d;
				break;
			case 7:
				resource = R.drawable.bg_slider_num_07_d;
				break;
			case 8:
				resource = R.drawable.bg_slider_num_08_d;
				break;
			case 9:
				resource = R.drawable.bg_slider_num_09_d;
				break;
			case 10:
				resource = R.drawable.bg_slider_num_10_d;
				break;
			}
		}

		return resource;
	}

	/**
	 * Returns one digit image from one of three colour sets, b, r and g. It shifts the digit into
	 * a combined range of 0 to 29 and then switches once. The shift assumes a digit from 0 to 9:
	 * for example, digit 12 with type 0 lands on case 12 and returns r2, and any value that ends
	 * outside 0 to 29 returns 0.
	 */
	public int getSpeedResource(int digit_speed, int type) {
		int resource = 0;

		// Type 1 moves the digit into the r range, 10 to 19, and type 2 into the g range, 20 to
		// 29. Every other type, including 0, keeps the b range. For example, digit 7 with type 2
		// becomes 27 and returns txt_vehiclespeed_g7.
		if (type == 1)
			digit_speed += 10;
		else if (type == 2)
			digit_speed += 20;

		switch (digit_speed) {
		case 0:
			resource = R.drawable.txt_vehiclespeed_b0;
			break;
		case 1:
			resource = R.drawable.txt_vehiclespeed_b1;
			break;
		case 2:
			resource = R.drawable.txt_vehiclespeed_b2;
			break;
		case 3:
			resource = R.drawable.txt_vehiclespeed_b3;
			break;
		case 4:
			resource = R.drawable.txt_vehiclespeed_b4;
			break;
		case 5:
			resource = R.drawable.txt_vehiclespeed_b5;
			break;
		case 6:
			resource = R.drawable.txt_vehiclespeed_b6;
			break;
		case 7:
			resource = R.drawable.txt_vehiclespeed_b7;
			break;
		case 8:
			resource = R.drawable.txt_vehiclespeed_b8;
			break;
		case 9:
			resource = R.drawable.txt_vehiclespeed_b9;
			break;
		case 10:
			resource = R.drawable.txt_vehiclespeed_r0;
			break;
		case 11:
			resource = R.drawable.txt_vehiclespeed_r1;
			break;
		case 12:
			resource = R.drawable.txt_vehiclespeed_r2;
			break;
		case 13:
			resource = R.drawable.txt_vehiclespeed_r3;
			break;
		case 14:
			resource = R.drawable.txt_vehiclespeed_r4;
			break;
		case 15:
			resource = R.drawable.txt_vehiclespeed_r5;
			break;
		case 16:
			resource = R.drawable.txt_vehiclespeed_r6;
			break;
		case 17:
			resource = R.drawable.txt_vehiclespeed_r7;
			break;
		case 18:
			resource = R.drawable.txt_vehiclespeed_r8;
			break;
		case 19:
			resource = R.drawable.txt_vehiclespeed_r9;
			break;
		case 20:
			resource = R.drawable.txt_vehiclespeed_g0;
			break;
		case 21:
			resource = R.drawable.txt_vehiclespeed_g1;
			break;
		case 22:
			resource = R.drawable.txt_vehiclespeed_g2;
			break;
		case 23:
			resource = R.drawable.txt_vehiclespeed_g3;
			break;
		case 24:
			resource = R.drawable.txt_vehiclespeed_g4;
			break;
		case 25:
			resource = R.drawable.txt_vehiclespeed_g5;
			break;
		case 26:
			resource = R.drawable.txt_vehiclespeed_g6;
			break;
		case 27:
			resource = R.drawable.txt_vehiclespeed_g7;
			break;
		case 28:
			resource = R.drawable.txt_vehiclespeed_g8;
			break;
		case 29:
			resource = R.drawable.txt_vehiclespeed_g9;
			break;
		}
		return resource;
	}

	/**
	 * Returns a weather_num image for one digit from 0 to 9 and 0 for anything else. A multi-digit
	 * temperature needs one call per digit, and a minus sign has no image in this method.
	 */
	public int getTemperatureResource(int digit) {
		int resource = 0;
		switch (digit) {
		case 0:
			resource = R.drawable.weather_num_00;
			break;
		case 1:
			resource = R.drawable.weather_num_01;
			break;
		case 2:
			resource = R.drawable.weather_num_02;
			break;
		case 3:
			resource = R.drawable.weather_num_03;
			break;
		case 4:
			resource = R.drawable.weather_num_04;
			break;
		case 5:
			resource = R.drawable.weather_num_05;
			break;
		case 6:
			resource = R.drawable.weather_num_06;
			break;
		case 7:
			resource = R.drawable.weather_num_07;
			break;
		case 8:
			resource = R.drawable.weather_num_08;
			break;
		case 9:
			resource = R.drawable.weather_num_09;
			break;
		}
		return resource;
	}

	/**
	 * Maps levels 0 to 4 onto the traffic images in reverse order: 0 gives img_rg_traffic5 and 4
	 * gives img_rg_traffic1, so level n gives image 5 minus n. Any other level returns 0.
	 */
	public int getTrafficLevelResource(int digit) {
		int resource = 0;
		switch (digit) {
		case 0:
			resource = R.drawable.img_rg_traffic5;
			break;
		case 1:
			resource = R.drawable.img_rg_traffic4;
			break;
		case 2:
			resource = R.drawable.img_rg_traffic3;
			break;
		case 3:
			resource = R.drawable.img_rg_traffic2;
			break;
		case 4:
			resource = R.drawable.img_rg_traffic1;
			break;
		}
		return resource;
	}

	/**
	 * Passes -1 as the type, which the two-argument version treats as matching any station type,
	 * so every code with an image gets its image regardless of type.
	 */
	static public int getSAServiceData(final String serviceData) {
        return getSAServiceData(serviceData, -1);
    }

	/**
	 * Checks serviceData against fixed code strings in order and returns the first matching icon.
	 * A code that matches a branch but fails its type test falls through the rest of the chain;
	 * since no later branch repeats that code, the result is 0. For example, "4081" with type 3
	 * fails the oil test and returns 0. A null serviceData or an unlisted code also returns 0.
	 */
	static public int getSAServiceData(final String serviceData, final int type) {
		int x = 0;
		if (serviceData != null) {
			// The 408x and 409x codes are accepted only when type is -1 or isOilStation(type) is
			// true, that is type 1, 2 or 4. The 460x codes instead require -1 or 3, so apart from
			// -1 no type passes both groups.
			if (serviceData.equals("4080") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_oil;
			} else if (serviceData.equals("4081") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_gas_sk;
			} else if (serviceData.equals("4082") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_gas_gs;
			} else if (serviceData.equals("4083") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_gas_soil;
			} else if (serviceData.equals("4084") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_gas_oilbank;
			} else if (serviceData.equals("4086") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_gas_save;
			} else if (serviceData.equals("4600") && (type == -1 || type == 3)) {
				x = R.drawable.ico_tbt_lpg;
			} else if (serviceData.equals("4601") && (type == -1 || type == 3)) {
				x = R.drawable.ico_lpg_sk;
			} else if (serviceData.equals("4602") && (type == -1 || type == 3)) {
				x = R.drawable.ico_lpg_e1;
			} else if (serviceData.equals("4603") && (type == -1 || type == 3)) {
				x = R.drawable.ico_lpg_soil;
			} else if (serviceData.equals("4604") && (type == -1 || type == 3)) {
				x = R.drawable.ico_lpg_oilbank;
			} else if (serviceData.equals("4607") && (type == -1 || type == 3)) {
				x = R.drawable.ico_lpg_gs;
			} else if (serviceData.equals("0000")) {
				// This code has no type test, so it returns the rest-area image for any type,
				// including types that the fuel codes would reject.
				x = R.drawable.ico_restarea;
			} else if (serviceData.equals("A680") || serviceData.equals("1600") || serviceData.equals("2080")
					|| serviceData.equals("4480") || serviceData.equals("1000")) {
				// These five codes map to no icon. The explicit 0 gives the same result an
				// unlisted code would get.
				x = 0;
			} else if (serviceData.equals("4091") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_brand_sk_self;
			} else if (serviceData.equals("4092") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_brand_gs_self;
			} else if (serviceData.equals("4093") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_brand_soil_self;
			} else if (serviceData.equals("4094") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_brand_oilbank_self;
			} else if (serviceData.equals("4095") && (type == -1 || isOilStation(type))) {
				x = R.drawable.ico_tbt_save_self;
			}
		}
		return x;
	}

	/**
	 * Derives a lane pattern code from the lane count and from which of the first four lanes hold
	 * 1 (LANE_FOLLOW); any other value in lane1 to lane4 counts as not following. The codes
	 * produced, 1 to 9 and 51 to 92, reappear as case labels in getPlanCode, directly or offset by
	 * 100 or 200. A result of -1 means no pattern was found.
	 */
	public static int checkLaneCode(final int count, final int lane1, final int lane2, final int lane3,
			final int lane4) {
		final int LANE_FOLLOW = 1;

		// -1 remains when count is above 9, or when none of the lanes checked for that count holds
		// 1.
		int laneId = -1;
		// For 5 to 9 lanes, only two specific lanes are examined per count, in a fixed priority: 5
		// checks lane1 then lane2, 6 checks lane2 then lane3, 7 checks lane3 then lane4, 8 checks
		// lane2 then lane4, and 9 checks lane1 then lane3. The first following lane decides the
		// code, with the tens digit from the count and the units digit 1 or 2. For example, count
		// 8 with only lane4 following gives 82.
		if (count > 4) {
			if (count == 5) {
				if (lane1 == LANE_FOLLOW) {
					laneId = 51;
				}
				else if (lane2 == LANE_FOLLOW) {
					laneId = 52;
				}
			} else if (count == 6) {
				if (lane2 == LANE_FOLLOW) {
					laneId = 61;
				}
				else if (lane3 == LANE_FOLLOW) {
					laneId = 62;
				}
			} else if (count == 7) {
				if (lane3 == LANE_FOLLOW) {
					laneId = 71;
				}
				else if (lane4 == LANE_FOLLOW) {
					laneId = 72;
				}
			} else if (count == 8) {
				if (lane2 == LANE_FOLLOW) {
					laneId = 81;
				}
				else if (lane4 == LANE_FOLLOW) {
					laneId = 82;
				}
			} else if (count == 9) {
				if (lane1 == LANE_FOLLOW) {
					laneId = 91;
				}
				else if (lane3 == LANE_FOLLOW) {
					laneId = 92;
				}
			}
		} else {
			// Single lanes map as lane1 to 1, lane2 to 2, lane3 to 3 and lane4 to 4. Pairs map as
			// lanes 1 and 2 to 5, 2 and 3 to 6, 3 and 4 to 7, 2 and 4 to 8, and 1 and 3 to 9. Only
			// the first following lane and one partner are read, so lanes 1 and 4 together give 1,
			// and lanes 1, 2 and 3 give 5. Count is not checked here, so a count of 0 or below
			// still reads the lanes.
			if (lane1 == LANE_FOLLOW) {
				if (lane2 == LANE_FOLLOW) {
					laneId = 5;
				}
				else if (lane3 == LANE_FOLLOW) {
					laneId = 9;
				}
				else {
					laneId = 1;
				}
			}
			else if (lane2 == LANE_FOLLOW) {
				if (lane3 == LANE_FOLLOW) {
					laneId = 6;
				}
				else if (lane4 == LANE_FOLLOW) {
					laneId = 8;
				}
				else {
					laneId = 2;
				}
			}
			else if (lane3 == LANE_FOLLOW) {
				if (lane4 == LANE_FOLLOW) {
					laneId = 7;
				}
				else {
					laneId = 3;
				}
			}
			else if (lane4 == LANE_FOLLOW) {
				laneId = 4;
			}
		}
		return laneId;
	}

	/**
	 * Returns null for a null context, an empty string when routeOption has no title, and
	 * otherwise the localized text for the id from getRPOptionTitleText. That helper does not
	 * touch context, so the null check is what keeps getString from being called on null.
	 */
	public String getRPOptionTitleString(Context context,
			int routeOption) {

		if (context == null)
			return null;

		int resourceID = getRPOptionTitleText(context, routeOption);

		if (resourceID == 0)
			return "";
		else
			return context.getString(resourceID);
	}

	/**
	 * The switch matches exact values only, each a single power of two (1, 8, 64, 128, 256, 512).
	 * A combined value such as 64 | 128 = 192 therefore hits default and returns 0. The title
	 * suffix order differs from the numeric order: 1 gives text_1, 64 text_2, 128 text_3, 512
	 * text_4, 256 text_5 and 8 text_6.
	 */
	public int getRPOptionTitleText(Context context, int routeOption) {

		int resourceID;
		switch (routeOption) {
		case 512:
			resourceID = R.string.str_rp_route_select_control_title_text_4;
			break;
		case 64:
			resourceID = R.string.str_rp_route_select_control_title_text_2;
			break;
		case 1:
			resourceID = R.string.str_rp_route_select_control_title_text_1;
			break;
		case 128:
			resourceID = R.string.str_rp_route_select_control_title_text_3;
			break;
		case 256:
			resourceID = R.string.str_rp_route_select_control_title_text_5;
			break;
		case 8:
			resourceID = R.string.str_rp_route_select_control_title_text_6;
			break;
		default:
			resourceID = 0;
			break;
		}

		return resourceID;
	}

	/**
	 * Image counterpart of getRPOptionTitleText for the same six options, resolved through the
	 * theme of context so the image follows the active theme. An option without a case skips
	 * resolution and returns 0 from the untouched TypedValue. Context must be non-null for any
	 * matched option.
	 */
	public int getRPOptionTitleImage(Context context,int routeOption) {

		TypedValue typedvalueattr = new TypedValue();

		switch (routeOption) {
		case 512:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_4, typedvalueattr, true);
			break;
		case 64:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_2, typedvalueattr, true);
			break;
		case 1:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_1, typedvalueattr, true);
			break;
		case 128:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_3, typedvalueattr, true);
			break;
		case 256:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_5, typedvalueattr, true);
			break;
		case 8:
			context.getTheme().resolveAttribute(ResourceIds.rp_route_select_control_title_image_6, typedvalueattr, true);
			break;
		}

		return typedvalueattr.resourceId;
	}

	/**
	 * Returns the day or night image for weather types 1 to 12, chosen by isDAY; 0 and any other
	 * type return 0.
	 */
	public int getWeatherImages(int weatherType, boolean isDAY){
		int imgId = 0;
		switch (weatherType) {
			case 1:
				imgId = isDAY ? R.drawable.weather_01_day : R.drawable.weather_01_night; break;
			case 2:
				imgId = isDAY ? R.drawable.weather_02_day : R.drawable.weather_02_night; break;
			case 3:
				imgId = isDAY ? R.drawable.weather_03_day : R.drawable.weather_03_night; break;
			case 4:
				imgId = isDAY ? R.drawable.weather_04_day : R.drawable.weather_04_night; break;
			case 5:
				imgId = isDAY ? R.drawable.weather_05_day : R.drawable.weather_05_night; break;
			case 6:
				imgId = isDAY ? R.drawable.weather_06_day : R.drawable.weather_06_night; break;
			case 7:
				imgId = isDAY ? R.drawable.weather_07_day : R.drawable.weather_07_night; break;
			case 8:
				imgId = isDAY ? R.drawable.weather_08_day : R.drawable.weather_08_night; break;
			case 9:
				imgId = isDAY ? R.drawable.weather_09_day : R.drawable.weather_09_night; break;
			case 10:
				imgId = isDAY ? R.drawable.weather_10_day : R.drawable.weather_10_night; break;
			case 11:
				imgId = isDAY ? R.drawable.weather_11_day : R.drawable.weather_11_night; break;
			case 12:
				imgId = isDAY ? R.drawable.weather_12_day : R.drawable.weather_12_night; break;
			default:
				imgId =  0; break;
		}

		return imgId;
	}
	/**
	 * Returns a hipass icon for a zero-based index. Unlike most lookups here it never returns 0,
	 * because unmatched input falls back to a fixed icon.
	 */
	public static int getImageHighpass(int index){
		int imgHighpass;
		// Adding 1 converts the zero-based index to the one-based drawable numbering: index 0
		// gives ico_hipass_1 and index 19 gives ico_hipass_20.
		switch (index + 1) {
			case 1:
				imgHighpass = R.drawable.ico_hipass_1; break;
			case 2:
				imgHighpass = R.drawable.ico_hipass_2; break;
			case 3:
				imgHighpass = R.drawable.ico_hipass_3; break;
			case 4:
				imgHighpass = R.drawable.ico_hipass_4; break;
			case 5:
				imgHighpass = R.drawable.ico_hipass_5; break;
			case 6:
				imgHighpass = R.drawable.ico_hipass_6; break;
			case 7:
				imgHighpass = R.drawable.ico_hipass_7; break;
			case 8:
				imgHighpass = R.drawable.ico_hipass_8; break;
			case 9:
				imgHighpass = R.drawable.ico_hipass_9; break;
			case 10:
				imgHighpass = R.drawable.ico_hipass_10; break;
			case 11:
				imgHighpass = R.drawable.ico_hipass_11; break;
			case 12:
				imgHighpass = R.drawable.ico_hipass_12; break;
			case 13:
				imgHighpass = R.drawable.ico_hipass_13; break;
			case 14:
				imgHighpass = R.drawable.ico_hipass_14; break;
			case 15:
				imgHighpass = R.drawable.ico_hipass_15; break;
			case 16:
				imgHighpass = R.drawable.ico_hipass_16; break;
			case 17:
				imgHighpass = R.drawable.ico_hipass_17; break;
			case 18:
				imgHighpass = R.drawable.ico_hipass_18; break;
			case 19:
				imgHighpass = R.drawable.ico_hipass_19; break;
			case 20:
				imgHighpass = R.drawable.ico_hipass_20; break;

			// Negative indexes and indexes of 20 or more all show ico_hipass_12, the same image as
			// index 11.
			default:
				imgHighpass = R.drawable.ico_hipass_12;

		}
		return imgHighpass;

	}

	/**
	 * At night, 100 is added so the limit lands in the drivesafe2 set. A limit of 20 has no night
	 * image, so it keeps the day image. For example, 60 at night
	 * becomes 160 and gives txt_drivesafe2_num60. Only multiples of ten have an image, so a limit
	 * of 65 gives 0 day or night.
	 */
	public int getCameraLimitSpeedResource(int nLimitSpeed, boolean isDay) {
		int drawableId = 0;

		if(!isDay && nLimitSpeed != 20){
			nLimitSpeed += 100;
		}

		// The switch cannot tell whether 100 was added, so a daytime value from 130 to 220 also
		// returns a drivesafe2 image; e.g. day 150 gives txt_drivesafe2_num50. At night the
		// highest mapped limit is 120, because 220 is the last case, so a night limit of 130 gives
		// 0.
		switch (nLimitSpeed) {
			case 20:
				drawableId = R.drawable.txt_drivesafe_num20;
				break;
			case 30:
				drawableId = R.drawable.txt_drivesafe_num30;
				break;
			case 40:
				drawableId = R.drawable.txt_drivesafe_num40;
				break;
			case 50:
				drawableId = R.drawable.txt_drivesafe_num50;
				break;
			case 60:
				drawableId = R.drawable.txt_drivesafe_num60;
				break;
			case 70:
				drawableId = R.drawable.txt_drivesafe_num70;
				break;
			case 80:
				drawableId = R.drawable.txt_drivesafe_num80;
				break;
			case 90:
				drawableId = R.drawable.txt_drivesafe_num90;
				break;
			case 100:
				drawableId = R.drawable.txt_drivesafe_num100;
				break;
			case 110:
				drawableId = R.drawable.txt_drivesafe_num110;
				break;
			case 120:
				drawableId = R.drawable.txt_drivesafe_num120;
				break;

			case 130:
				drawableId = R.drawable.txt_drivesafe2_num30;
				break;
			case 140:
				drawableId = R.drawable.txt_drivesafe2_num40;
				break;
			case 150:
				drawableId = R.drawable.txt_drivesafe2_num50;
				break;
			case 160:
				drawableId = R.drawable.txt_drivesafe2_num60;
				break;
			case 170:
				drawableId = R.drawable.txt_drivesafe2_num70;
				break;
			case 180:
				drawableId = R.drawable.txt_drivesafe2_num80;
				break;
			case 190:
				drawableId = R.drawable.txt_drivesafe2_num90;
				break;
			case 200:
				drawableId = R.drawable.txt_drivesafe2_num100;
				break;
			case 210:
				drawableId = R.drawable.txt_drivesafe2_num110;
				break;
			case 220:
				drawableId = R.drawable.txt_drivesafe2_num120;
				break;
		}
		return drawableId;
	}
	/**
	 * True only for station types 1, 2 and 4. getSAServiceData uses it to gate one group of fuel
	 * codes and tests type 3 separately for the other group.
	 */
	public static boolean isOilStation(int stationType) {
		if (stationType == 1 || stationType == 2 || stationType == 4) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Turns a lane code, in the form checkLaneCode produces, into a lane icon. laneType 1 and 2
	 * offset the code before the switch; any other laneType leaves it unchanged and selects the
	 * yellow images. For example, laneType 2 with code 62 becomes 262 and returns ico_lane_05_red.
	 */
	public static int getPlanCode(int laneType, int laneCode){

		// the lane type shifts the code into the default (1xx) or red (2xx) image range
		if(laneType == 1)
			laneCode += 100;
		else if(laneType == 2)
			laneCode += 200;

		int resource = 0;
		// The three image sets do not cover the same codes. The yellow and red sets map 1 to 4 and
		// 51 to 92 but not 5 to 9, while the default set maps 101 to 109 but none of 151 to 192.
		// So code 5 with laneType 0 returns 0, but with laneType 1 it returns ico_lane_06_default.
		// A -1 from checkLaneCode gives 0 for any laneType, since -1, 99 and 199 have no case.
		switch (laneCode) {
			case 1:
				resource = R.drawable.ico_lane_03_yellow; break;
			case 2:
				resource = R.drawable.ico_lane_02_yellow; break;
			case 3:
				resource = R.drawable.ico_lane_01_yellow; break;
			case 4:
				resource = R.drawable.ico_lane_02_yellow_r; break;
			case 51:
				resource = R.drawable.ico_lane_07_yellow; break;
			case 52:
				resource = R.drawable.ico_lane_06_yellow; break;
			case 61:
				resource = R.drawable.ico_lane_04_yellow; break;
			case 62:
				resource = R.drawable.ico_lane_05_yellow; break;
			case 71:
				resource = R.drawable.ico_lane_05_yellow_r; break;
			case 72:
				resource = R.drawable.ico_lane_04_yellow_r; break;
			case 81:
				resource = R.drawable.ico_lane_09_yellow; break;
			case 82:
				resource = R.drawable.ico_lane_09_yellow_r; break;
			case 91:
				resource = R.drawable.ico_lane_11_yellow; break;
			case 92:
				resource = R.drawable.ico_lane_10_yellow; break;
			case 101:
				resource = R.drawable.ico_lane_03_default; break;
			case 102:
				resource = R.drawable.ico_lane_02_default; break;
			case 103:
				resource = R.drawable.ico_lane_01_default; break;
			case 104:
				resource = R.drawable.ico_lane_02_default_r; break;
			case 105:
				resource = R.drawable.ico_lane_06_default; break;
			case 106:
				resource = R.drawable.ico_lane_04_default; break;
			case 107:
				resource = R.drawable.ico_lane_04_default_r; break;
			case 108:
				resource = R.drawable.ico_lane_09_default; break;
			case 109:
				resource = R.drawable.ico_lane_10_default; break;
			case 201:
				resource = R.drawable.ico_lane_03_red; break;
			case 202:
				resource = R.drawable.ico_lane_02_red; break;
			case 203:
				resource = R.drawable.ico_lane_01_red; break;
			case 204:
				resource = R.drawable.ico_lane_02_red_r; break;
			case 251:
				resource = R.drawable.ico_lane_07_red; break;
			case 252:
				resource = R.drawable.ico_lane_06_red; break;
			case 261:
				resource = R.drawable.ico_lane_04_red; break;
			case 262:
				resource = R.drawable.ico_lane_05_red; break;
			case 271:
				resource = R.drawable.ico_lane_05_red_r; break;
			case 272:
				resource = R.drawable.ico_lane_04_red_r; break;
			case 281:
				resource = R.drawable.ico_lane_09_red; break;
			case 282:
				resource = R.drawable.ico_lane_09_red_r; break;
			case 291:
				resource = R.drawable.ico_lane_11_red; break;
			case 292:
				resource = R.drawable.ico_lane_10_red; break;
		}
		
		return resource;
	}

	/**
	 * Returns a background image for a camera type code; codes without a case, such as 196, return
	 * 0. Calls for 195 or 197 change object state, so two calls for the same camera return
	 * different images, and calling the method just to read the image still advances the toggle.
	 */
	public int getSafeControlBackgroundResource(int cameraType) {
		int imageId = 0;

		switch (cameraType)
		{
			case 195:
			case 197:
				// alternates between the two images on every call
				if(alternateArrow)
					imageId = R.drawable.bg_ar160;
				else
					imageId = R.drawable.bg_ar161;
				alternateArrow = !alternateArrow;
				break;
			case 99:
				imageId = R.drawable.bg_ar164; break;
			case 111:
				imageId = R.drawable.bg_ar111; break;
			case 112:
				imageId = R.drawable.bg_ar112; break;
			case 113:
				imageId = R.drawable.bg_ar113; break;
			case 118:
				imageId = R.drawable.bg_ar118; break;
			case 122:
				imageId = R.drawable.bg_ar122; break;
			case 123:
				imageId = R.drawable.bg_ar123; break;
			case 124:
				imageId = R.drawable.bg_ar124; break;
			case 127:
				imageId = R.drawable.bg_ar127; break;
			case 129:
				imageId = R.drawable.bg_ar129; break;
			case 135:
				imageId = R.drawable.bg_ar135; break;
			case 150:
				imageId = R.drawable.bg_drivesafe_blue; break;
			case 198:
				imageId = R.drawable.bg_ar162; break;
			case 199:
				imageId = R.drawable.bg_ar163; break;
			case 200:
				imageId = R.drawable.bg_drivesafe_red; break;
			case 231:
				imageId = R.drawable.bg_ar143; break;
			case 246:
				imageId = R.drawable.bg_ar145; break;
			case 247:
				imageId = R.drawable.bg_ar146; break;
			case 248:
				imageId = R.drawable.bg_ar147; break;
			case 249:
				imageId = R.drawable.bg_ar148; break;
			case 250:
				imageId = R.drawable.bg_ar149; break;
			case 251:
				imageId = R.drawable.bg_ar150; break;
			case 253:
				imageId = R.drawable.bg_ar151; break;
			case 254:
				imageId = R.drawable.bg_ar152; break;
		}

		return imageId;
	}

	/**
	 * Returns a turn icon from the r1 set when isMovement is true and from the r2 set otherwise;
	 * most cases pick the image with the same number. Some inputs share images: 1 and 11 both give
	 * the _1 images, and 2 and 8 both give the _2 images. Codes 13, 14 and any other value without
	 * a case give 0 after a logged warning.
	 */
	public int getTurnIconResource(int turnType, boolean isMovement) {
		int resource = 0;
		switch (turnType) {
			case 0:
				if (isMovement) {
					resource = R.drawable.r1_0;
				} else {
					resource = R.drawable.r2_0;
				}
				break;
			case 1:
			case 11:
				if (isMovement) {
					resource = R.drawable.r1_1;
				} else {
					resource = R.drawable.r2_1;
				}
				break;
			case 2:
			case 8:
				if (isMovement) {
					resource = R.drawable.r1_2;
				} else {
					resource = R.drawable.r2_2;
				}
				break;
			case 3:
				if (isMovement) {
					resource = R.drawable.r1_3;
				} else {
					resource = R.drawable.r2_3;
				}
				break;
			case 6:
				if (isMovement) {
					resource = R.drawable.r1_6;
				} else {
					resource = R.drawable.r2_6;
				}
				break;
			case 4:
				if (isMovement) {
					resource = R.drawable.r1_4;
				} else {
					resource = R.drawable.r2_4;
				}
				break;
			case 7:
				if (isMovement) {
					resource = R.drawable.r1_7;
				} else {
					resource = R.drawable.r2_7;
				}
				break;
			case 86:
				if (isMovement) {
					resource = R.drawable.r1_86;
				} else {
					resource = R.drawable.r2_86;
				}
				break;
			case 87:
				if (isMovement) {
					resource = R.drawable.r1_87;
				} else {
					resource = R.drawable.r2_87;
				}
				break;
			// Code 95 uses the images numbered 200 rather than 95.
			case 95:
				if (isMovement) {
					resource = R.drawable.r1_200;
				} else {
					resource = R.drawable.r2_200;
				}

				break;
			case 96:
				if (isMovement) {
					resource = R.drawable.r1_96;
				} else {
					resource = R.drawable.r2_96;
				}
				break;
			// Code 97 uses the images named 1_2.
			case 97:
				if (isMovement) {
					resource = R.drawable.r1_1_2;
				} else {
					resource = R.drawable.r2_1_2;
				}
				break;
			case 5:
				if (isMovement) {
					resource = R.drawable.r1_5;
				} else {
					resource = R.drawable.r2_5;
				}
				break;
			case 9:
				if (isMovement) {
					resource = R.drawable.r1_9;
				} else {
					resource = R.drawable.r2_9;
				}
				break;
			case 10:
				if (isMovement) {
					resource = R.drawable.r1_10;
				} else {
					resource = R.drawable.r2_10;
				}
				break;
			case 15:
				if (isMovement) {
					resource = R.drawable.r1_15;
				} else {
					resource = R.drawable.r2_15;
				}
				break;
			case 16:
				if (isMovement) {
					resource = R.drawable.r1_16;
				} else {
					resource = R.drawable.r2_16;
				}
				break;
			case 17:
				if (isMovement) {
					resource = R.drawable.r1_17;
				} else {
					resource = R.drawable.r2_17;
				}
				break;
			case 18:
				if (isMovement) {
					resource = R.drawable.r1_18;
				} else {
					resource = R.drawable.r2_18;
				}
				break;
			case 19:
				if (isMovement) {
					resource = R.drawable.r1_19;
				} else {
					resource = R.drawable.r2_19;
				}
				break;
			case 20:
				if (isMovement) {
					resource = R.drawable.r1_20;
				} else {
					resource = R.drawable.r2_20;
				}
				break;
			case 21:
				if (isMovement) {
					resource = R.drawable.r1_21;
				} else {
					resource = R.drawable.r2_21;
				}
				break;
			case 22:
				if (isMovement) {
					resource = R.drawable.r1_22;
				} else {
					resource = R.drawable.r2_22;
				}
				break;
			case 23:
				if (isMovement) {
					resource = R.drawable.r1_23;
				} else {
					resource = R.drawable.r2_23;
				}
				break;
			case 24:
				if (isMovement) {
					resource = R.drawable.r1_24;
				} else {
					resource = R.drawable.r2_24;
				}
				break;
			case 25:
				if (isMovement) {
					resource = R.drawable.r1_25;
				} else {
					resource = R.drawable.r2_25;
				}
				break;
			case 26:
				if (isMovement) {
					resource = R.drawable.r1_26;
				} else {
					resource = R.drawable.r2_26;
				}
				break;
			case 27:
				if (isMovement) {
					resource = R.drawable.r1_27;
				} else {
					resource = R.drawable.r2_27;
				}
				break;
			case 28:
				if (isMovement) {
					resource = R.drawable.r1_28;
				} else {
					resource = R.drawable.r2_28;
				}
				break;

			case 30:
				if (isMovement) {
					resource = R.drawable.r1_30;
				} else {
					resource = R.drawable.r2_30;
				}
				break;
			case 31:
				if (isMovement) {
					resource = R.drawable.r1_31;
				} else {
					resource = R.drawable.r2_31;
				}
				break;
			case 32:
				if (isMovement) {
					resource = R.drawable.r1_32;
				} else {
					resource = R.drawable.r2_32;
				}
				break;
			case 33:
				if (isMovement) {
					resource = R.drawable.r1_33;
				} else {
					resource = R.drawable.r2_33;
				}
				break;
			// Codes 103 to 105 are rotated against the image numbers: 104 gives the 103 images,
			// 105 gives the 104 images, and 103 gives the 105 images.
			case 104:
				if (isMovement) {
					resource = R.drawable.r1_103;
				} else {
					resource = R.drawable.r2_103;
				}
				break;
			case 105:
				if (isMovement) {
					resource = R.drawable.r1_104;
				} else {
					resource = R.drawable.r2_104;
				}
				break;
			case 103:
				if (isMovement) {
					resource = R.drawable.r1_105;
				} else {
					resource = R.drawable.r2_105;
				}
				break;
			case 29:
				if (isMovement) {
					resource = R.drawable.r1_29;
				} else {
					resource = R.drawable.r2_29;
				}
				break;
			case 34:
				if (isMovement) {
					resource = R.drawable.r1_34;
				} else {
					resource = R.drawable.r2_34;
				}
				break;
			case 35:
				if (isMovement) {
					resource = R.drawable.r1_35;
				} else {
					resource = R.drawable.r2_35;
				}
				break;
			case 36:
				if (isMovement) {
					resource = R.drawable.r1_36;
				} else {
					resource = R.drawable.r2_36;
				}
				break;
			case 37:
				if (isMovement) {
					resource = R.drawable.r1_37;
				} else {
					resource = R.drawable.r2_37;
				}
				break;
			case 38:
				if (isMovement) {
					resource = R.drawable.r1_38;
				} else {
					resource = R.drawable.r2_38;
				}
				break;
			case 39:
				if (isMovement) {
					resource = R.drawable.r1_39;
				} else {
					resource = R.drawable.r2_39;
				}
				break;
			case 40:
				if (isMovement) {
					resource = R.drawable.r1_40;
				} else {
					resource = R.drawable.r2_40;
				}
				break;
			case 41:
				if (isMovement) {
					resource = R.drawable.r1_41;
				} else {
					resource = R.drawable.r2_41;
				}
				break;
			case 42:
				if (isMovement) {
					resource = R.drawable.r1_42;
				} else {
					resource = R.drawable.r2_42;
				}
				break;
			case 43:
				if (isMovement) {
					resource = R.drawable.r1_43;
				} else {
					resource = R.drawable.r2_43;
				}
				break;
			case 44:
				if (isMovement) {
					resource = R.drawable.r1_44;
				} else {
					resource = R.drawable.r2_44;
				}
				break;
			case 45:
				if (isMovement) {
					resource = R.drawable.r1_45;
				} else {
					resource = R.drawable.r2_45;
				}
				break;
			case 46:
				if (isMovement) {
					resource = R.drawable.r1_46;
				} else {
					resource = R.drawable.r2_46;
				}
				break;
			case 47:
				if (isMovement) {
					resource = R.drawable.r1_47;
				} else {
					resource = R.drawable.r2_47;
				}
				break;
			case 48:
				if (isMovement) {
					resource = R.drawable.r1_48;
				} else {
					resource = R.drawable.r2_48;
				}
				break;
			case 49:
				if (isMovement) {
					resource = R.drawable.r1_49;
				} else {
					resource = R.drawable.r2_49;
				}
				break;
			case 50:
				if (isMovement) {
					resource = R.drawable.r1_50;
				} else {
					resource = R.drawable.r2_50;
				}
				break;
			case 52:
				if (isMovement) {
					resource = R.drawable.r1_52;
				} else {
					resource = R.drawable.r2_52;
				}
				break;
			case 51:
				if (isMovement) {
					resource = R.drawable.r1_51;
				} else {
					resource = R.drawable.r2_51;
				}
				break;
			case 12:
				if (isMovement) {
					resource = R.drawable.r1_12;
				} else {
					resource = R.drawable.r2_12;
				}
				break;
		}

		// An unmapped turn type is logged as a warning with its number and still returned as 0, so
		// the caller has to handle the 0.
		if(resource == 0)
			Log.w("ResourceManager","resource is empty "+turnType);

		return resource;
	};

	/**
	 * Returns the localized name of a turn type. The grouping differs from getTurnIconResource:
	 * several types with their own icons share one name here. Many types that have icons, such as
	 * 23 to 33, 44 to 47, 50 to 52, 95, 104 and 105, have no case here and leave resid at 0.
	 */
	static public String getTurnStringResource(final Context context, final int turnType) {
		int resid = 0;
		switch (turnType) {
			case 0:
				resid = R.string.str_rg_name_turn;
				break;
			case 1:
			case 11:
				resid = R.string.str_rg_name_turn_left;
				break;
			case 2:
			case 8:
				resid = R.string.str_rg_name_turn_right;
				break;
			case 3:
				resid = R.string.str_rg_name_turn_left_side;
				break;
			case 4:
				resid = R.string.str_rg_name_turn_right_side;
				break;
			case 5:
				resid = R.string.str_rg_name_turn_uturn;
				break;
			case 6:
				resid = R.string.str_rg_name_turn_pturn;
				break;
			case 7:
				resid = R.string.str_rg_name_turn_1_clock;
				break;
			case 9:
				resid = R.string.str_rg_name_turn_5_clock;
				break;
			case 10:
				resid = R.string.str_rg_name_turn_7_clock;
				break;
			case 12:
				resid = R.string.str_rg_name_turn_11_clock;
				break;
			case 15:
				resid = R.string.str_rg_name_turn_rotary_7;
				break;
			case 16:
				resid = R.string.str_rg_name_turn_rotary_8;
				break;
			case 17:
				resid = R.string.str_rg_name_turn_rotary_9;
				break;
			case 18:
				resid = R.string.str_rg_name_turn_rotary_10;
				break;
			case 19:
				resid = R.string.str_rg_name_turn_rotary_11;
				break;
			case 20:
				resid = R.string.str_rg_name_turn_rotary_12;
				break;
			case 21:
				resid = R.string.str_rg_name_turn_rotary_1;
				break;
			case 22:
				resid = R.string.str_rg_name_turn_rotary_2;
				break;
			// 86 and 87 give the same ferry string, though getTurnIconResource shows them with
			// different images.
			case 86:
			case 87:
				resid = R.string.str_rg_name_ferry;
				break;

			case 96:
				resid = R.string.str_rg_name_turn_divide_and_join;
				break;
			case 97:
				resid = R.string.str_rg_name_turn_left_caution;
				break;
			// Overpass and underpass codes are grouped: 34 to 36 and 39 to 41 each share one name,
			// while 37 to 38 and 42 to 43 share the side variants.
			case 34:
			case 35:
			case 36:
				resid = R.string.str_rg_name_overpass;
				break;
			case 37:
			case 38:
				resid = R.string.str_rg_name_overpass_side;
				break;
			case 39:
			case 40:
			case 41:
				resid = R.string.str_rg_name_underpass;
				break;
			case 42:
			case 43:
				resid = R.string.str_rg_name_underpass_side;
				break;
			case 103:
				resid = R.string.str_destination;
				break;
			case 49:
				resid = R.string.str_rg_name_enter_sa;
				break;
			case 48:
				resid = R.string.str_rg_name_sa;
				break;
		}
		// The catch covers any Exception, so a null context, which throws NullPointerException
		// here, also ends in a single space, as does any failed lookup. An unmatched type reaches
		// this call with resid 0.
		try {
			return context.getString(resid);
		} catch (Exception e) {
			return " ";
		}
	}

}
