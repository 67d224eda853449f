/*
 * Dialog that inflates login_message_dialog over a transparent window background. It exposes
 * setters that show, hide, fill and wire each part of that layout: a page text area, a pop area
 * with portrait and landscape text, two error layouts, a check box and five buttons. The
 * constructors run initDialog, which sets the content view before binding views, so every setter
 * can be used right after construction. Text setters (except the title) also make their view
 * visible and scrollable. Dismiss events go through an internal wrapper to whatever listener was
 * last stored. buttonClickedStatus and dialogType are values owned by the caller: the dialog only
 * sets the status to -1 at init.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class MessageDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout pageLayout;
	private RelativeLayout popLayout;
	private TextView pageText;
	private TextView popTitlePortText;
	private TextView popContentPortText;
	private TextView popContentLandText;
	private LinearLayout errorPortLayout;
	private LinearLayout errorLandLayout;
	private CheckedTextView checkBox;
	private Button topButton;
	private Button middleButton;
	private Button bottomButton;
	private Button okButton;
	private Button cancelButton;
	/**
	 * -1 after initDialog; changed only through setButtonClickedStatus.
	 */
	private int buttonClickedStatus;
	private int dialogType = 0;
	private Context context;
	/**
	 * Stored by the overridden setOnDismissListener and called from the wrapper that initDialog
	 * registers on the Dialog itself.
	 */
	private OnDismissListener dismissListener;

	public interface OnBackKeyPressListener {
	}

	/**
	 * AdapterView$OnItemClickListener类的小实现
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
							    long id) {

		}
	};

	public MessageDialog(Context context) {
		super(context);
		this.context = context;
		initDialog();
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initDialog();
	}

	/**
	 * Must run after setContentView, or findViewById returns null and the setOnClickListener calls
	 * below throw. OK and cancel start with this dialog as listener; setOKButtonListener and
	 * setCancelButtonListener replace it. CheckedTextView does not toggle on its own when clicked,
	 * so the listener flips the checked state by hand.
	 */
	private void bindViews() {
		this.pageLayout = (RelativeLayout)this.findViewById(R.id.relative_layout_page);
		this.popLayout = (RelativeLayout)this.findViewById(R.id.relative_layout_pop);
		this.pageText = (TextView)this.findViewById(R.id.text_view_page_text);
		this.popTitlePortText = (TextView)this.findViewById(R.id.text_view_pop_title_port);
		this.popContentPortText = (TextView)this.findViewById(R.id.text_view_pop_content_port);
		this.popContentLandText = (TextView)this.findViewById(R.id.text_view_pop_content_land);
		this.errorPortLayout = (LinearLayout)this.findViewById(R.id.linear_layout_log_error_port);
		this.errorLandLayout = (LinearLayout)this.findViewById(R.id.linear_layout_log_error_land);
		this.topButton = (Button)this.findViewById(R.id.button_top);
		this.middleButton = (Button)this.findViewById(R.id.button_middle);
		this.bottomButton = (Button)this.findViewById(R.id.button_bottom);
		this.okButton = (Button)this.findViewById(R.id.button_ok);
		this.cancelButton = (Button)this.findViewById(R.id.button_cancel);
		this.checkBox = (CheckedTextView)this.findViewById(R.id.checked_text_view_noti_check);
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MessageDialog.this.checkBox.isChecked()) {
					MessageDialog.this.checkBox.setChecked(false);
				} else {
					MessageDialog.this.checkBox.setChecked(true);
				}

			}
		});
	}

	public int getButtonClickedStatus() {
		return this.buttonClickedStatus;
	}

	public int getDialogType() {
		return this.dialogType;
	}

	public String getPopContentLandTextMessage() {
		return this.popContentLandText.getText().toString();
	}

	public String getPopContentPortTextMessage() {
		return this.popContentPortText.getText().toString();
	}

	/**
	 * Order matters. The status reset and content view come first. The dismiss wrapper is
	 * registered through super because this class's override only stores the listener. Views are
	 * bound last, once they exist.
	 */
	public void initDialog() {
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.buttonClickedStatus = -1;
		this.setContentView(R.layout.login_message_dialog);
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
		this.bindViews();
	}

	public boolean isNotShowChecked() {
		return this.checkBox.isChecked();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Default handling only, until the listeners are replaced: OK does nothing and cancel
	 * dismisses.
	 */
	@Override
	public void onClick(View v) {
		if(v == this.okButton) {
		} else if(v == this.cancelButton) {
			this.dismiss();
		}
	}

	public void setBottomButtonListener(View.OnClickListener l) {
		this.bottomButton.setOnClickListener(l);
	}

	public void setBottomButtonText(int mResId) {
		this.bottomButton.setText(mResId);
	}

	public void setBottomButtonVisibility(boolean isVisible) {
		if(isVisible) {
			this.bottomButton.setVisibility(View.VISIBLE);
		} else {
			this.bottomButton.setVisibility(View.GONE);
		}
	}

	public void setButtonClickedStatus(int buttonClickedStatus) {
		this.buttonClickedStatus = buttonClickedStatus;
	}

	public void setCancelButtonListener(View.OnClickListener l) {
		this.cancelButton.setOnClickListener(l);
	}

	public void setCancelButtonText(int mResId) {
		this.cancelButton.setText(mResId);
	}

	public void setCancelButtonVisibility(boolean isVisible) {
		if(isVisible) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			this.cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing a message implies showing the check box, so callers need not call
	 * setCheckBoxVisibility first.
	 */
	public void setCheckBoxMessage(int mResId) {
		this.setCheckBoxVisibility(true);
		this.checkBox.setText(mResId);
	}

	public void setCheckBoxMessage(String checkBoxMessage) {
		this.setCheckBoxVisibility(true);
		this.checkBox.setText(checkBoxMessage);
	}

	public void setCheckBoxVisibility(boolean isVisible) {
		if(isVisible) {
			this.checkBox.setVisibility(View.VISIBLE);
		} else {
			this.checkBox.setVisibility(View.GONE);
		}
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public void setErrorLandImageVisibility(boolean isVisible) {
	}

	public void setErrorLandLayoutVisibility(boolean isVisible) {
		if(isVisible) {
			this.errorLandLayout.setVisibility(View.VISIBLE);
		} else {
			this.errorLandLayout.setVisibility(View.GONE);
		}
	}

	public void setErrorPortImageVisibility(boolean isVisible) {
	}

	public void setErrorPortLayoutVisibility(boolean isVisible) {
		if(isVisible) {
			this.errorPortLayout.setVisibility(View.VISIBLE);
		} else {
			this.errorPortLayout.setVisibility(View.GONE);
		}
	}

	public void setMiddleButtonListener(View.OnClickListener l) {
		this.middleButton.setOnClickListener(l);
	}

	public void setMiddleButtonText(int mResId) {
		this.middleButton.setText(mResId);
	}

	public void setMiddleButtonVisibility(boolean isVisible) {
		if(isVisible) {
			this.middleButton.setVisibility(View.VISIBLE);
		} else {
			this.middleButton.setVisibility(View.GONE);
		}
	}

	public void setOKButtonListener(View.OnClickListener l) {
		this.okButton.setOnClickListener(l);
	}

	public void setOKButtonVisibility(boolean isVisible) {
		if(isVisible) {
			this.okButton.setVisibility(View.VISIBLE);
		} else {
			this.okButton.setVisibility(View.GONE);
		}
	}

	public void setOkButtonText(int mResId) {
		this.okButton.setText(mResId);
	}

	public void setOnBackKeyPress(MessageDialog.OnBackKeyPressListener mOnBackKeyPress) {
	}

	/**
	 * Does not call super: the listener is stored and reached through the wrapper from initDialog,
	 * so setting it before or after show() both work, and null simply stops forwarding.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setPageLayoutVisibility(boolean isVisible) {
		if(isVisible) {
			this.pageLayout.setVisibility(View.VISIBLE);
		} else {
			this.pageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Limits the visible lines; text longer than this scrolls because the message setters install
	 * ScrollingMovementMethod.
	 */
	public void setPageTextLine(int maxLines) {
		this.pageText.setMaxLines(maxLines);
	}

	/**
	 * Makes the page text visible and scrollable in the same call.
	 */
	public void setPageTextMessage(int mResId) {
		this.setPageTextVisibility(true);
		this.pageText.setText(mResId);
		this.pageText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPageTextMessage(String tempDesc) {
		this.setPageTextVisibility(true);
		this.pageText.setText(tempDesc);
		this.pageText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPageTextVisibility(boolean isVisible) {
		if(isVisible) {
			this.pageText.setVisibility(View.VISIBLE);
		} else {
			this.pageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs mHeight through ObnUiHelper.getPixelFromDIP and assigns the result to
	 * LayoutParams.height, which is in pixels. setLayoutParams is called again so the view picks
	 * up the change.
	 */
	public void setPopContentLandTextHeight(int mHeight) {
		ViewGroup.LayoutParams mParams = this.popContentLandText.getLayoutParams();
		mParams.height = ObnUiHelper.getPixelFromDIP(this.context, mHeight);
		this.popContentLandText.setLayoutParams(mParams);
	}

	public void setPopContentLandTextMessage(int mResId) {
		this.setPopContentLandTextVisibility(true);
		this.popContentLandText.setText(mResId);
		this.popContentLandText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPopContentLandTextMessage(String mString) {
		this.setPopContentLandTextVisibility(true);
		this.popContentLandText.setText(mString);
		this.popContentLandText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPopContentLandTextVisibility(boolean isVisible) {
		if(isVisible) {
			this.popContentLandText.setVisibility(View.VISIBLE);
		} else {
			this.popContentLandText.setVisibility(View.GONE);
		}
	}

	public void setPopContentPortTextHeight(int mHeight) {
		ViewGroup.LayoutParams mParams = this.popContentPortText.getLayoutParams();
		mParams.height = ObnUiHelper.getPixelFromDIP(this.context, mHeight);
		this.popContentPortText.setLayoutParams(mParams);
	}

	/**
	 * Same as the landscape variant: shows the view, sets text, enables scrolling.
	 */
	public void setPopContentPortTextMessage(int mResId) {
		this.setPopContentPortTextVisibility(true);
		this.popContentPortText.setText(mResId);
		this.popContentPortText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPopContentPortTextMessage(String mString) {
		this.setPopContentPortTextVisibility(true);
		this.popContentPortText.setText(mString);
		this.popContentPortText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setPopContentPortTextVisibility(boolean isVisible) {
		if(isVisible) {
			this.popContentPortText.setVisibility(View.VISIBLE);
		} else {
			this.popContentPortText.setVisibility(View.GONE);
		}
	}

	public void setPopLayoutVisibility(boolean isVisible) {
		if(isVisible) {
			this.popLayout.setVisibility(View.VISIBLE);
		} else {
			this.popLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the content setters, the title setters leave visibility unchanged; use
	 * setPopTitlePortTextVisibility to show it.
	 */
	public void setPopTitlePortTextMessage(int mResId) {
		this.popTitlePortText.setText(mResId);
	}

	public void setPopTitlePortTextMessage(String mString) {
		this.popTitlePortText.setText(mString);
	}

	public void setPopTitlePortTextVisibility(boolean isVisible) {
		if(isVisible) {
			this.popTitlePortText.setVisibility(View.VISIBLE);
		} else {
			this.popTitlePortText.setVisibility(View.GONE);
		}
	}

	public void setTopButtonListener(View.OnClickListener l) {
		this.topButton.setOnClickListener(l);
	}

	public void setTopButtonText(int mResId) {
		this.topButton.setText(mResId);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout; the other
	 * visibility setters here behave the same way.
	 */
	public void setTopButtonVisibility(boolean isVisible) {
		if(isVisible) {
			this.topButton.setVisibility(View.VISIBLE);
		} else {
			this.topButton.setVisibility(View.GONE);
		}
	}
}
