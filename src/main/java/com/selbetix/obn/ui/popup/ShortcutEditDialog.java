/*
 * Shows a name input popup with a title, an EditText capped at 40 characters, a clear button, and
 * OK and cancel buttons. newInstance stores the title and initial name in the arguments, and
 * onCreateView reads them and wires every button to onClick. OK hands the entered text to the
 * ShortcutListener set through setMNCommonEditDialogOnItemClickListener. Any configuration change
 * dismisses the dialog rather than rebuilding it.
 */
package com.selbetix.obn.ui.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * 이름 입력
 **/
public class ShortcutEditDialog extends DialogFragment implements View.OnClickListener {
    public static final String ARGUMENTS_NAME = "ARGUMENTS_NAME";
    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
    private ShortcutListener shortcutListener;
    private RelativeLayout rootLayout;
    private InputMethodManager inputMethodManager;
    private TextView titleText;
    private Button closeButton;
    private Button deleteButton;
    private EditText editText;
    private Button okButton;
    private Button cancelButton;
    /**
     * ************ [ closeDialog ] ***********
     */
    private void closeDialog() {
        // Allowing state loss lets the dismiss go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public static ShortcutEditDialog newInstance(final String title, final String name) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_TITLE, title);
        bundle.putString(ARGUMENTS_NAME, name);

        ShortcutEditDialog dialog = new ShortcutEditDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns the current text, or null before onCreateView has found the EditText.
     */
    public String getShortcutName() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }

        return null;
    }

    /**
     * ************ [ 버튼 클릭 시 체크 ] ***********
     */
    @Override
    public void onClick(View v) {
        // Without a listener every button does nothing, including cancel and the background tap.
        if (shortcutListener == null) {
            return;
        }

        if (v.getId() == R.id.id_popup_common_edit_fragment_root_layout) {
            // Tapping the background only hides the soft keyboard.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.id_popup_common_edit_fragment_close_button) {
            closeDialog();
        } else if (v.getId() == R.id.id_popup_common_edit_fragment_edittext_delete_button) {
            // When the watcher is attached, emptying the text also hides the clear button and
            // disables OK.
            editText.setText("");
        } else if (v.getId() == R.id.id_popup_common_edit_fragment_ok_button) {
            ObnUiHelper.hideKeyboard(getContext(), editText);
            // The callback runs 100 ms later and reads the text at that moment, while closeDialog
            // below requests the dismiss right away.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shortcutListener.onMakeShortcutButtonClick(getShortcutName());
                }
            }, 100L);
            closeDialog();
        } else if (v.getId() == R.id.id_popup_common_edit_fragment_cancel_button) {
            closeDialog();
        }
    }


    /**
     * ************ [ 라이프 사이클 리스너 ] ***********
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the dialog.
        closeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes first; the
        // transparent background lets only the inflated layout show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // newInstance always sets arguments, so bundle is non-null for dialogs created there.
        Bundle bundle = getArguments();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = inflater.inflate(R.layout.popup_common_edit_fragment, container, false);
        ProductConfig.setTypeFace((ViewGroup) v);
        String title = bundle.getString(ARGUMENTS_TITLE);
        String name = bundle.getString(ARGUMENTS_NAME);


        titleText = (TextView) v.findViewById(R.id.id_popup_common_edit_fragment_title_text);
        rootLayout = (RelativeLayout) v.findViewById(R.id.id_popup_common_edit_fragment_root_layout);
        closeButton = (Button) v.findViewById(R.id.id_popup_common_edit_fragment_close_button);
        deleteButton = (Button) v.findViewById(R.id.id_popup_common_edit_fragment_edittext_delete_button);
        editText = (EditText) v.findViewById(R.id.id_popup_common_edit_fragment_edittext);
        okButton = (Button) v.findViewById(R.id.id_popup_common_edit_fragment_ok_button);
        cancelButton = (Button) v.findViewById(R.id.id_popup_common_edit_fragment_cancel_button);

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        try {
            InputFilter[] FilterArray = new InputFilter[1];
            // Limits input to 40 characters.
            FilterArray[0] = new InputFilter.LengthFilter(40);
            editText.setFilters(FilterArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(name)) {
            // The initial text is set before the watcher is added, so it does not trigger the
            // watcher. The watcher is attached only when an initial name exists, so with none the
            // clear and OK buttons keep their layout state while typing.
            editText.setText(name);

            editText.clearFocus();
            editText.addTextChangedListener(textWatcher);
        }

        if (closeButton != null)
            closeButton.setVisibility(View.GONE);
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return v;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // \p{Z} strips Unicode separator characters such as spaces, so text made only of
            // spaces counts as empty: "  " becomes "" and disables OK, while " a " becomes "a" and
            // enables it.
            String content = s.toString().replaceAll("\\p{Z}", "");
            if (content.length() > 0) {
                if (deleteButton != null)
                    deleteButton.setVisibility(View.VISIBLE);
                if (okButton != null)
                    okButton.setEnabled(true);
            } else {
                if (deleteButton != null)
                    deleteButton.setVisibility(View.GONE);
                if (okButton != null)
                    okButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * ************ [ 리스너 ] ***********
     */
    public interface ShortcutListener {
        /**
         * Receives the EditText content when OK is pressed, or null if the EditText was never
         * found.
         */
        public void onMakeShortcutButtonClick(String title);
    }

    public void setMNCommonEditDialogOnItemClickListener(final ShortcutListener listener) {
        shortcutListener = listener;
    }
}
