/*
 * Shows a titled dialog with one text field capped at 40 characters, optionally pre-filled from
 * the "name" argument, plus three option areas, a clear button, a close button and a
 * keyboard-hiding area. A tap on an option area passes the current text and that area's index (0,
 * 1 or 2) to the item listener, then closes the dialog. Each path that closes the dialog ends in
 * onDismiss, which notifies the dismiss listener. The clear button's visibility follows whether
 * the field holds text. Listeners are plain fields, so they must be set on each new instance;
 * nothing restores them.
 */
package app.share;

import com.selbetix.calvevel.R;
import app.calvevel.ProductConfig;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    private InputMethodManager inputMethodManager;
    private TextView titleView;
    private EditText inputField;
    private LinearLayout firstOptionLayout;
    private LinearLayout secondOptionLayout;
    private LinearLayout thirdOptionLayout;
    private RelativeLayout hideKeyboardLayout; //키보드 숨기기 레이아웃
    /**
     * Visible only while the field holds text; both the text watcher and the argument pre-fill set
     * it.
     */
    private Button clearButton;

    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";

    /**
     * This interface is used to receive clicked action in dialog
     */
    public interface OnItemClickListener {
        /**
         * 버튼 클릭시 호출 (type 0, 1, 2)
         *
         * @param text 입력된 텍스트
         * @param type 눌린 버튼의 순서
         */
        void onItemClick(String text, int type);
    }

    /**
     * This interface is used to listen to the closing event of the dialog
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Both listeners are optional. When they are null, option taps still close the dialog and
     * dismissal still runs, only without any callback.
     */
    private OnItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    //region Function
    public InputDialogFragment() {
    }

    /**
    * 팝업 닫기
    */
    private void dismissDialog() {
        dismiss();
    }

    /**
     * Stores the text under "name", the key onCreateView reads to pre-fill the field.
     */
    public static InputDialogFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("name", text);
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**********************************************************
     * Click Listener
     ***********************************************************/
    @Override
    public void onClick(View v) {
        // Branches on the tapped view's id. The three option ids share one pattern and differ only
        // in the index they report.
        if (v.getId() == R.id.dismissButton) {
            /*팝업 닫기*/
            dismissDialog();
        } else if (v.getId() == R.id.hideKeyboardLayout) {
            /*키보드 숨기기*/
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.clearButton) {
            /*입력값 지우기*/
            inputField.setText("");
        } else if (v.getId() == R.id.firstButtonLayout) {
            // The text is read and reported before dismissDialog runs, so the listener always gets
            // the field's contents at tap time. onDismiss follows afterwards.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(inputField.getText().toString(), 0);
            }
            dismissDialog();
        } else if (v.getId() == R.id.secondButtonLayout) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(inputField.getText().toString(), 1);
            }
            dismissDialog();
        } else if (v.getId() == R.id.thirdButtonLayout) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(inputField.getText().toString(), 2);
            }
            dismissDialog();
        }
    }
    //endregion

    //region LifeCycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set. Doing it here,
        // before the view is returned, meets that order.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window leaves only the inflated layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Kept so the keyboard-hiding tap can close the soft keyboard using the input field's
        // window token.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        View rootView = inflater.inflate(R.layout.share_input_dialog_fragment, container, false);

        titleView = rootView.findViewById(R.id.titleTextView);

        // The title always comes from a string resource. If it resolves to an empty string, the
        // layout's own title text stays.
        String title = getString(R.string.share_input_title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        /**키보드 레이아웃*/
        hideKeyboardLayout = rootView.findViewById(R.id.hideKeyboardLayout);
        hideKeyboardLayout.setOnClickListener(this);
        Button dismissButton = rootView.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);

        /**입력필드*/
        inputField = rootView.findViewById(R.id.inputEdittext);
        // This filter array replaces any filters declared in the layout. setText also passes
        // through it, so a 50-character "name" argument is cut to its first 40 characters.
        try {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(40);
            inputField.setFilters(filterArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including setText and the clear button's empty-string
                // reset. Clearing therefore hides the clear button again.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        /**입력값 Argument로 받은경우*/
        Bundle arguments = getArguments();
        // With no "name" key, the clear button keeps its visibility from the layout. A non-empty
        // name is placed in the field with the cursor at its end. An empty or null name hides the
        // clear button.
        if(arguments != null && arguments.containsKey("name")) {
            String runningMode = arguments.getString("name");
            if(!TextUtils.isEmpty(runningMode)) {
                inputField.setText(runningMode);
                inputField.setSelection(inputField.length());
                clearButton.setVisibility(View.VISIBLE);
            }else {
                clearButton.setVisibility(View.GONE);
            }
        }

        firstOptionLayout = rootView.findViewById(R.id.firstButtonLayout);
        firstOptionLayout.setOnClickListener(this);
        secondOptionLayout = rootView.findViewById(R.id.secondButtonLayout);
        secondOptionLayout.setOnClickListener(this);
        thirdOptionLayout = rootView.findViewById(R.id.thirdButtonLayout);
        thirdOptionLayout.setOnClickListener(this);

        //폰트 적용
        ProductConfig.setTypeFace((ViewGroup) rootView);
        return rootView;
    }

    /**
     * super runs first so the dialog is fully torn down before the callback. After an option tap,
     * the order is onItemClick, then dismiss, then this listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
    //endregion

    //region Listener Setter
    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    //endregion

    //region Dialog Function
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing with state loss lets the dialog be added even after the host's state has been
        // saved, where a plain commit would throw. In that case the dialog can be lost if the host
        // is later restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();

    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // This overload keeps the default behaviour and returns the back-stack id from committing
        // the given transaction.
        return super.show(transaction, tag);
    }

    //endregion
}
