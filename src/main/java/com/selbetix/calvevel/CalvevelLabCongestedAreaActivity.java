/*
 * Collects a free-text suggestion about congested areas, sends it through the private controller,
 * and lets the user toggle the stored congestion setting. onCreate wires every view: the send
 * button calls submitSuggestion, and the input is capped at maxLength characters with a live
 * counter. The switch and the stored SETTING_RG_USE_CONGESTION value are kept in step through
 * applyCongestionState, and a two-page guide pager drives a row of dot indicators. The settings
 * store, counter and indicators are fields shared between onCreate and the listeners it installs.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.CustSuggestLabResult;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.error.Logger;
import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

public class CalvevelLabCongestedAreaActivity extends BaseFragmentActivity
implements View.OnClickListener
{
	public CalvevelLabCongestedAreaActivity() {
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	private SettingsStore settingController;
    
	/**
	 * One limit feeds the length filter, the hint text and the counter, so changing it here
	 * changes all three.
	 */
	private int maxLength = 400;
	
    private EditText inputText;
	private TextView hintView;
	private TextView counterView;
	private SwitchCompat congestionSwitch;
	private ViewPager imagePager;
	private ImageView[] indicators;
	private ImagePagerAdapter pagerAdapter;

    /**
     * The length of this array sets both the pager's page count and the number of indicator dots
     * built in onCreate.
     */
    private final int[] pageImages = {
			R.drawable.lab_congested_area_guide_1,
			R.drawable.lab_congested_area_guide_2,
	};

	/**
	 * Builds one ImageView per page on demand. The returned view is itself the page key, which is
	 * why isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if(pageImages == null)
				return 0;
			else
				return pageImages.length;
		}
		
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == ((ImageView)o);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setBackgroundResource(pageImages[position]);
 
			((ViewPager)container).addView(imageView, 0);
			return imageView;
		}
	}
	
	/**
	 * Hides the soft keyboard when a touch ends outside the focused EditText. Focus is read before
	 * dispatching, so the check runs only if an EditText held focus when the event arrived. The
	 * raw screen point is shifted into parent coordinates (raw + left - screen position) so it can
	 * be compared with the view's bounds. For example, a field at left 20 drawn at screen x 20
	 * gives x 10 for a raw x of 10, which is below left, so the keyboard is hidden.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = this.getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);
		if (v instanceof EditText) {
			View w = getCurrentFocus();	
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];
			if (ev.getAction() == MotionEvent.ACTION_UP 
					&& (x < w.getLeft() || x >= w.getRight()
							|| y < w.getTop() || y > w.getBottom()) ) { 
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}
	
	public static Intent getCalvevelLabCongestedAreaActivityIntent(Context context) {
		return new Intent(context, CalvevelLabCongestedAreaActivity.class);
	}
	
	/**
	 * Refuses empty input with a toast. Otherwise it hides the keyboard and sends the congestion
	 * title and the typed text, separated by a newline, as one suggestion.
	 */
	private void submitSuggestion() {
		if (inputText==null || inputText.getText().length()==0) {
            Toast.makeText(this, getString(R.string.lab_input_empty), Toast.LENGTH_LONG).show();
            return;
        }
		// Hiding the keyboard is best effort; any failure is only printed, so the submission still
		// goes out.
		try {
			ObnUiHelper.hideKeyboard(this, getWindow().getCurrentFocus());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final CalvevelPrivateController controller
			= (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
		controller.CustSuggestLab(
				getString(R.string.lab_congested_area_title) + "\n"
				+ inputText.getText().toString(),
				new CalvevelPrivateController.OnCustomSuggestLabHandler() {	
			@Override
			public void onResult(boolean result, CustSuggestLabResult e) {
				// The result arrives through a callback, so it is ignored once the activity is
				// destroyed. Success closes the screen, while failure keeps it open with the text
				// intact for another try.
				if (mIsDestroyed) return;
				if (result==true) {
                    Toast.makeText(CalvevelLabCongestedAreaActivity.this,
                            getString(R.string.lab_suggest_send_done),
                            Toast.LENGTH_LONG).show();
                    finish();
				} else {
					Toast.makeText(CalvevelLabCongestedAreaActivity.this,
		                    getString(R.string.lab_suggest_send_failed),
		                    Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
    @Override
	public void onClick(View v) {
    	if (v.getId()==R.id.app_calvevel_lab_control_congestion_item_1_btn_send) {
    		submitSuggestion();
    	}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calvevel_lab_congested_area_activity);
		
		// Re-initialize the app instance when it is no longer valid
		if (EngineManager.isValidInstance()==false) {
			Logger.crashlytics(Log.VERBOSE, "CalvevelLabCongestedAreaActivity", "onCreate invalid instance");
			Logger.crashlytics(Log.VERBOSE, "CalvevelLabCongestedAreaActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
		}
		
		// This may be null; both applyCongestionState and the initial switch setup check for that
		// before touching settings.
		settingController = EngineManager.getInstance().getSettingController();
		
		setTitle(R.string.lab_congested_area_title);
		
        Button btnSend = (Button) findViewById(R.id.app_calvevel_lab_control_congestion_item_1_btn_send);
        btnSend.setSelected(true);
        btnSend.setOnClickListener(this);
        
        inputText = (EditText) findViewById(R.id.app_calvevel_lab_control_congestion_item_3_input);
        inputText.setHint(""
        		+ String.format(getString(R.string.lab_input_hint_format), String.valueOf(maxLength)));
        
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputText.setFilters(filterArray);
        
        inputText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			public void afterTextChanged(Editable s) {}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With no text the counter shows the characters left, which equals maxLength.
				// Otherwise it shows used/max, so 12 characters give "12/400" followed by the unit
				// string. The selected state switches the counter's look between the two cases.
				if(s.length()==0)
				{
					counterView.setText(((maxLength)-inputText.getText().length()) 
							+ getString(R.string.lab_char_unit));
					counterView.setSelected(false);
				}
				else
				{
					counterView.setText(inputText.getText().length()
							+ "/" + maxLength
							+ getString(R.string.lab_char_unit));
					counterView.setSelected(true);
				}
			}
		});
        
        inputText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Stops the parent from intercepting the gesture, so dragging inside the field
				// scrolls its text. Returning false lets the EditText still handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
        
        congestionSwitch = (SwitchCompat) findViewById(R.id.app_calvevel_lab_congestion_area_switch);
        // When a toggle calls applyCongestionState, its setChecked passes the value the switch
        // already has. CompoundButton ignores an unchanged value, so the listener does not fire
        // again.
        congestionSwitch.setOnCheckedChangeListener(null);
        congestionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) 
			{
				applyCongestionState(isChecked);
			}
		});
        // The stored value, false when absent, is sent back through applyCongestionState so the
        // switch and the store start out in agreement.
        if(settingController != null && settingController.getBooleanValue("SETTING_RG_USE_CONGESTION",false)){
        	applyCongestionState(true);
        }else{
        	applyCongestionState(false);
        }
        
		
		hintView = (TextView) findViewById(R.id.app_calvevel_lab_control_congestion_item_1_text);
		hintView.setText(getString(R.string.lab_congested_area_hint));
		
		counterView = (TextView) findViewById(R.id.app_calvevel_lab_control_congestion_item_2_counter);
		counterView.setText(maxLength+"자");

		imagePager = (ViewPager) findViewById(R.id.app_calvevel_lab_control_congestion_item_2_viewpager);
		pagerAdapter = new ImagePagerAdapter();
		imagePager.setAdapter(pagerAdapter);
		imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Clears every dot and then selects the one for the new page, so exactly one indicator
			// is highlighted.
			public void onPageSelected(int pos) {
				for(int i=0;i<indicators.length;i++)
				{
					indicators[i].setSelected(false);
				}
		        indicators[pos].setSelected(true);
			}
			
		});
		LinearLayout indicatorLayer = (LinearLayout) findViewById(R.id.app_calvevel_lab_control_congestion_item_2_layer);
		// Adds one dot per pager page to the indicator row in page order, each 9 dp square with an
		// 8 dp left margin.
		indicators = new ImageView[pagerAdapter.getCount()];

    	for(int i=0;i<indicators.length;i++)
    	{
    		indicators[i] = new ImageView(this);
    		indicators[i].setBackgroundResource(R.drawable.lab_page_indicator_dot);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ObnUiHelper.getPixelFromDIP(this, 9), ObnUiHelper.getPixelFromDIP(this, 9));
    		params.leftMargin = ObnUiHelper.getPixelFromDIP(this, 8); 
    		indicators[i].setLayoutParams(params);
    		indicatorLayer.addView(indicators[i]);
    	}
    	// The pager starts on page 0, so its dot is selected up front; this depends on pageImages
    	// having at least one entry.
    	indicators[0].setSelected(true);
	}
	
	/**
	 * Writes the flag to the settings store and mirrors it on the switch. With no settings store
	 * it returns at once and leaves the switch as it was.
	 */
	private void applyCongestionState(boolean enable)
	{
		if(settingController==null)
		{
			return;
		}
		if(enable)
		{
			settingController.setValue("SETTING_RG_USE_CONGESTION", Boolean.TRUE);
		}
		else
		{
			settingController.setValue("SETTING_RG_USE_CONGESTION", Boolean.FALSE);
		}
		congestionSwitch.setChecked(enable);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	NaviEventHub.getInstance().setCurrentActivityType(89);
    }
}
