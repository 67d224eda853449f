/*
 * Shows a configurable modal popup whose title, body, optional sub-description, button set, button
 * labels, layout and auto-dismiss delay all come from an arguments bundle built by the newInstance
 * overloads, every one of which chains into the eleven-parameter version. onCreateView reads that
 * bundle, wires both buttons to onClick and starts the auto-dismiss timer. OK, cancel, back or
 * outside-touch cancel, and the timer each stop the pending timer or run it, then report to the
 * listeners set at construction. Listeners live only in fields, not in the bundle. While its view
 * exists the dialog listens to the route planner, and while attached it listens to NaviEventHub;
 * it closes itself when the route is cleared with no route info left, or when onStartIds arrives.
 */
package com.selbetix.obn.ui.popup;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.RoutePlanner;
import app.listener.RoutePlanListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteInfo;

public class PopupDialogFragment2 extends DialogFragment implements View.OnClickListener, RoutePlanListener, NaviEventHub.ActivityActionListener {
    public interface OkListener {
        void onOk();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Bit flags combined with | into showOptions: OK or YES reveals the OK button, with YES also
     * relabelling it, and CANCEL or NO reveals the cancel button, with NO relabelling it.
     */
    public static final int SHOW_OK = 0x01;
    public static final int SHOW_CANCEL = 0x02;
    public static final int SHOW_OK_CANCEL = SHOW_OK | SHOW_CANCEL;
    /**
     * YES is 0x04 and NO is 0x08, so SHOW_YES_NO is 0x0C and never overlaps SHOW_OK_CANCEL (0x03).
     */
    public static final int SHOW_YES = 0x01 << 2;
    public static final int SHOW_NO = 0x01 << 3;
    public static final int SHOW_YES_NO = SHOW_YES | SHOW_NO;

    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
    public static final String ARGUMENTS_TEXT = "ARGUMENTS_TEXT";
    public static final String ARGUMENTS_SUB_DESCRIPTION = "ARGUMENTS_SUB_DESCRIPTION";
    public static final String ARGUMENTS_SHOW_OPTIONS = "ARGUMENTS_SHOW_OPTIONS";
    public static final String ARGUMENTS_AUTO_DISMISS_SECONDS = "ARGUMENTS_AUTO_DISMISS_SECONDS";
    public static final String ARGUMENTS_OK_BUTTON_TITLE = "ARGUMENTS_OK_BUTTON_TITLE";
    public static final String ARGUMENTS_CANCEL_BUTTON_TITLE = "ARGUMENTS_CANCEL_BUTTON_TITLE";

    /**
     * Optional layout override; when the key is absent onCreateView falls back to DEFAULT_LAYOUT.
     * Any layout used must have the title, text, content, OK and cancel views, while the
     * sub-description views may be missing.
     */
    public static final String ARGUMENTS_LAYOUT_RESOURCE = "ARGUMENTS_LAYOUT_RESOURCE";
    private final static int DEFAULT_LAYOUT = R.layout.popup_dialog_fragment;

    protected CancelListener mCancelListener;
    protected OkListener mOKListener;
    private BackPressedListener backPressedListener;
    /**
     * Only positive values start a timer. onCreateView overwrites this with the bundle value.
     */
    private int autoDismissSeconds = 0;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; every exit path
     * removes autoDismissRunnable from it so the timer cannot also fire after a choice is made.
     */
    private Handler handler = new Handler();
    /**
     * Applied to the dialog only in onCreateView, so setCanceledOnTouchOutside has effect only if
     * called before the view is created.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * Resolves a theme attribute, following references, and returns the resource id it points to,
     * or 0 when it does not resolve to a resource; needs an attached context.
     */
    protected int resolveThemeResId(int attr) {
        TypedValue typeValue = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, typeValue, true);
        return typeValue.resourceId;
    }

