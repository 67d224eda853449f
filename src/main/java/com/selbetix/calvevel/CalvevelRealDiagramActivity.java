/*
 * Screen that takes a free-text suggestion of up to 400 characters, sends it through the private
 * controller, and uses its switch to set the engine option "SETTING_RG_USE_REALMAP_ILS". onCreate
 * stores the engine's settings store in settingController, then sets up the submit button, the
 * length-limited input with a live counter, the switch restored from that store, and a three-page
 * banner pager whose page changes move indicator dots built afterwards. The switch value is kept
 * only in the settings store, so with no store the switch is neither restored nor saved. A
 * successful send closes the screen.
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

public class CalvevelRealDiagramActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText inputField;
    private TextView labelView;
    private TextView counterView;
    /**
     * Read once in onCreate after the engine check and may be null; every read and write of the
     * switch setting goes through it.
     */
    private SettingsStore settingController;
    private SwitchCompat realMapSwitch;
    private ViewPager pager;
    private RealDiagramBannerPagerAdapter pagerAdapter;
    /**
     * One indicator dot per banner page, indexed by page position and filled at the end of
     * onCreate.
     */
    private ImageView indicators[];
    /**
     * Shared by the LengthFilter, the hint and the counter texts.
     */
    private int maxLength = 400;
    /**
     * Three banner drawables in page order; their count sets the pager size and the number of
     * dots.
     */
    private final int[] bannerImageIds = {
            R.drawable.img_realdiagram_banner_01, R.drawable.img_realdiagram_banner_02, R.drawable.img_realdiagram_banner_03
    };

    public CalvevelRealDiagramActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getCalvevelRealDiagramActivityIntent(Context context) {
        return new Intent(context, CalvevelRealDiagramActivity.class);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { // 다른 view 터치 시, 키패드 사라지게 하는 부분
        // Focus is taken before dispatch, so the check below still uses the field that was focused
        // when the touch began.
        View editViewFocus = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);

        if (editViewFocus instanceof EditText) {
            View _view = editViewFocus;

            int scrcoords[] = new int[2];
            _view.getLocationOnScreen(scrcoords);
            // Moves the raw screen point into the parent's coordinates: raw x + view left - view
            // screen x; e.g. 40 + 20 - 50 = 10, which lies left of 20, so the touch counts as
            // outside.
            float x = ev.getRawX() + _view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + _view.getTop() - scrcoords[1];

            // Only a finger-up outside the field's bounds closes the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < _view.getLeft() || x >= _view.getRight() || y < _view.getTop() || y > _view.getBottom())) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
            }
        }
        // The dispatch result is returned unchanged, so the touch still reaches its target.
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button id is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.button_obn_com:
                submitSuggestion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_service);

        // Re-initialises the engine when it is not valid, before getSettingController is read
        // below; the init result is only logged.
        if(!EngineManager.isValidInstance()){
            // 인스턴스가 유효하지 않으면 다시 초기화
            Logger.crashlytics(Log.VERBOSE, "CalvevelRealDiagramActivity", "onCreate invalid instance");
            boolean ret = OBNApplication.getInstance().initInstance(true, null);
            Logger.crashlytics(Log.VERBOSE, "CalvevelRealDiagramActivity", "onCreate initInstance ret " + ret);
        }

        // Taken after the engine check; the switch setup below depends on this field.
        settingController = EngineManager.getInstance().getSettingController();

        setTitle(R.string.strSuggestRealDiagramTitle);

        Button submitButton = findViewById(R.id.button_obn_com);
        submitButton.setSelected(true);
        submitButton.setOnClickListener(this);

        inputField = (EditText) findViewById(R.id.labInputField);
        // The hint is a format string filled with maxLength, so it shows the cap.
        String hint = String.format(getString(R.string.strNetworkError), String.valueOf(maxLength));
        inputField.setHint(hint);
        // Text past maxLength is cut off, so the counter tops out at "400/400".
        inputField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the remaining count (400) unselected; otherwise used over max,
                // e.g. "5/400" plus the suffix, selected.
                if(s.length() == 0) {
                    counterView.setText(maxLength-inputField.getText().length() +  getString(R.string.strZaCount));
                    counterView.setSelected(false);
                } else {
                    counterView.setText(inputField.getText().length() + "/" + maxLength + getString(R.string.strZaCount));
                    counterView.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps ancestor views from taking the gesture, so the field can scroll its own
                // text; returning false leaves normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        realMapSwitch = (SwitchCompat) findViewById(R.id.use_ids_switch);
        // Removes any earlier listener before adding the one that forwards toggles to
        // applyRealMapIls.
        realMapSwitch.setOnCheckedChangeListener(null);
        realMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyRealMapIls(isChecked);
            }
        });

        // False when there is no settings store; otherwise the stored value, with false as the
        // default.
        boolean realMapIls = settingController != null && settingController.getBooleanValue("SETTING_RG_USE_REALMAP_ILS",false);
        if(realMapIls) {
            applyRealMapIls(true);
        } else {
            applyRealMapIls(false);
        }

        labelView = (TextView) findViewById(R.id.use_ids_label);
        labelView.setText(getString(R.string.strSuggestReadlDiagramText));

        counterView = (TextView) findViewById(R.id.textLength);
        // Counter text shown until the first edit: maxLength with a fixed one-character suffix.
        counterView.setText(maxLength + "\uc790");

        pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new RealDiagramBannerPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Deselects every dot and selects the current page's dot, e.g. page 1 of 3 leaves
                // only indicators[1] selected.
                for(int i=0; i< indicators.length; i++) {
                    indicators[i].setSelected(false);
                }
                indicators[position].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.indicatorLayout);
        // One 9dp dot per page with an 8dp left margin, three with the array above.
        indicators = new ImageView[pagerAdapter.getCount()];
        for(int i=0; i<pagerAdapter.getCount(); i++) {
            indicators[i] = new ImageView(this);
            indicators[i].setBackgroundResource(R.drawable.lab_pager_indicator_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ObnUiHelper.getPixelFromDIP(this, 9), ObnUiHelper.getPixelFromDIP(this, 9));
            params.leftMargin = ObnUiHelper.getPixelFromDIP(this, 8);
            indicators[i].setLayoutParams(params);

            layout.addView(indicators[i]);
        }

        // Page 0 starts selected; the array must hold at least one banner for this index.
        indicators[0].setSelected(true);
    }

    /**
     * Returns early when there is no settings store, leaving the switch as it is. Otherwise it
     * writes the setting and syncs the switch. If the switch changes here, its listener runs this
     * method once more with the same value, and that second call does not notify again.
     */
    private void applyRealMapIls(boolean use) {
        if(settingController == null) {
            return;
        }

        if (use) {
            settingController.setValue("SETTING_RG_USE_REALMAP_ILS", true);
        } else {
            settingController.setValue("SETTING_RG_USE_REALMAP_ILS", false);
        }

        realMapSwitch.setChecked(use);
    }

    private void submitSuggestion() {
        // Empty input or a missing field gets a prompt toast and nothing is sent.
        if (inputField == null || inputField.getText().length() == 0) {
            Toast.makeText(CalvevelRealDiagramActivity.this, getString(R.string.strSuggestLabInputText), Toast.LENGTH_LONG).show();
            return;
        }

        // A failure while hiding the keyboard is printed and does not stop the send.
        try {
            ObnUiHelper.hideKeyboard(CalvevelRealDiagramActivity.this, getWindow().getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CalvevelPrivateController privateController = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);

        // The message is the screen title, a newline, and then the typed text.
        String messageText = getString(R.string.strSuggestRealDiagramTitle) + "\n" + inputField.getText().toString();
        privateController.CustSuggestLab(messageText, new CalvevelPrivateController.OnCustomSuggestLabHandler() {
            @Override
            public void onResult(boolean isSuccess, CustSuggestLabResult result) {
                // Does nothing when mIsDestroyed is set, so a reply that arrives after the screen
                // is gone shows no toast and does not call finish.
                if(mIsDestroyed) return;

                // Success shows the completion toast and closes the screen; failure shows the
                // network-error toast and keeps the typed text.
                if(isSuccess) {
                    Toast.makeText(CalvevelRealDiagramActivity.this, getString(R.string.strSuggestCompleted), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(CalvevelRealDiagramActivity.this, getString(R.string.strSuggestNetworkError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported again on every resume, including after the user comes back from another screen.
        NaviEventHub.getInstance().setCurrentActivityType(89);
    }

    /**
     * Pager adapter whose page keys are the ImageViews themselves, one per banner drawable.
     */
    public class RealDiagramBannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 only for a null array; here it returns 3.
            return bannerImageIds == null? 0: bannerImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view it added.
            return view == (ImageView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgView = new ImageView(getApplicationContext());
            // The banner fills the page as its background; the view is then attached at child
            // index 0.
            imgView.setBackgroundResource(bannerImageIds[position]);
            ((ViewPager) container).addView(imgView, 0);

            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
