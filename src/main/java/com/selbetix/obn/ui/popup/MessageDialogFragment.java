/*
 * Shows a modal message popup with an optional title, up to two buttons and an optional
 * auto-dismiss timer, and closes itself on some navigation events. The newInstance overloads all
 * funnel into one that packs text, button flags, timer and custom labels into the arguments bundle
 * and stores the OK and cancel listeners on the instance. onCreateView reads the bundle back, sets
 * up the views and starts the timer. Button clicks, the timer and outside-touch cancellation each
 * call a listener and then dismiss. Event-hub registration is paired across onAttach/onDetach, and
 * route-planner registration across onCreateView/onDestroyView.
 */
package com.selbetix.obn.ui.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteInfo;

import app.api.RoutePlanner;
import app.listener.RoutePlanListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener, RoutePlanListener, NaviEventHub.ActivityActionListener {

    /**
     * Bit flags that may be OR-ed; SHOW_OK_CANCEL is 1|2 and SHOW_YES_NO is 4|8, so each combined
     * value turns on both of its buttons.
     */
    public static final int SHOW_OK = 0x00000001;
    public static final int SHOW_CANCEL = 0x00000002;
    public static final int SHOW_OK_CANCEL = 0x00000003;
    public static final int SHOW_YES = 0x000000004;
    public static final int SHOW_NO = 0x000000008;
    public static final int SHOW_YES_NO = 0x00000000C;
    /**
     * Keys under which newInstance stores its parameters and onCreateView reads them back.
     */
    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
    public static final String ARGUMENTS_TEXT = "ARGUMENTS_TEXT";
    public static final String ARGUMENTS_SHOW_OPTIONS = "ARGUMENTS_SHOW_OPTIONS";
    public static final String ARGUMENTS_AUTO_DISMISS_SECONDS = "ARGUMENTS_AUTO_DISMISS_SECONDS";
    public static final String ARGUMENTS_OK_BUTTON_TITLE = "ARGUMENTS_OK_BUTTON_TITLE";
    public static final String ARGUMENTS_CANCEL_BUTTON_TITLE = "ARGUMENTS_CANCEL_BUTTON_TITLE";

    public interface OnOkListener {
        void onOk();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Empty type; its only use is as the argument passed to configure.
     */
    public static interface ConfigureListener {
    }

    /**
     * The listeners are held in fields set by the factory, not in the arguments bundle.
     */
    protected OnOkListener mOKListener;
    protected OnCancelListener mCancelListener;
    /**
     * Seconds before auto-dismiss; zero or less means no timer is posted.
     */
    private int autoDismissSeconds = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private TextView titleText, messageText;
    private Button okButton, cancelButton;
    private String okButtonTitle;
    private String cancelButtonTitle;
    private LinearLayout contentLayout;
    /**
     * Set and registered in onCreateView, then unregistered and cleared in onDestroyView.
     */
    private RoutePlanner rpController;
    /**
     * Read only in onCreateView, so setCanceledOnTouchOutside must be called before the view is
     * created to take effect.
     */
    private boolean cancelOnTouchOutside = true;

    // Auto-dismiss acts like pressing OK
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOKListener != null) {
                mOKListener.onOk();
            }
            // Any exception from dismissing is caught and printed, so it does not escape the
            // delayed callback.
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The short overloads pass null title and button labels and zero seconds, giving default
     * labels and no timer.
     */
    public static MessageDialogFragment newInstance(int showOptions, String text) {
        return newInstance(showOptions, null, text, 0, null, null);
    }

    public static MessageDialogFragment newInstance(int showOptions, String text, OnOkListener onOk) {
        return newInstance(showOptions, null, text, 0, onOk, null);
    }

    public static MessageDialogFragment newInstance(int showOptions, String text, OnCancelListener onCancel) {
        return newInstance(showOptions, null, text, 0, null, onCancel);
    }

    public static MessageDialogFragment newInstance(int showOptions, String text, OnOkListener onOk, OnCancelListener onCancel) {
        return newInstance(showOptions, null, text, 0, onOk, onCancel);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    public static MessageDialogFragment newInstance(int showOptions, String title, String text, int autoDismissSeconds, OnOkListener onOk, OnCancelListener onCancel) {
        return newInstance(showOptions, title, text, autoDismissSeconds, null, null, onOk, onCancel);
    }

    public static MessageDialogFragment newInstance(int showOptions, String title, String text, int autoDismissSeconds, String okButtonTitle, String cancelButtonTitle, OnOkListener onOk, OnCancelListener onCancel) {
        return newInstance(showOptions, title, text, autoDismissSeconds, okButtonTitle, cancelButtonTitle, onOk, onCancel, null);
    }


    /**
     * Every overload ends here; the listeners and config handler are applied to the new instance
     * after its arguments are set.
     */
    public static MessageDialogFragment newInstance(int showOptions, String title, String text, int autoDismissSeconds, String okButtonTitle, String cancelButtonTitle, OnOkListener onOk, OnCancelListener onCancel, ConfigureListener configHandler) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_TITLE, title);
        arguments.putString(ARGUMENTS_TEXT, text);
        arguments.putInt(ARGUMENTS_SHOW_OPTIONS, showOptions);
        arguments.putInt(ARGUMENTS_AUTO_DISMISS_SECONDS, autoDismissSeconds);
        arguments.putString(ARGUMENTS_OK_BUTTON_TITLE, okButtonTitle);
        arguments.putString(ARGUMENTS_CANCEL_BUTTON_TITLE, cancelButtonTitle);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(arguments);

        fragment.setOkListener(onOk);
        fragment.setCancelListener(onCancel);
        fragment.configure(configHandler);

        return fragment;
    }


    /**
     * Empty here; newInstance calls it after both listeners are set.
     */
    protected void configure(ConfigureListener configHandler) {
    }

    protected void setCancelListener(OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    protected void setOkListener(OnOkListener mOKListener) {
        this.mOKListener = mOKListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        NaviEventHub.getInstance().addActivityActionListener(this);
    }

    /**
     * Runs for back press and outside touch. Dismissing through a button does not pass through
     * onCancel, so the cancel listener fires once on either path.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Removing the pending auto-dismiss first stops the OK listener from also firing later
        // from the timer.
        handler.removeCallbacks(dismissRunnable);

        if (v.getId() == R.id.id_popup_dialog_fragment_ok_button) {
            if (mOKListener != null) {
                mOKListener.onOk();
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.id_popup_dialog_fragment_cancel_button) {
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the returned view becomes the dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The arguments are expected to come from newInstance; every key read below is written
        // there.
        BaseBundle arguments = getArguments();
        View rootView = inflater.inflate(R.layout.popup_dialog_fragment_reverse, container, false);

        rpController = EngineManager.getInstance().getRPController();
        if (rpController != null) {
            rpController.addListener(this);
        }

        String messageText = arguments.getString(ARGUMENTS_TEXT);
        String titleText = arguments.getString(ARGUMENTS_TITLE);
        int options = arguments.getInt(ARGUMENTS_SHOW_OPTIONS);
        okButtonTitle = arguments.getString(ARGUMENTS_OK_BUTTON_TITLE);
        cancelButtonTitle = arguments.getString(ARGUMENTS_CANCEL_BUTTON_TITLE);
        autoDismissSeconds = arguments.getInt(ARGUMENTS_AUTO_DISMISS_SECONDS);

        // Applies the flag stored by setCanceledOnTouchOutside.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);

        this.titleText = (TextView) rootView.findViewById(R.id.id_popup_dialog_fragment_title_text);
        this.messageText = (TextView) rootView.findViewById(R.id.id_id_popup_dialog_fragment_text);
        this.contentLayout = (LinearLayout) rootView.findViewById(R.id.id_popup_dialog_fragment_content_layout);
        this.okButton = (Button) rootView.findViewById(R.id.id_popup_dialog_fragment_ok_button);
        this.cancelButton = (Button) rootView.findViewById(R.id.id_popup_dialog_fragment_cancel_button);


        if (!TextUtils.isEmpty(titleText)) {
            this.titleText.setText(titleText);
        }

        // The message view is only made visible when there is text; otherwise the layout's own
        // visibility stays.
        if (!TextUtils.isEmpty(messageText)) {
            this.messageText.setText(messageText);
            this.messageText.setVisibility(View.VISIBLE);
        }

        // Example: options = SHOW_YES_NO (12). 12&1 is 0 and 12&4 is 4, so OK is shown with the
        // yes label. 12&2 is 0 and 12&8 is 8, so cancel is shown with the no label.
        if ((options & SHOW_OK) == SHOW_OK || (options & SHOW_YES) == SHOW_YES) {
            this.okButton.setVisibility(View.VISIBLE);
            if ((options & SHOW_YES) == SHOW_YES) {
                this.okButton.setText(R.string.str_button_yes);
            }
        } else {
            this.okButton.setVisibility(View.GONE);
        }

        if ((options & SHOW_CANCEL) == SHOW_CANCEL || (options & SHOW_NO) == SHOW_NO) {
            this.cancelButton.setVisibility(View.VISIBLE);
            if ((options & SHOW_NO) == SHOW_NO) {
                this.cancelButton.setText(R.string.str_button_no);
            }
        } else {
            this.cancelButton.setVisibility(View.GONE);
        }

        // Custom titles are applied after the yes/no labels, so a non-null title overrides them.
        if (okButtonTitle != null) {
            this.okButton.setText(okButtonTitle);
        }

        if (cancelButtonTitle != null) {
            this.cancelButton.setText(cancelButtonTitle);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The timer starts when the view is built; for example, 5 seconds posts the runnable 5000
        // ms later, replacing any earlier post.
        if (autoDismissSeconds > 0) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, autoDismissSeconds * 1000);
        }

        // Applies the product typeface across the whole inflated view tree.
        ProductConfig.setTypeFace((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending auto-dismiss so the OK listener cannot run after the view is gone.
        handler.removeCallbacks(dismissRunnable);
        super.onDestroyView();
        // Unregisters the listener added in onCreateView and drops the reference.
        if (rpController != null) {
            rpController.removeListener(this);
            rpController = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration made in onAttach.
        NaviEventHub.getInstance().removeActivityActionListener(this);
    }

    @Override
    public void onRouteCleared() {
        // Closes the popup only when the navigation status reports that no route info is left.
        if (!NavigationManager.getInstance().getNaviStatus().hasRouteInfo) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Always closes the popup; any exception from dismissing is ignored.
     */
    @Override
    public void onStartIds() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            // nothing to do
        }
    }

    /**
     * This posts the runnable right away, independent of onCreateView. Each call with a positive
     * value replaces the pending post.
     */
    public void setAutoDismissTimeSecond(int autoDismissTimeSecond) {
        // A value of zero or less only stores the field and leaves any pending post in place.
        this.autoDismissSeconds = autoDismissTimeSecond;
        if (autoDismissSeconds > 0) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, autoDismissSeconds * 1000);
        }
    }

    /**
     * Returns this so it can be chained after newInstance and before show.
     */
    public MessageDialogFragment setCanceledOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    /**
     * contentLayout exists only after onCreateView, so earlier calls add nothing.
     */
    public void setContentView(View contentView) {
        if (this.contentLayout != null) {
            this.contentLayout.addView(contentView);
        }
    }

    /**
     * Commits allowing state loss, so showing after the host has saved its state does not throw;
     * the FragmentTransaction overload above keeps the default behaviour.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * These route-planner callbacks are left empty; the popup reacts only to onRouteCleared.
     */
    @Override
    public void onRouteSelected(final int index) {
    }

    @Override
    public void onRequestMoveBack() {
    }

    @Override
    public void onStartInfoChanged(final Location start, final String startAddress) {
    }

    @Override
    public void onWaypointInfoChanged(final int index, final Waypoint item) {
    }

    @Override
    public void onWaypointRemoved(final int index) {
    }

    @Override
    public void onGoalInfoChanged(final Location end, final String endAddress) {
    }

    @Override
    public void onRPRequesting(final int routeType, final int requestId) {
    }

    @Override
    public void onRPEnded(final int routeType, final boolean isSuccess, final int periodCode, final RouteInfo[] routeInfo) {
    }

    @Override
    public void onRPError(final int type, final int errorCode, final String message) {
    }

    /**
     * These hub callbacks are left empty; only onStartIds closes the popup.
     */
    @Override
    public void onScreenOff() {
    }

    @Override
    public void onWakeupIDS() {
    }

    @Override
    public void onStopIds() {
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onAlert() {
    }
}
