/*
 * Screen where the user types a free-text suggestion of up to 400 characters, sends it through the
 * private controller, and turns the "USE_IDS" option on or off. onCreate sets things up in this
 * order: the engine check, the submit button, the length-limited input with a live counter, the
 * switch restored from the stored preference, and a banner ViewPager. Page changes on that pager
 * move a row of indicator dots, which are built at the end of onCreate. The switch value is
 * written to the app preferences and also to the engine's settings store, and a successful send
 * closes the screen.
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
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.error.Logger;
import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

public class CalvevelLabVoiceServiceActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText inputField;
    private TextView labelView;
    private TextView counterView;
    private SwitchCompat useIdsSwitch;
    private ViewPager pager;
    private LabBannerPagerAdapter pagerAdapter;
    /**
     * Indicator dots, one per banner page and indexed by page position; filled at the end of
     * onCreate.
     */
    private ImageView indicators[];
    /**
     * Used as the LengthFilter cap and in the hint and counter texts, so changing it here changes
     * all three.
     */
    private int maxLength = 400;
    /**
     * Banner drawables in page order; their count sets both the pager size and the number of
     * indicator dots.
     */
    private final int[] bannerImageIds = {
            R.drawable.img_lab_voice_banner_01, R.drawable.img_lab_voice_banner_02, R.drawable.img_lab_voice_banner_03, R.drawable.img_lab_voice_banner_04
    };

    public CalvevelLabVoiceServiceActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getCalvevelLabVoiceServiceActivityIntent(Context context) {
        return new Intent(context, CalvevelLabVoiceServiceActivity.class);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { // 다른 view 터치 시, 키패드 사라지게 하는 부분
        // Focus is read before the event is dispatched, so the check below uses the field that was
        // focused when the touch arrived, even if dispatching moves focus.
        View editViewFocus = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);

        if (editViewFocus instanceof EditText) {
            View _view = editViewFocus;

            int scrcoords[] = new int[2];
            _view.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the EditText's parent coordinates so it can be
            // compared with getLeft/getRight/getTop/getBottom; e.g. left 20, on-screen x 50 and
            // raw x 40 give 40 + 20 - 50 = 10, which is left of 20, so the touch counts as
            // outside.
            float x = ev.getRawX() + _view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + _view.getTop() - scrcoords[1];

            // Only the finger-up of a touch outside the field hides the keyboard; down and move
            // events, and touches inside the field, leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < _view.getLeft() || x >= _view.getRight() || y < _view.getTop() || y > _view.getBottom())) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
            }
        }
        // Returns the normal dispatch result, so hiding the keyboard never consumes the touch.
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; any other id falls through and does nothing.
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

        // Re-initialises when EngineManager is not valid, before applyUseIds below reaches
        // EngineManager.getInstance(). The init result is only logged.
        if(!EngineManager.isValidInstance()){
            // 인스턴스가 유효하지 않으면 다시 초기화
            Logger.crashlytics(Log.VERBOSE, "CalvevelLabVoiceServiceActivity", "onCreate invalid instance");
            boolean ret = OBNApplication.getInstance().initInstance(true, null);
            Logger.crashlytics(Log.VERBOSE, "CalvevelLabVoiceServiceActivity", "onCreate initInstance ret " + ret);
        }

        setTitle(R.string.strSuggestLabVoiceTitle);

        Button submitButton = findViewById(R.id.button_obn_com);
        submitButton.setSelected(true);
        submitButton.setOnClickListener(this);

        inputField = (EditText) findViewById(R.id.labInputField);
        // The hint is a format string filled with maxLength as text, so it always shows the
        // current cap.
        String hint = String.format(getString(R.string.strNetworkError), String.valueOf(maxLength));
        inputField.setHint(hint);
        // Input past maxLength is cut off by this filter, so the counter below never goes past
        // maxLength.
        inputField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the remaining count (400 - 0 = 400) and the unselected
                // style; otherwise it shows used over max, e.g. 12 typed characters give "12/400"
                // plus the suffix, in the selected style.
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
                // Stops ancestor views from intercepting the gesture, so drags inside the field
                // scroll its own text; returning false still lets the EditText handle the event
                // itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        useIdsSwitch = (SwitchCompat) findViewById(R.id.use_ids_switch);
        // Clears any earlier listener before adding the one that forwards each toggle to
        // applyUseIds.
        useIdsSwitch.setOnCheckedChangeListener(null);
        useIdsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyUseIds(isChecked);
            }
        });

        // The stored preference defaults to true when it was never set; applying it here also
        // pushes the value into the engine settings and moves the switch to match.
        boolean useIds = PreferenceHelper.getBooleanValue(this, "USE_IDS", true);

        if(useIds) {
            applyUseIds(true);
        } else {
            applyUseIds(false);
        }

        labelView = (TextView) findViewById(R.id.use_ids_label);
        labelView.setText(getString(R.string.strUseIDSText));

        counterView = (TextView) findViewById(R.id.textLength);
        // Counter text shown before any edit: maxLength with a fixed one-character suffix; the
        // TextWatcher replaces it on the first change.
        counterView.setText(maxLength + "\uc790");

        pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new LabBannerPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot and then selects the one for the new page, e.g. swiping to page
                // 2 of 4 leaves only indicators[2] selected.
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
        // One dot per adapter page, four with the array above, each 9dp square with an 8dp left
        // margin, added left to right in page order.
        indicators = new ImageView[pagerAdapter.getCount()];
        for(int i=0; i<pagerAdapter.getCount(); i++) {
            indicators[i] = new ImageView(this);
            indicators[i].setBackgroundResource(R.drawable.lab_pager_indicator_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ObnUiHelper.getPixelFromDIP(this, 9), ObnUiHelper.getPixelFromDIP(this, 9));
            params.leftMargin = ObnUiHelper.getPixelFromDIP(this, 8);
            indicators[i].setLayoutParams(params);

            layout.addView(indicators[i]);
        }

        // Marks the dot for starting page 0; this needs at least one banner, and later selections
        // are handled by onPageSelected.
        indicators[0].setSelected(true);
    }

    /**
     * Writes the value to the app preferences and, when the engine has a settings store, to that
     * store too; then it shows or hides the related button and syncs the switch. Called from
     * onCreate with a value that differs from the switch, setChecked fires the listener, which
     * runs this method once more with the same value. Called from the listener, the switch already
     * holds the value, so setChecked does not notify again.
     */
    private void applyUseIds(boolean use) {
        if (use) {
            PreferenceHelper.setValue(this, "USE_IDS", true);
            // The engine settings store may be null; the preference is still written in that case.
            SettingsStore settingController = EngineManager.getInstance().getSettingController();

            if(settingController != null) {
                settingController.setValue("USE_IDS", true);
            }

            setIdsButtonVisible(true);
        } else {
            PreferenceHelper.setValue(this, "USE_IDS", false);
            SettingsStore settingController = EngineManager.getInstance().getSettingController();

            if(settingController != null) {
                settingController.setValue("USE_IDS", false);
            }

            setIdsButtonVisible(false);
        }

        useIdsSwitch.setChecked(use);
    }

    private void submitSuggestion() {
        // Blank input or a missing field only shows a prompt toast, and nothing is sent.
        if (inputField == null || inputField.getText().length() == 0) {
            Toast.makeText(CalvevelLabVoiceServiceActivity.this, getString(R.string.strSuggestLabInputText), Toast.LENGTH_LONG).show();
            return;
        }

        // Keyboard hiding has its own try, so an exception there is printed and the send still
        // goes ahead.
        try {
            ObnUiHelper.hideKeyboard(CalvevelLabVoiceServiceActivity.this, getWindow().getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If there is no controller for this service, the user gets the network-error toast and
        // nothing is sent.
        CalvevelPrivateController privateController = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
        if(privateController != null) {
            // The text sent is the screen title, a newline, and then the user's text.
            String messageText = getString(R.string.strSuggestLabVoiceTitle) + "\n" + inputField.getText().toString();

            privateController.CustSuggestLab(messageText, new CalvevelPrivateController.OnCustomSuggestLabHandler() {
                @Override
                public void onResult(boolean isSuccess, CustSuggestLabResult result) {
                    // Success shows the completion toast and closes the screen. Failure shows the
                    // network-error toast and keeps the screen and the typed text for another try.
                    if(isSuccess) {
                        Toast.makeText(CalvevelLabVoiceServiceActivity.this, getString(R.string.strSuggestCompleted), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CalvevelLabVoiceServiceActivity.this, getString(R.string.strSuggestNetworkError), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(CalvevelLabVoiceServiceActivity.this, getString(R.string.strSuggestNetworkError), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so 89 is reported again after the user comes back from another
        // screen.
        NaviEventHub.getInstance().setCurrentActivityType(89);
    }

    /**
     * Pager adapter that uses the page views themselves as keys: each page is a new ImageView with
     * one banner drawable as its background.
     */
    public class LabBannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 only if the id array were null; with the array above it returns 4.
            return bannerImageIds == null? 0: bannerImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A plain identity check is enough because instantiateItem returns the very view it
            // added as the page key.
            return view == (ImageView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgView = new ImageView(getApplicationContext());
            // The banner is set as the background so it fills the page; the view is then attached
            // to the pager at child index 0.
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
