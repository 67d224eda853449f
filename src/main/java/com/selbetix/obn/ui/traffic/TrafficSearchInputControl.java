/*
 * Compound search-bar view that forwards back, search, voice and text-change events to a single
 * SearchInputListener. Typing passes through textWatcher: onTextChanged caps the text at 30
 * characters and toggles the delete and search buttons, and afterTextChanged debounces
 * onSearchTextChanged. The layout comes from a theme resource with a built-in fallback. The
 * constructor wires the views in initViews and then applies a configured height, which is applied
 * again whenever window focus changes. isKeyboardOpen infers keyboard visibility from a global
 * layout listener on a caller-supplied view.
 */
package com.selbetix.obn.ui.traffic;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class TrafficSearchInputControl extends BaseControl {

	private EditText searchEditText;

	private Button deleteTextButton;
	private SearchInputListener listener;

	private View rootLayout;
	private ImageButton searchButton;
	private ImageButton voiceButton;
	/**
	 * Kept for the dip-to-pixel conversion in the text watcher.
	 */
	private Context context;

	private boolean keyboardHidden = false;

	/**
	 * Shared by all four buttons and dispatched on view id; because the null-listener check comes
	 * first, even the delete button does nothing until a listener is set.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener == null)
				return;

			int id = v.getId();
			if (id == R.id.id_search_input_control_back_btn) {
				listener.onBackButtonTouched();
			} else if (id == R.id.id_search_input_control_delete_text_btn) {
				searchEditText.setText("");
				deleteTextButton.setVisibility(View.GONE);
			} else if (id == R.id.id_search_input_control_search_btn) {
				// An empty field never reaches onSearchButtonTouched from the search button.
				if ( !TextUtils.isEmpty( searchEditText.getText().toString() )) {
					listener.onSearchButtonTouched(searchEditText.getText().toString());
				}
			} else if (id == R.id.id_search_input_control_voice_btn) {
				listener.onVoiceButtonTouched();
			}
		}
	};

	/**
	 * Reacts to the IME search action or the hardware search key, skips the callback for empty
	 * text, and returns true in every case, so the edit text consumes every editor action.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
			if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
				if (view.getText().toString().length() < 1)
					return true;
				if (listener != null)
					listener.onSearchButtonTouched(view.getText().toString());
			}
			
			return true;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		// Remembers the last text so that afterTextChanged ignores notifications in which the
		// content did not change.
		private String previousText;

		Runnable searchRunnable = new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onSearchTextChanged(searchEditText.getText()
							.toString());
			}
		};

		@Override
		public void afterTextChanged(Editable edit) {
			// Each real change cancels the pending callback, so typing "abc" within 200 ms gives a
			// single onSearchTextChanged; clearing the field posts with no delay. The runnable
			// reads the field when it runs, not when it is posted.
			if (!edit.toString().equals(previousText)) {
				searchEditText.removeCallbacks(searchRunnable);

				if (edit.length() == 0) {
					searchEditText.postDelayed(searchRunnable, 0);
				} else {
					searchEditText.postDelayed(searchRunnable, 200);
				}
			}
			previousText = edit.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			if (text.length() > 0) {
				// Pasting 35 characters keeps the first 30 and puts the cursor at the end; the
				// setText re-enters this watcher with 30 characters, which is not truncated again,
				// and then onSearchTextLimit is sent.
				if (text.length() > 30) {
					searchEditText.setText(searchEditText.getText().toString()
							.substring(0, 30));
					searchEditText.setSelection(30);
					if (listener != null)
						listener.onSearchTextLimit();
				}
				// The 37 dip right padding is set whenever text is present and is not restored
				// when the field becomes empty.
				searchEditText.setPadding(
						searchEditText.getPaddingLeft(),
						searchEditText.getPaddingTop(),
						ObnUiHelper.getPixelFromDIP(context, 37),
						searchEditText.getPaddingBottom());
				if (deleteTextButton != null)
					deleteTextButton.setVisibility(View.VISIBLE);
				if (searchButton != null)
					searchButton.setEnabled(true);
			} else {
				if (deleteTextButton != null)
					deleteTextButton.setVisibility(View.GONE);
				if (searchButton != null)
					searchButton.setEnabled(false);
			}
		}
	};

	private boolean keyboardOpen;
	private View keyboardListenerView;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
	
	public TrafficSearchInputControl(Context context) {
		this(context, null);
	}

	public TrafficSearchInputControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initViews must run before applyDefaultListHeight, which reads the rootLayout field that
	 * initViews sets.
	 */
	public TrafficSearchInputControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		applyDefaultListHeight();
	}

	/**
	 * Applies only when the configured height is positive and the root has layout params; when the
	 * constructor call finds none, the call in onWindowFocusChanged applies the height later.
	 */
	private void applyDefaultListHeight() {
		if (ProductConfig.RouteListSettings.DefaultListHeight > 0 && rootLayout != null) {

			ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
			if (lp != null) {
				lp.height = ProductConfig.RouteListSettings.DefaultListHeight;
				rootLayout.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		applyDefaultListHeight();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		// A result of 0 means the theme supplies no layout, so the default layout is used.
		int resId = getThemeResourceId(ResourceIds.traffic_search_input_control_layout);
		if (resId == 0) {
			resId = R.layout.traffic_search_input_control;
		}
		return resId;
	}

	/**
	 * Returns an empty string rather than null when the edit text is absent.
	 */
	public String getKeyword() {
		if( searchEditText != null ) {
			return searchEditText.getText().toString();
		}
		return "";
	}

	protected void initViews() {
		rootLayout = findViewById(R.id.id_search_input_control_root_layout);
		ImageButton backButton = (ImageButton) findViewById(R.id.id_search_input_control_back_btn);
		searchButton = (ImageButton) findViewById(R.id.id_search_input_control_search_btn);
		voiceButton = (ImageButton) findViewById(R.id.id_search_input_control_voice_btn);
		
		searchEditText = (EditText) findViewById(R.id.id_search_input_control_edittext);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(textWatcher);
		// Plain text input with keyboard suggestions turned off.
		searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
				}
			}
		});

		deleteTextButton = (Button) findViewById(R.id.id_search_input_control_delete_text_btn);

		if (backButton != null)
			backButton.setOnClickListener(buttonClickListener);
		if (searchButton != null)
			searchButton.setOnClickListener(buttonClickListener);
		if (voiceButton != null)
			voiceButton.setOnClickListener(buttonClickListener);
		if (deleteTextButton != null) {
			deleteTextButton.setVisibility(View.GONE);
			deleteTextButton.setOnClickListener(buttonClickListener);
		}

		// The theme can hide the back and search buttons; they keep their click listeners, which
		// were attached above.
		if (getThemeBoolean(ResourceIds.search_input_control_back_button_show) == false
				&& backButton != null) {
			backButton.setVisibility(View.GONE);
		}

		if (getThemeBoolean(ResourceIds.search_input_control_search_button_show) == false
				&& searchButton != null) {
			searchButton.setVisibility(View.GONE);
		}
	}

	public void hideKeyboard() {
		keyboardHidden = true;
		InputMethodManager inputMgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * text must not be null because its length is read; setting it also runs the text watcher, so
	 * listeners get a debounced onSearchTextChanged.
	 */
	public void setKeyword(String text) {
		searchEditText.setText(text);
		searchEditText.setSelection(text.length());
	}

	public void setSearchEditTextAlign(int align) {
		searchEditText.setGravity(align);
	}

	/**
	 * Setting both properties stops the field from taking focus as well as input when disabled.
	 */
	public void setSearchEditTextEnable(boolean enable) {
		searchEditText.setEnabled(enable);
		searchEditText.setFocusable(enable);
	}

	public void setSearchEditTextHint(String text) {
		searchEditText.setHint(text);
	}

	public void setSearchInputListener(SearchInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows exactly one of the search and voice buttons, whichever of them exists.
	 */
	public void setVoiceMode(boolean isVoice) {
		if (searchButton != null) {
			searchButton.setVisibility(isVoice ? View.GONE : View.VISIBLE);
		}
		if (voiceButton != null) {
			voiceButton.setVisibility(isVoice ? View.VISIBLE : View.GONE);
		}
	}

	public void showKeyboard() {
		searchEditText.requestFocus();

		InputMethodManager inputMgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			inputMgr.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
		}
		keyboardHidden = false;
	}

	public void showVoiceButton() {
		if (voiceButton != null) {
			voiceButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideVoiceButton() {
		if (voiceButton != null) {
			voiceButton.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Callbacks from the search bar; the activity in this package implements all five, leaving
	 * three to its subclasses.
	 */
	public interface SearchInputListener {
		public void onBackButtonTouched();

		public void onSearchButtonTouched(String text);
		
		public void onSearchTextChanged(String text);
		
		public void onSearchTextLimit();

		public void onVoiceButtonTouched();
	}

	/**
	 * The keyboard counts as open when the visible frame ends more than 15% of root height above
	 * the bottom. For example, with a 2000 px root a gap over 300 px counts. The first call for a
	 * view adds a layout listener, replacing one added for an earlier view, and the value returned
	 * comes from an earlier layout pass.
	 */
	public boolean isKeyboardOpen(View view) {
		if(view == null)
			return false;
		if(view == keyboardListenerView)
			return keyboardOpen;
		if(keyboardListenerView != null)
			keyboardListenerView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
		keyboardListenerView = view;
		keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				view.getWindowVisibleDisplayFrame(r);
				int screenHeight = view.getRootView().getHeight();
				int heightDiff = screenHeight - r.bottom;

				if (heightDiff > screenHeight * 0.15) {
					keyboardOpen = true;
				} else {
					keyboardOpen = false;
				}
			}
		};
		view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
		return keyboardOpen;

	}
}
