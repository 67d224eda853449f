/*
 * Provides a small address-number entry control: a main-unit field, a sub-unit field, a "san"
 * check box and a search button. setLayout must be called before use, because it selects building
 * or area mode, clears the fields and attaches the text watchers, touch listener and editor-action
 * listeners. Those listeners keep the sub field disabled until the main field holds a non-zero
 * number, erase a lone "0" in either field, and let the keyboard's search or Enter key press the
 * search button, ignoring a press when the previous one was less than a second before it. The
 * button click parses both fields and reports them through SearchButtonListener. isKeyboardOpen
 * separately tracks the soft keyboard by measuring a view's visible window frame on each layout
 * pass.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/** 상세 주소 입력 Control 이다.<br>
 * <br>
 *  건물 번호 입력일때는 산 체크박스가 숨겨지며<br>
 *  주소입력의 경우 번지/산 체크박스/본번/분번이 표시된다.<br>
 */
public class SearchAddressInputControl extends BaseControl implements View.OnClickListener {
    /**
     * Kept for the dip-to-pixel conversions in the width setters.
     */
    private Context context = null;

    private EditText mainUnitEditText = null;
    private EditText subUnitEditText = null;
    private Button searchButton = null;

    private CheckedTextView checkBox = null;
    /**
     * Set only by setLayout. In building mode the check box is hidden and its state is never
     * reported.
     */
    private boolean buildingMode = false;

    /**
     * Written only by the layout listener that isKeyboardOpen installs.
     */
    private boolean keyboardOpen;
    private View keyboardView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    private SearchButtonListener searchListener;

    public SearchAddressInputControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAddressInputControl(Context context) {
        this(context, null);
    }

