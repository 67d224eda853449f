/*
 * A RelativeLayout compound view that shows one number (distance, speed, temperature, elapsed time
 * or clock time) either as a row of digit images or as plain text. The constructor reads a type
 * attribute, picks a layout from it and from the product's image-or-text setting, and
 * inflateLayout inflates that layout and binds the views it contains. layoutResId records the
 * chosen layout. Each setter branches on it, then either splits the value into decimal digits and
 * asks the NavImageResources mapper for each digit's drawable, or writes formatted text. Only the
 * fields bound for the current layout are non-null, so callers must use the setter that matches
 * the control's type.
 */
package com.selbetix.obn.ui.rg;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.utils.NavImageResources;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RGNumericControl 
extends RelativeLayout 
{

	/**
	 * Digit slots in display order. For distance layouts they are hundreds, tens, ones and first
	 * fraction digit, and the same order is used for the ints from toDigitArray. Temperature binds
	 * two slots and speed binds three.
	 */
	ImageView[] digitImages = new ImageView[4];
	ImageView dotImage = null;
	ImageView fractionImage = null;
	ImageView unitImage = null;
	ImageView ampmImage = null;
	ImageView minusImage = null;

	TextView	primaryText = null;
	TextView	secondaryText = null;

	TextView	minText = null;
	TextView	minUnitText = null;

	/**
	 * The raw obn_rg_numeric_control_type attribute value. It picks the layout and is also passed
	 * to the resource mapper so each type can use its own digit and unit drawables.
	 */
	int controlType = 0;

	NavImageResources resourceMapper;

	/**
	 * The last string drawn by setDistanceMeter, used to skip redrawing when the rounded text has
	 * not changed.
	 */
	private String lastDistanceText;

	/**
	 * The layout inflated by inflateLayout. Every setter compares against it to know which views
	 * exist.
	 */
	private int layoutResId;

	public RGNumericControl(Context context) {
		this(context, null);
	}

	public RGNumericControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGNumericControl(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Without attrs, or with a type not listed below (such as 7), the control falls back to the
	 * large image distance layout. Types 3, 4 and 12 always use image layouts and types 8 to 11
	 * always use text layouts. A null resourceMapper is replaced with a default one in
	 * inflateLayout.
	 */
	public RGNumericControl(Context context, AttributeSet attrs, int defStyle, NavImageResources resourceMapper) {
		super(context, attrs, defStyle);

		this.resourceMapper = resourceMapper;

		int layoutId = R.layout.rg_numeric_control_large;	// default

		if(attrs!=null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.obn, 0,0);

			controlType = a.getInt(R.styleable.obn_rg_numeric_control_type, 0);

			switch(controlType)
			{
			case 0: 	// distance
				layoutId = R.layout.rg_numeric_control_large;

	             if(!ProductConfig.RouteGuidanceSettings.UseImageNumericControl)
	             {
	            	 layoutId = R.layout.rg_numeric_control_large_text;
	             }

				break;
			case 1:
				layoutId = ProductConfig.RouteGuidanceSettings.UseImageNumericControl?R.layout.rg_numeric_control_small
				:R.layout.rg_numeric_control_small_text;
				break;
			case 2: 	// temperature
				layoutId =ProductConfig.RouteGuidanceSettings.UseImageNumericControl?R.layout.rg_numeric_control_temperature
				:R.layout.rg_numeric_control_temperature_text;
				break;
			case 3: 	// time
				layoutId = R.layout.rg_numeric_control_time;
				break;
			case 4: 	// speed
				layoutId = R.layout.rg_numeric_control_speed;
				break;
			case 5:
				layoutId = ProductConfig.RouteGuidanceSettings.UseImageNumericControl?R.layout.rg_numeric_control_time_calvevel
				:R.layout.rg_numeric_control_time_calvevel_text;
				break;
			case 6: 	// clock
				layoutId = ProductConfig.RouteGuidanceSettings.UseImageNumericControl?R.layout.rg_numeric_control_clock
				:R.layout.rg_numeric_control_clock_text;
				break;
			case 8:
				layoutId = R.layout.rg_numeric_control_rg_tbt_list_distance;
				break;
			case 9:
				layoutId = R.layout.rg_numeric_control_time_calvevel_text;
				break;
			case 10:
				layoutId = R.layout.rg_numeric_control_temperature_text;
				break;
			case 11:
				layoutId = R.layout.rg_numeric_control_congestion_distance_text;
				break;
			case 12: 	// distance
				layoutId = R.layout.rg_numeric_control_large_land;
				break;
			}

			// TypedArray instances are pooled and must be recycled after reading.
			a.recycle();
		}

		inflateLayout(layoutId);
	}

	// right-aligns the integer digits; the last slot holds the first fraction digit
	int[] toDigitArray(String str, int max_length) {
		// String.format in getDistanceString uses the default locale, which may write a comma as
		// the decimal separator, so commas are normalised before the split.
		str = str.replace(",", ".");
		int[] rt = new int[max_length];
		String[] split1 = str.split("\\.");
		String strt = null;
		String strf = null;
		if (split1.length == 2) {
			strt = split1[0];
			strf = split1[1];
		} else {
			strt = str;
		}

		int len = strt.length();
		// The integer part fills the slots just before the last one. Example with "1.2" and length
		// 4: len 1, pos 2, giving [0,0,1,2]. With "850", pos is 0, giving [8,5,0,0]. An integer
		// part of four or more digits makes pos negative and returns all zeros.
		int pos = max_length - len - 1;
		if (pos < 0) {
			return rt;
		}

		for (int i = 0; i < len; i++) {
			// The integer part is a prefix of str, so indexing str here reads the same characters
			// as strt.
			rt[i + pos] = Character.digit(str.charAt(i), 10);
		}
		if (strf != null) {
			// Only the first fraction digit is kept, which matches the one decimal place produced
			// by getDistanceString.
			rt[max_length - 1] = Character.digit(strf.charAt(0), 10);
		}
		return rt;
	}

	protected void inflateLayout(int layoutId)
	{
		// The layout is attached directly to this RelativeLayout, and the findViewById calls below
		// search its children.
		inflate(getContext(), layoutId, this);
		this.layoutResId = layoutId;

		if(resourceMapper==null)
			resourceMapper = new NavImageResources();

		// Each branch binds only the views its layout has. Fields for other layouts stay null.
		if(layoutId==R.layout.rg_numeric_control_large ||
				layoutId==R.layout.rg_numeric_control_large_land ||
				layoutId==R.layout.rg_numeric_control_small)	// distance
		{
			digitImages[0] = (ImageView)findViewById(R.id.id_rg_numeric_control_100);
			digitImages[1] = (ImageView)findViewById(R.id.id_rg_numeric_control_10);
			digitImages[2] = (ImageView)findViewById(R.id.id_rg_numeric_control_1);
			dotImage = (ImageView)findViewById(R.id.id_rg_numeric_control_dot);
			digitImages[3] = (ImageView)findViewById(R.id.id_rg_numeric_control_f1);

			unitImage = (ImageView)findViewById(R.id.id_rg_numeric_control_unit);

			// The fraction digit is both a digit slot and the view whose visibility follows the
			// dot and fraction flags in setDistanceMeter.
			fractionImage = digitImages[3];
		}
		else if(layoutId==R.layout.rg_numeric_control_temperature)	// temperature
		{
			digitImages[0] = (ImageView)findViewById(R.id.id_rg_numeric_control_10);
			digitImages[1] = (ImageView)findViewById(R.id.id_rg_numeric_control_1);

			unitImage = (ImageView)findViewById(R.id.id_rg_numeric_control_unit);

			minusImage = (ImageView)findViewById(R.id.id_rg_numeric_control_minus);
		}
		else if(layoutId==R.layout.rg_numeric_control_time ||
				layoutId==R.layout.rg_numeric_control_time_calvevel ||
				layoutId==R.layout.rg_numeric_control_clock)	// time
		{
			digitImages[0] = (ImageView)findViewById(R.id.id_rg_numeric_control_hour_10);
			digitImages[1] = (ImageView)findViewById(R.id.id_rg_numeric_control_hour_1);

			unitImage = (ImageView)findViewById(R.id.id_rg_numeric_control_unit);

			digitImages[2] = (ImageView)findViewById(R.id.id_rg_numeric_control_minute_10);
			digitImages[3] = (ImageView)findViewById(R.id.id_rg_numeric_control_minute_1);

			ampmImage = (ImageView)findViewById(R.id.id_rg_numeric_control_min_unit);
		}
		else if(layoutId==R.layout.rg_numeric_control_speed)	// speed
		{
			digitImages[0] = (ImageView)findViewById(R.id.id_rg_numeric_control_100);
			digitImages[1] = (ImageView)findViewById(R.id.id_rg_numeric_control_10);
			digitImages[2] = (ImageView)findViewById(R.id.id_rg_numeric_control_1);
		}
		else if(layoutId==R.layout.rg_numeric_control_large_text ||
				layoutId==R.layout.rg_numeric_control_small_text ||
				layoutId==R.layout.rg_numeric_control_clock_text ||
				layoutId==R.layout.rg_numeric_control_temperature_text ||
				layoutId==R.layout.rg_numeric_control_rg_tbt_list_distance ||
				layoutId==R.layout.rg_numeric_control_congestion_distance_text)
		{
			primaryText = (TextView) findViewById(R.id.id_rg_numeric_control_text);
			secondaryText = (TextView) findViewById(R.id.id_rg_numeric_control_text_unit);
		}
		else if(layoutId==R.layout.rg_numeric_control_time_calvevel_text)
		{
			primaryText = (TextView) findViewById(R.id.id_rg_numeric_control_hour_text);
			secondaryText = (TextView) findViewById(R.id.id_rg_numeric_control_hour_unit_text);

			minText = (TextView) findViewById(R.id.id_rg_numeric_control_min_text);
			minUnitText = (TextView) findViewById(R.id.id_rg_numeric_control_min_unit_text);
		}
	}

	/**
	 * Negative values are drawn as 0. Under 1000 m the text is whole metres. From 100 km upward it
	 * is whole kilometres, truncated. In between, subtracting just under 0.05 before the
	 * one-decimal rounding of %.1f makes it truncate to tenths: 1299 gives 1.249001, which prints
	 * as "1.2".
	 */
	public String getDistanceString(int value) {
		if (value < 0) {
			value = 0;
		}
		String text;
		if (value >= 1000) {
			float valuef = value / 1000.0f;

			if (valuef >= 100) {
				text = String.format("%d", (int) valuef);
			} else {
				text = String.format("%.1f", valuef - 0.049999);
			}
		} else {
			text = String.format("%d", value);
		}
		return text;
	}

	public void setDistanceMeter(int value) {
		if (resourceMapper == null)
			return;
		try {
			final String text = getDistanceString(value);
			// The km or m unit depends on value, but the text alone decides whether anything is
			// redrawn.
			if(text.equals(lastDistanceText)) return;
			lastDistanceText = text;
			
			if(layoutResId==R.layout.rg_numeric_control_large_text ||
					layoutResId==R.layout.rg_numeric_control_small_text ||
					layoutResId == R.layout.rg_numeric_control_rg_tbt_list_distance ||
					layoutResId == R.layout.rg_numeric_control_congestion_distance_text)
			{
				primaryText.setText(text);

				// The unit follows the raw value, so 999 m shows "999" with m and 1000 m shows
				// "1.0" with km.
				if (value >= 1000) {
					secondaryText.setText("km" );
				} else {
					secondaryText.setText("m");
				}
			}
			else
			{
				boolean dot = false;
				boolean fraction = false;
				int unit = 0;

				if (value >= 1000) {
					float valuef = value / 1000.0f;

					// Only these three image layouts hide the decimal part at 100 km and above,
					// matching the whole-number text from getDistanceString.
					if((layoutResId==R.layout.rg_numeric_control_large ||
							layoutResId==R.layout.rg_numeric_control_large_land ||
							layoutResId==R.layout.rg_numeric_control_small) && valuef >= 100)
					{
						; // no dot & fraction at 100km and above
					}
					else
					{
						dot = true;
						fraction = true;
					}
					// Unit 2 selects the kilometre unit drawable (getNumericUnit with false) and
					// unit 1 selects metres.
					unit = 2;							
				}
				else 
				{
					unit = 1;							
				}
				
				int[] digits = toDigitArray(text, digitImages.length);
				
				// Leading zeros are removed with GONE so the remaining digits close up. For
				// [0,0,1,2] the hundreds and tens slots are hidden, and the ones and fraction
				// slots are shown.
				boolean nonZerofound = false;
				for(int i=0;i<Math.min(digits.length, digitImages.length); i++) {
					
					if(!nonZerofound && digits[i] != 0) {
						nonZerofound = true;
					}
					
					digitImages[i].setImageResource(resourceMapper.getNumericResource(digits[i],controlType));
					
					if(!nonZerofound) {
						if(digits[i] == 0) {
							digitImages[i].setVisibility(View.GONE);
						} else {
							digitImages[i].setVisibility(View.VISIBLE);
							nonZerofound = true;
						}						
					} else {
						digitImages[i].setVisibility(View.VISIBLE);
					}
					
					// the ones digit is always shown
					digitImages[2].setVisibility(View.VISIBLE);
				}

				// This runs after the loop, so the fraction slot's visibility set in the loop is
				// overridden by the fraction flag. For metre values, a trailing 0 in that slot is
				// hidden.
				dotImage.setVisibility(dot? View.VISIBLE:View.GONE); 
				fractionImage.setVisibility(fraction? View.VISIBLE:View.GONE);
				unitImage.setVisibility(unit!=0? View.VISIBLE:View.GONE);

				if(unit==1)
					unitImage.setImageResource(resourceMapper.getNumericUnit(controlType, true));
				else if(unit==2)
					unitImage.setImageResource(resourceMapper.getNumericUnit(controlType, false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
	public void setSelected(boolean selected)
    {
    	// Slots that the current layout does not bind are null, so each one is checked before it
    	// is selected.
    	if(digitImages != null) {
    		for(int i = 0; i < digitImages.length; i++) {
    			if(digitImages[i] != null) {
    				digitImages[i].setSelected(selected);
    			}
    		}
    	}

    	if (unitImage != null) {
      		unitImage.setSelected(selected);
    	}

    	if (ampmImage != null) {
    		ampmImage.setSelected(selected);
    	}
    }

	/**
	 * Only three places are drawn, so values are expected to be 0 to 999. Example: 57 gives v0 0,
	 * v1 5, v2 7; the hundreds slot is hidden and tens is shown. For 5, tens is hidden as well.
	 * The ones digit is always shown, so 0 displays as "0".
	 */
	public void setSpeed(int value, int mode) 
	{
		try {
			int v0 = value / 100;
			int v1 = value % 100 / 10;
			int v2 = value % 10;

			digitImages[0].setVisibility((v0 == 0) ? View.GONE : View.VISIBLE);
			digitImages[1].setVisibility((v0 == 0 && v1 == 0) ? View.GONE : View.VISIBLE);

			digitImages[0].setImageResource(resourceMapper.getSpeedResource(v0, mode));
			digitImages[1].setImageResource(resourceMapper.getSpeedResource(v1, mode));
			digitImages[2].setImageResource(resourceMapper.getSpeedResource(v2, mode));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sign is taken off before the digits are split, and only two places exist. Example: -5
	 * shows a minus sign, hides the tens slot (v1 is 0) and shows 5. The text layout prints the
	 * signed value with "°C".
	 */
	public void setTemperature(int value) {
		boolean minus = value<0;
		value = Math.abs(value);

		int v1 = value / 10;
		int v2 = value % 10;

		if(layoutResId==R.layout.rg_numeric_control_temperature)
		{
			minusImage.setVisibility(minus? View.VISIBLE:View.GONE);
			digitImages[0].setVisibility((v1 == 0) ? View.GONE : View.VISIBLE);
			digitImages[0].setImageResource(resourceMapper.getTemperatureResource(v1));
			digitImages[1].setImageResource(resourceMapper.getTemperatureResource(v2));
		}
		else if(layoutResId==R.layout.rg_numeric_control_temperature_text)
		{
			primaryText.setText(Integer.toString(minus? -value:value));
			secondaryText.setText("°C");
		}
	}

	public void setTimeMilli(long timeMilli) {
		Date date = new Date(timeMilli);
		// The clock time is formatted in the device's default time zone. Only hours and minutes
		// are kept, converted to seconds since midnight and drawn in 12-hour form. Example: 13:05
		// becomes 47100 s.
		SimpleDateFormat df2 = new SimpleDateFormat("HH mm", Locale.ENGLISH);

		String s = df2.format(date);
		int h = Integer.parseInt(s.split(" ")[0]);
		int m = Integer.parseInt(s.split(" ")[1]);
		int value = h*60*60;
		value += m*60;
		setTimeSeconds(value, false);
	}

	public void setTimeSeconds(int value){
		setTimeSeconds(value, true);
	}

	/**
	 * Seconds are dropped by the first division. pm is decided before the 12-hour conversion, so
	 * 12:xx is PM and 0:xx becomes 12 AM. Example: 47100 s gives hour 13 and min 5, so pm is true,
	 * hour becomes 1, and the digits are h1 0, h2 1, m1 0, m2 5.
	 */
	public void setTimeSeconds(int value, boolean b24h) {
		try 
		{
			value /= 60;
			int hour = value / 60;
			int min = value % 60;
			
			boolean pm = false;
			if(hour>=12) pm = true;

			if(b24h==false)
			{
				hour = hour % 12;
				if (hour == 0) {
					hour = 12;
				}
			}
			
			int h1 = hour / 10;
			int h2 = hour % 10;
			int m1 = min / 10;
			int m2 = min % 10;
			
			if(layoutResId==R.layout.rg_numeric_control_time)
			{
				// The second argument to getNumericResource selects the digit image set. The time
				// layouts pass 3, 4 and 5 here instead of controlType.
				digitImages[0].setImageResource(resourceMapper.getNumericResource(h1, 3));
				digitImages[1].setImageResource(resourceMapper.getNumericResource(h2, 3));
				digitImages[2].setImageResource(resourceMapper.getNumericResource(m1, 3));
				digitImages[3].setImageResource(resourceMapper.getNumericResource(m2, 3));
			}
			else if(layoutResId==R.layout.rg_numeric_control_time_calvevel)
			{
				digitImages[0].setImageResource(resourceMapper.getNumericResource(h1, 4));
				digitImages[1].setImageResource(resourceMapper.getNumericResource(h2, 4));
				digitImages[2].setImageResource(resourceMapper.getNumericResource(m1, 4));
				digitImages[3].setImageResource(resourceMapper.getNumericResource(m2, 4));

				// All slots are made visible first, so slots hidden by an earlier, shorter value
				// reappear.
				digitImages[0].setVisibility(View.VISIBLE);
				digitImages[1].setVisibility(View.VISIBLE);
				digitImages[2].setVisibility(View.VISIBLE);
				digitImages[3].setVisibility(View.VISIBLE);
				unitImage.setVisibility(View.VISIBLE);

				// hide leading zeroes
				if(h1==0)
				{
					// INVISIBLE keeps each slot's space so the digits do not shift. For 300 s (0 h
					// 05 min), the hour digits, the unit and the tens-of-minutes slot are hidden,
					// leaving only "5".
					digitImages[0].setVisibility(View.INVISIBLE);
					
					if(h2==0)
					{
						digitImages[1].setVisibility(View.INVISIBLE);
						unitImage.setVisibility(View.INVISIBLE);
						
						if(m1==0)
						{
							digitImages[2].setVisibility(View.INVISIBLE);
						}						
					}
				}
			}
			else if(layoutResId==R.layout.rg_numeric_control_clock)
			{
				if(h1!=0)
				{
					digitImages[0].setImageResource(resourceMapper.getNumericResource(h1, 5));
					digitImages[0].setVisibility(View.VISIBLE);
				}
				else
					digitImages[0].setVisibility(View.GONE);

				digitImages[1].setImageResource(resourceMapper.getNumericResource(h2, 5));
				digitImages[2].setImageResource(resourceMapper.getNumericResource(m1, 5));
				digitImages[3].setImageResource(resourceMapper.getNumericResource(m2, 5));

				if(pm)
				{
					ampmImage.setImageResource(R.drawable.txt_clock_pm);
				}
				else
					ampmImage.setImageResource(R.drawable.txt_clock_am);
			}
			else if(layoutResId==R.layout.rg_numeric_control_clock_text)
			{
				// Both hour digits are always printed, so 1:05 PM shows "01:05" and "PM".
				primaryText.setText(String.format("%d%d:%d%d", h1,h2,m1,m2));
				secondaryText.setText(pm? "PM":"AM");
			}
			else if(layoutResId==R.layout.rg_numeric_control_time_calvevel_text)
			{
				// Zero hours hides the hour text and its unit. A single hour digit gets a leading
				// space, and minutes lose their leading zero, so 1 h 05 min shows " 1" and "5".
				if(h1==0 && h2==0)
				{
					primaryText.setVisibility(View.INVISIBLE);
					secondaryText.setVisibility(View.INVISIBLE);
				}
				else
				{
					if(h1!=0)
						primaryText.setText(String.format("%d%d", h1,h2));
					else
						primaryText.setText(String.format(" %d", h2));

					primaryText.setVisibility(View.VISIBLE);
					secondaryText.setVisibility(View.VISIBLE);
				}

				if(m1!=0)
					minText.setText(String.format("%d%d", m1,m2));
				else
					minText.setText(String.format("%d", m2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
