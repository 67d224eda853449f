/*
 * Base dialog activity that builds a title, message and optional OK/Cancel layout from three
 * abstract getters. onCreate calls those getters before any view lookup, so subclasses cannot
 * depend on views inside them. Button clicks go to the overridable onOk and onCancel hooks, which
 * do nothing here and leave closing to subclasses. The dialog is registered with NaviEventHub from
 * onCreate until onDestroy, and it finishes itself when onStartIds is delivered.
 */
package com.selbetix.obn.ui.popup;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseDialog;

public abstract class PopupDialogActivity extends BaseDialog implements View.OnClickListener, NaviEventHub.ActivityActionListener {

	/**
	 * Bit flags for getButtonMask. SHOW_OK_CANCEL is 3, which shows both buttons, and a mask of 0
	 * hides both.
	 */
	public static final int SHOW_OK = 1, SHOW_CANCEL = 2, SHOW_OK_CANCEL = SHOW_OK | SHOW_CANCEL;

	private LinearLayout contentLayout;
	private TextView titleText;
	private TextView messageText;
	private Button okButton;
	private Button cancelButton;
	private TextView subMessageText;
	private RelativeLayout subContentLayout;
	private ImageView infoIcon;

	private Handler handler = new Handler();

	protected abstract int getButtonMask();

	protected abstract String getTitleText();

	protected abstract String getMessageText();

	protected void showMessage(CharSequence message) {
		if (messageText != null) {
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike showMessage, this has no null check, so it is only usable after onCreate has found
	 * the button. The same holds for setCancelButtonText and setSubMessage.
	 */
	protected void setOkButton(String text, boolean enableButton) {
		okButton.setText(text);
		okButton.setEnabled(enableButton);
	}

	protected void setInfoIconVisibility(int visibility) {
		if (infoIcon != null) {
			infoIcon.setVisibility(visibility);
		}
	}

	protected void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * An empty or null message hides the whole sub-content block instead of showing blank text.
	 */
	protected void setSubMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			subContentLayout.setVisibility(View.GONE);
		} else {
			subContentLayout.setVisibility(View.VISIBLE);
			subMessageText.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			onOk();
		} else if (v == cancelButton) {
			onCancel();
		}
	}

	protected void onOk() {
	}

	protected void onCancel() {
	}

	@Override
	public void onStopIds() {
	}

	@Override
	public void onScreenOff() {
	}

	@Override
	public void onAlert() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_dialog_fragment);

		ProductConfig.setTypeFace((ViewGroup) (findViewById(R.id.id_popup_dialog_fragment_root_layout)));

		String title = getTitleText();
		String message = getMessageText();
		int buttonMask = getButtonMask();

		titleText = (TextView) findViewById(R.id.id_popup_dialog_fragment_title_text);
		messageText = (TextView) findViewById(R.id.id_id_popup_dialog_fragment_text);
		subMessageText = (TextView) findViewById(R.id.id_id_popup_dialog_fragment_text2);
		infoIcon = (ImageView) findViewById(R.id.id_id_popup_dialog_fragment_info_icon);

		// An empty title keeps whatever the layout text already holds. An empty message leaves the
		// message view at its layout visibility.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		}

		okButton = (Button) findViewById(R.id.id_popup_dialog_fragment_ok_button);
		cancelButton = (Button) findViewById(R.id.id_popup_dialog_fragment_cancel_button);
		if ((buttonMask & SHOW_OK) == SHOW_OK) {
			okButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setVisibility(View.GONE);
		}
		if ((buttonMask & SHOW_CANCEL) == SHOW_CANCEL) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		contentLayout = (LinearLayout) findViewById(R.id.id_popup_dialog_fragment_content_layout);
		subContentLayout = (RelativeLayout) findViewById(R.id.id_popup_dialog_fragment_sub_content_layout);

		// Must be paired with the removal in onDestroy, or the hub keeps a reference to a finished
		// activity.
		NaviEventHub.getInstance().addActivityActionListener(this);
	}

	@Override
	protected void onDestroy() {
		NaviEventHub.getInstance().removeActivityActionListener(this);
		super.onDestroy();
	}

	@Override
	public void onStartIds() {
		// Any exception from finish is swallowed, so this callback never propagates a failure to
		// the hub.
		try {
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	public void onWakeupIDS() {
	}

	@Override
	public void onRequestMoveBack() {
	}

	@Override
	public void onTouch() {
	}

}