    /**
     * The other constructors funnel here. initViews looks children up by id, so the layout from
     * getLayoutResId must already be inflated by the base class.
     */
    public SearchAddressInputControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        // One listener instance is set on both fields, so this timestamp is shared between them.
        long lastClickTime = 0;

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts the IME search action or a hardware Enter key. Returning false lets the
            // editor's default handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                long currentClickTime = System.currentTimeMillis();
                // Example: presses at t=5000 and t=5600 fire only once. The timestamp is updated
                // even for an ignored press, so a steady stream of presses less than 1000 ms apart
                // keeps being ignored.
                if (currentClickTime - lastClickTime > 1000) {
                    searchButton.performClick();
                }
                lastClickTime = currentClickTime;
            }
            return false;
        }
    };

    TextWatcher mainUnitTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty main unit disables and clears the sub field, so a sub number is never sent
            // without a main number.
            if (s.length() == 0) {
                subUnitEditText.setEnabled(false);
                subUnitEditText.setText("");
            } else if ((s.toString()).equals("0")) {
                // Clearing the text re-enters this watcher with empty text, and that pass disables
                // the sub field.
                mainUnitEditText.setText("");
            } else {
                subUnitEditText.setEnabled(true);
                // Any other entry, such as "12" or "05", enables the sub field and resets the
                // button label.
                searchButton.setText(R.string.str_search_address_input_control_search);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher subUnitTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the exact text "0" is erased. "05" is kept.
            if ((s.toString()).equals("0")) {
                subUnitEditText.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    OnTouchListener subUnitTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the sub field while the main field is empty moves focus to the main field.
            // Returning false lets the touch proceed normally.
            if (mainUnitEditText.getText().length() == 0) {
                mainUnitEditText.requestFocus();
            }
            return false;
        }
    };

    /**
     * The listener fires on later layout passes. The value returned is the one recorded by an
     * earlier pass, and it stays false until a pass runs. Only one listener is kept, on the last view passed.
     */
    public boolean isKeyboardOpen(final View view) {
        if (view == null) return false;
        // For the same view, the cached flag is returned and no second listener is added.
        if (view == keyboardView) return keyboardOpen;
        if (keyboardView != null) {
            // Switching to a new view detaches the old listener first, so only one is ever
            // registered.
            keyboardView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        keyboardView = view;

        final ViewTreeObserver observer = view.getViewTreeObserver();
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Keypad height is the root view height minus the bottom of the visible frame.
                // Example: root 2000 and bottom 1500 give 500, above 300, so the keyboard counts
                // as open. A bottom of 1900 gives 100, so it counts as closed.
                int keypadHeight = screenHeight - r.bottom;

                // 0.15 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard opened
                    keyboardOpen = true;
                } else {
                    // keyboard closed
                    keyboardOpen = false;
                }
            }
        };
        observer.addOnGlobalLayoutListener(keyboardLayoutListener);
        return keyboardOpen;
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_address_input_control;
    }

    protected void initViews() {
        checkBox = (CheckedTextView) findViewById(R.id.id_search_address_input_control_check_box);
        mainUnitEditText = (EditText) findViewById(R.id.id_search_address_input_control_main_unit_edit_text);
        subUnitEditText = (EditText) findViewById(R.id.id_search_address_input_control_sub_unit_edit_text);
        searchButton = (Button) findViewById(R.id.id_search_address_input_control_search_button);

        searchButton.setOnClickListener(this);
        // A CheckedTextView does not toggle itself on click, so its state is flipped here by hand.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a listener, nothing is parsed or reported.
        if (searchListener == null) return;

        int mainUnit = 0;
        int subUnit = 0;

        // An empty field is reported as 0.
        if (mainUnitEditText.getText().toString().length() > 0) mainUnit = Integer.parseInt(mainUnitEditText.getText().toString());
        if (subUnitEditText.getText().toString().length() > 0) subUnit = Integer.parseInt(subUnitEditText.getText().toString());
        // Building mode always reports false for the check flag, whatever the hidden box holds.
        if (buildingMode) {
            searchListener.onSearchButtonTouched(mainUnit, subUnit, false);
        } else {
            boolean areaSearch = checkBox.isChecked();
            searchListener.onSearchButtonTouched(mainUnit, subUnit, areaSearch);
        }
    }

    public void requestMainUnitFocus() {
        mainUnitEditText.requestFocus();
    }

    public void setEditTextWidth(int pixel) {
        // The argument is treated as a dip value and converted, and both fields get the same
        // width.
        mainUnitEditText.setWidth(ObnUiHelper.getPixelFromDIP(context, pixel));
        subUnitEditText.setWidth(ObnUiHelper.getPixelFromDIP(context, pixel));
    }

    /**
     * Resets both fields and the check box, then picks the hint and check-box visibility for the
     * mode. Each watcher is removed before it is added, so repeated calls do not stack duplicate
     * watchers.
     */
    public void setLayout(boolean buildingMode) {
        this.buildingMode = buildingMode;

        mainUnitEditText.setText("");
        subUnitEditText.setText("");
        checkBox.setChecked(false);

        if (buildingMode) {
            mainUnitEditText.setHint(R.string.str_search_address_input_control_building_no);
            checkBox.setVisibility(View.GONE);
        } else {
            mainUnitEditText.setHint(R.string.str_search_address_input_control_area_no);
            checkBox.setVisibility(View.VISIBLE);
        }
        mainUnitEditText.setOnEditorActionListener(editorActionListener);
        mainUnitEditText.removeTextChangedListener(mainUnitTextWatcher);
        mainUnitEditText.addTextChangedListener(mainUnitTextWatcher);
        subUnitEditText.setOnTouchListener(subUnitTouchListener);
        subUnitEditText.setOnEditorActionListener(editorActionListener);
        subUnitEditText.removeTextChangedListener(subUnitTextWatcher);
        subUnitEditText.addTextChangedListener(subUnitTextWatcher);
        // The sub field starts disabled and is enabled by the main-unit watcher once a number is
        // typed.
        subUnitEditText.setEnabled(false);
    }

    public void setSearchAddressInputListener(SearchButtonListener listener) {
        searchListener = listener;
    }

    public void setSearchButtonWidth(int orientation) {
        if (searchButton == null) {
            return;
        }

        // Portrait gives the button 63x39 dip with a 10 dip left margin. Any other orientation
        // gives 112x39 dip with a 15 dip left margin.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ObnUiHelper.getPixelFromDIP(context, 63), ObnUiHelper.getPixelFromDIP(context, 39));
            params.leftMargin = ObnUiHelper.getPixelFromDIP(context, 10);
            searchButton.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ObnUiHelper.getPixelFromDIP(context, 112), ObnUiHelper.getPixelFromDIP(context, 39));
            params.leftMargin = ObnUiHelper.getPixelFromDIP(context, 15);
            searchButton.setLayoutParams(params);
        }

        searchButton.invalidate();
    }

    /**
     * Receives the parsed main unit, the parsed sub unit and the check-box flag, in that order.
     * Empty fields arrive as 0.
     */
    public interface SearchButtonListener {
        void onSearchButtonTouched(int building, int room, boolean check);
    }

}