    protected void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    protected void setCancelListener(CancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    protected void setOkListener(OkListener listener) {
        this.mOKListener = listener;
    }

    /**
     * Registered for as long as the fragment is attached; onDetach removes it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        NaviEventHub.getInstance().addActivityActionListener(this);
    }

    /**
     * Back press or outside touch: stop the timer, then notify just one listener, preferring the
     * back-pressed listener, so a dialog given both reports only onBackPressed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        handler.removeCallbacks(autoDismissRunnable);

        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    /**
     * The timer is removed first so it cannot fire onOk again after the user's choice; the
     * listener runs before dismissal, and dismissAllowingStateLoss still works after state has
     * been saved.
     */
    @Override
    public void onClick(View v) {
        handler.removeCallbacks(autoDismissRunnable);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog content is set, hence this comes
        // first; the transparent background leaves only the inflated layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle arguments = getArguments();
        // Missing arguments act as an empty bundle: default layout, no texts, showOptions 0 (both
        // buttons hidden) and no timer.
        if (arguments == null)
            arguments = new Bundle();
        // containsKey is checked because getInt returns 0 for a missing key, which is not a
        // layout.
        int layoutResource = (arguments.containsKey(ARGUMENTS_LAYOUT_RESOURCE)) ? arguments.getInt(ARGUMENTS_LAYOUT_RESOURCE) : DEFAULT_LAYOUT;
        View contentView = inflater.inflate(layoutResource, container, false);
        // Listen for route changes so the dialog can close when the route is cleared.
        rpController = EngineManager.getInstance().getRPController();
        if (rpController != null) {
            rpController.addListener(this);
        }

        String text = arguments.getString(ARGUMENTS_TEXT);
        String title = arguments.getString(ARGUMENTS_TITLE);
        String subText = arguments.getString(ARGUMENTS_SUB_DESCRIPTION);

        int showOptions = arguments.getInt(ARGUMENTS_SHOW_OPTIONS);
        okButtonTitle = arguments.getString(ARGUMENTS_OK_BUTTON_TITLE);
        cancelButtonTitle = arguments.getString(ARGUMENTS_CANCEL_BUTTON_TITLE);
        autoDismissSeconds = arguments.getInt(ARGUMENTS_AUTO_DISMISS_SECONDS);

        // Uses the value from setCanceledOnTouchOutside, true by default.
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);

        titleText = (TextView) contentView.findViewById(R.id.id_popup_dialog_fragment_title_text);
        contentText = (TextView) contentView.findViewById(R.id.id_id_popup_dialog_fragment_text);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.id_popup_dialog_fragment_content_layout);
        okButton = (Button) contentView.findViewById(R.id.id_popup_dialog_fragment_ok_button);
        cancelButton = (Button) contentView.findViewById(R.id.id_popup_dialog_fragment_cancel_button);

        subContentText = (TextView) contentView.findViewById(R.id.id_id_popup_dialog_fragment_text2);

