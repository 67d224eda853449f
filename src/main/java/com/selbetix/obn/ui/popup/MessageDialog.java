/*
 * Shows a popup body with a main text line and an optional sub line that can carry an info icon.
 * The setters only store values; onActivityCreated copies them into the views found by
 * createContentView. The setters must therefore be called before the dialog reaches that point,
 * and later calls do not change what is shown.
 */
package com.selbetix.obn.ui.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;

/**
 * Content Layout 에 text layout 만 있는 popup
 * setMessage() 로 메시지를 넣은 뒤 보여준다.
 */
public class MessageDialog extends PopupDialogFragment {

    protected String mMainMessage;
    protected String mSubMessage;
    protected boolean mShowSubMessageIcon;
    protected TextView mMainMessageTextView;
    protected RelativeLayout mSubContentLayout;
    protected TextView mSubMessageTextView;
    protected ImageView mSubMessageIcon;

    /**
     * Creates the dialog with an empty argument bundle; all content comes from the setters.
     */
    public static MessageDialog newInstance() {

        Bundle bundle = new Bundle();

        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates straight into container and keeps the views in fields; the sub layout starts
        // hidden, and the method returns null rather than the inflated view.
        View contentLayout = inflater.inflate(R.layout.dialog_content_subtext_layout, container);
        mMainMessageTextView = (TextView) contentLayout.findViewById(R.id.id_dialog_content_default_layout_text);
        mMainMessageTextView.setVisibility(View.VISIBLE);
        mSubContentLayout = (RelativeLayout) contentLayout.findViewById(R.id.id_dialog_content_default_layout_sub_layout);
        mSubMessageTextView = contentLayout.findViewById(R.id.id_dialog_content_default_layout_sub_layout_text);
        mSubMessageIcon = contentLayout.findViewById(R.id.id_dialog_content_default_layout_sub_layout_info_icon);
        mSubContentLayout.setVisibility(View.GONE);

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mMainMessageTextView != null && mMainMessage != null) {
            mMainMessageTextView.setText(mMainMessage);
        }

        // The sub line is revealed only when a sub message was set.
        if (mSubContentLayout != null && mSubMessageTextView != null && mSubMessage != null) {
            mSubContentLayout.setVisibility(View.VISIBLE);
            mSubMessageTextView.setText(mSubMessage);
        }

        if (mSubMessageIcon != null) {
            // The icon stays hidden unless showSubMessageIcon(true) was called, because the flag
            // defaults to false.
            mSubMessageIcon.setVisibility(mShowSubMessageIcon ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessage(String message) {
        mMainMessage = message;
    }

    public void setSubMessage(String message) {
        mSubMessage = message;
    }

    public void showSubMessageIcon(boolean isShow) {
        mShowSubMessageIcon = isShow;
    }
}
