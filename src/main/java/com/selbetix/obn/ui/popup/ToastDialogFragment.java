/*
 * Shows a message in a title-less dialog with a transparent window that closes after a delay in
 * seconds, on any outside touch, or, when the delay is exactly 0, on a tap of its layout.
 * newInstance stores text and delay in the arguments, onCreateView reads them, wires the tap and
 * posts dismissRunnable, and onDestroyView removes that post so it cannot fire after the view is
 * gone.
 */
package com.selbetix.obn.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

public class ToastDialogFragment extends DialogFragment {
    public static final String ARGUMENTS_AUTO_DISMISS_SECONDS = "ARGUMENTS_AUTO_DISMISS_SECONDS";

    public static final String ARGUMENTS_TEXT = "ARGUMENTS_TEXT";

    /**
     * Exactly 0 enables tap-to-dismiss on the layout; only positive values start the timer.
     */
    private int autoDismissSeconds = 0;
    private Handler handler = new Handler();

    private RelativeLayout contentLayout;
    private TextView messageText;

    /**
     * The try/catch keeps a failing dismissal from throwing out of the handler.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                dismissToast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Also drops any pending run, so a timer set through setAutoDismissTimeSecond does not fire on
     * a closed dialog.
     */
    private void dismissToast() {
        dismissAllowingStateLoss();
        handler.removeCallbacks(dismissRunnable);
    }

    public static ToastDialogFragment newInstance(String text, int autoDismissSeconds) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_AUTO_DISMISS_SECONDS, autoDismissSeconds);
        args.putString(ARGUMENTS_TEXT, text);

        ToastDialogFragment fragment = new ToastDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }


    protected int resolveThemeResId(int attr) {
        TypedValue typeValue = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, typeValue, true);
        return typeValue.resourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        // The layout comes from a theme attribute, so the active theme must define it.
        View contentView = inflater.inflate(resolveThemeResId(ResourceIds.popup_common_toast_fragment_layout), container, false);

        messageText = (TextView) contentView.findViewById(R.id.id_popup_toast_dialog_content_text);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.id_popup_toast_dialog_layout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so it sees the value loaded from the arguments below.
                if (autoDismissSeconds == 0) {
                    dismissToast();
                }
            }
        });

        // Arguments are expected from newInstance; text and delay are read after the tap listener
        // is set.
        Bundle arguments = getArguments();

        messageText.setText(arguments.getString(ARGUMENTS_TEXT));
        autoDismissSeconds = arguments.getInt(ARGUMENTS_AUTO_DISMISS_SECONDS);

        if (!TextUtils.isEmpty(arguments.getString(ARGUMENTS_TEXT))) {
            messageText.setText(arguments.getString(ARGUMENTS_TEXT));
        }

        // start auto dismiss.
        if (autoDismissSeconds > 0)
            handler.postDelayed(dismissRunnable, autoDismissSeconds * 1000);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Removed before teardown so the timer cannot dismiss a destroyed view.
        handler.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }


    /**
     * Posts a run after seconds*1000 ms, e.g. 3 gives 3000 ms; any nonzero value also turns off
     * tap-to-dismiss.
     */
    public void setAutoDismissTimeSecond(int seconds) {
        autoDismissSeconds = seconds;
        if (autoDismissSeconds > 0)
            handler.postDelayed(dismissRunnable, seconds * 1000);
    }
}
