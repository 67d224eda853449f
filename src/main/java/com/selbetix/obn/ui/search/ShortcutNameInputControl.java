/*
 * Compound input view for naming a shortcut. It supplies the layout the base control asks for,
 * binds the name field and make button in initViews, and passes the field's current text to the
 * registered ShortcutMakeListener when the button is tapped. Callers can prefill the field with a
 * POI name and move focus to it.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseControl;

public class ShortcutNameInputControl extends BaseControl {

	public interface ShortcutMakeListener {
		void onShortcutMakeButtonClicked(String shortcutName);
	}

	private RelativeLayout nameLayout;
	private Button makeButton;
	private EditText nameEditText;
	private ShortcutMakeListener listener;

	public ShortcutNameInputControl(Context context) {
		this(context, null);
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		return R.layout.shortcut_name_input_control;
	}

	public ShortcutNameInputControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShortcutNameInputControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Views are looked up only after the base constructor has run.
		initViews();
	}

	protected void initViews() {
		nameLayout = (RelativeLayout) findViewById(R.id.id_poi_shortcut_name_layout);
		makeButton = (Button) findViewById(R.id.id_poi_shortcut_make_btn);
		nameEditText = (EditText) findViewById(R.id.id_poi_shortcut_edittext);

		makeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set are ignored.
				if (listener != null) {
					listener.onShortcutMakeButtonClicked(getShortcutName());
				}
			}
		});
	}

	public String getShortcutName() {
		// Returns null only when the field or its text is missing; an empty field gives an empty
		// string.
		if (nameEditText == null || nameEditText.getText() == null) {
			return null;
		}
		else {
			return nameEditText.getText().toString();
		}
	}

	public void setListener(ShortcutMakeListener listener) {
		this.listener = listener;
	}

	public void setPOITitle(String poiName) {
		// Does nothing when the name field was not found in the layout.
		if (nameEditText != null) {
			nameEditText.setText(poiName);
			// set cursor to end
			nameEditText.setSelection(poiName.length());
		}
	}

	public void requestFocusEditText() {
		if (nameEditText != null) {
			nameEditText.requestFocus();
		}
	}
}