        // Empty title or text leaves whatever the layout itself shows; this is the only place the
        // content text is made visible.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
            contentText.setVisibility(View.VISIBLE);
        }
        // The sub-description needs both text and its view, and its enclosing layout is shown only
        // if the layout has one.
        if (!TextUtils.isEmpty(subText) && subContentText != null) {
            subContentText.setText(subText);
            View subLayout = contentView.findViewById(R.id.id_popup_dialog_fragment_sub_content_layout);
            if (subLayout != null) {
                subLayout.setVisibility(View.VISIBLE);
            }
        }

        // Example: showOptions 0x0C gives 0x0C & 0x01 = 0 but 0x0C & 0x04 = 0x04, so OK stays
        // visible labelled as yes; the cancel check below likewise finds 0x08 and shows it
        // labelled as no.
        if ((showOptions & SHOW_OK) != SHOW_OK && (showOptions & SHOW_YES) != SHOW_YES) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            if ((showOptions & SHOW_YES) == SHOW_YES)
                okButton.setText(R.string.str_button_yes);
        }
        if ((showOptions & SHOW_CANCEL) != SHOW_CANCEL && (showOptions & SHOW_NO) != SHOW_NO) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            if ((showOptions & SHOW_NO) == SHOW_NO)
                cancelButton.setText(R.string.str_button_no);
        }

        // Explicit titles are applied last, so they override both the layout text and the yes/no
        // labels.
        if (okButtonTitle != null) {
            okButton.setText(okButtonTitle);
        }
        if (cancelButtonTitle != null) {
            cancelButton.setText(cancelButtonTitle);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // start auto dismiss
        if (autoDismissSeconds > 0) {
            handler.removeCallbacks(autoDismissRunnable);
            // For example 5 seconds becomes a 5000 ms delay; the removal just before keeps at most
            // one run pending.
            handler.postDelayed(autoDismissRunnable, autoDismissSeconds * 1000);
        }

        // The layout's root must be a ViewGroup for this cast; it runs after all texts are set.
        ProductConfig.setTypeFace((ViewGroup) contentView);

        return contentView;
    }

    /**
     * Undoes onCreateView: the timer is cancelled and the route planner listener removed so a
     * closed dialog gets no route callbacks; nulling the field makes a second call do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoDismissRunnable);
        if (rpController != null) {
            rpController.removeListener(this);
            rpController = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NaviEventHub.getInstance().removeActivityActionListener(this);
    }


    /**
     * Timing out counts as acceptance: onOk is called, never onCancel, then the dialog closes; the
     * try/catch keeps a failing dismissal from throwing out of the handler.
     */
    Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOKListener != null) {
                mOKListener.onOk();
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * View references found in onCreateView; null until then.
     */
    private Button okButton;
    private Button cancelButton;

    private TextView titleText;
    private TextView contentText;
    private TextView subContentText;

    /**
     * Container that setContentView appends caller views to.
     */
    private LinearLayout contentLayout;
    private String okButtonTitle;
    private String cancelButtonTitle;

    /**
     * Route planner this dialog listens to while its view exists; null when the engine returned
     * none or after onDestroyView.
     */
    private RoutePlanner rpController;

    /**
     * Shorter overloads fill each missing argument with null or 0 and the default layout, ending
     * in the layout-taking version.
     */
    public static PopupDialogFragment2 newInstance(int showOptions, String text) {
        return newInstance(showOptions, null, text, 0, null, null);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String text, OkListener okListener) {
        return newInstance(showOptions, null, text, 0, okListener, null);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String text, CancelListener cancelListener) {
        return newInstance(showOptions, null, text, 0, null, cancelListener);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String text, OkListener okListener, CancelListener cancelListener) {
        return newInstance(showOptions, null, text, 0, okListener, cancelListener);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String title, String text, int autoDismissSeconds,
                                                   OkListener okListener, CancelListener cancelListener) {
        return newInstance(showOptions, title, text, autoDismissSeconds, null, null, okListener, cancelListener);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String title, String text, int autoDismissSeconds,
                                                   String okButtonTitle, String cancelButtonTitle, OkListener okListener, CancelListener cancelListener) {
        return newInstance(showOptions, title, text, autoDismissSeconds, okButtonTitle, cancelButtonTitle, okListener, cancelListener, null);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String title, String text, int autoDismissSeconds,
                                                   String okButtonTitle, String cancelButtonTitle, OkListener okListener, CancelListener cancelListener, BackPressedListener backPressedListener) {
        return newInstance(showOptions, title, text, autoDismissSeconds, okButtonTitle, cancelButtonTitle, null, okListener, cancelListener, backPressedListener);
    }

    public static PopupDialogFragment2 newInstance(int showOptions, String title, String text, int autoDismissSeconds,
                                                   String okButtonTitle, String cancelButtonTitle, String subText,
                                                   OkListener okListener, CancelListener cancelListener, BackPressedListener backPressedListener) {
        return newInstance(DEFAULT_LAYOUT, showOptions, title, text,
                autoDismissSeconds, okButtonTitle, cancelButtonTitle, subText,
                okListener, cancelListener, backPressedListener);
    }

    /**
     * Only strings and ints go into the bundle; the three listeners are set straight on the new
     * instance.
     */
    public static PopupDialogFragment2 newInstance(int layout, int showOptions, String title, String text, int autoDismissSeconds,
                                                   String okButtonTitle, String cancelButtonTitle, String subText,
                                                   OkListener okListener, CancelListener cancelListener, BackPressedListener backPressedListener) {
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_TITLE, title);
        args.putString(ARGUMENTS_TEXT, text);
        args.putInt(ARGUMENTS_SHOW_OPTIONS, showOptions);
        args.putInt(ARGUMENTS_AUTO_DISMISS_SECONDS, autoDismissSeconds);
        args.putString(ARGUMENTS_OK_BUTTON_TITLE, okButtonTitle);
        args.putString(ARGUMENTS_CANCEL_BUTTON_TITLE, cancelButtonTitle);

        args.putString(ARGUMENTS_SUB_DESCRIPTION, subText);

        args.putInt(ARGUMENTS_LAYOUT_RESOURCE, layout);

        PopupDialogFragment2 fragment = new PopupDialogFragment2();

        fragment.setArguments(args);
        fragment.setOkListener(okListener);
        fragment.setCancelListener(cancelListener);
        fragment.setBackPressedListener(backPressedListener);
        return fragment;
    }

    /**
     * Restarts the timer counted from now: any pending run is removed, a positive value posts a
     * new one and 0 or less only cancels. Called before onCreateView, the bundle value read there
     * replaces the field, and a positive bundle value replaces the pending run too.
     */
    public void setAutoDismissTimeSecond(int seconds) {
        autoDismissSeconds = seconds;
        handler.removeCallbacks(autoDismissRunnable);
        if (seconds > 0)
            handler.postDelayed(autoDismissRunnable, seconds * 1000);
    }

    /**
     * Closes the dialog on this event; an exception from dismissing is ignored.
     */
    @Override
    public void onStartIds() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Not handled; this and the other empty callbacks exist only to satisfy the listener
     * interfaces.
     */
    @Override
    public void onStopIds() {

    }

    @Override
    public void onWakeupIDS() {

    }

    @Override
    public void onScreenOff() {

    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public PopupDialogFragment2 setCanceledOnTouchOutside(boolean can) {
        this.canceledOnTouchOutside = can;
        return this;
    }

    /**
     * Appends to contentLayout, which exists only after onCreateView; before then the view is not
     * added.
     */
    public void setContentView(View contentView) {
        if (contentLayout != null) {
            contentLayout.addView(contentView);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Does nothing for a missing or destroyed manager, and commits allowing state loss so showing
     * after state is saved does not throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onAlert() {

    }

    @Override
    public void onRPRequesting(int routeType, int requestId) {
    }

    @Override
    public void onRPError(int rpmId, int errorCode, String rpParams) {
    }

    @Override
    public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] candidates) {
    }


    /**
     * Closes only when the navigation status reports no route info left.
     */
    @Override
    public void onRouteCleared() {
        if (!NavigationManager.getInstance().getNaviStatus().hasRouteInfo) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStartInfoChanged(Location startLocation, String address) {

    }

    @Override
    public void onRequestMoveBack() {

    }

    @Override
    public void onGoalInfoChanged(Location goalLocation, String address) {

    }

    @Override
    public void onWaypointInfoChanged(int which, Waypoint waypoint) {

    }

    @Override
    public void onWaypointRemoved(int which) {

    }

    @Override
    public void onRouteSelected(int selected) {

    }
}
