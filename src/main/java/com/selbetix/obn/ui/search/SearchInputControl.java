/*
 * A search bar control that inflates a themed or default layout, wires a text field with back,
 * search, voice and clear buttons, and forwards user actions to one SearchInputListener. Typing
 * passes through the TextWatcher. It cuts text to 30 characters, shows or hides the clear button,
 * enables or disables the search button, and posts searchRunnable so the listener gets
 * onSearchTextChanged after a 200 ms pause, or right away when the field empties. The search
 * button and the keyboard search action both report the current non-empty text through
 * onSearchButtonTouched. isKeyboardOpen tracks soft keyboard visibility with a layout listener on
 * a view the caller passes in. Button clicks are ignored while no listener is set, and that
 * includes the clear button.
 */
package com.selbetix.obn.ui.search;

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

public class SearchInputControl extends BaseControl {

	/**
	 * Kept so the text watcher can convert 37 dp into pixels for the right padding.
	 */
	private Context context;

	private EditText editText;
	private ImageButton voiceButton;
	private ImageButton searchButton;
	private Button deleteTextButton;
	private View rootLayout;

	/**
	 * Set true by hideKeyboard and false by showKeyboard.
	 */
	private boolean keyboardHidden = false;
	/**
	 * Written only by the layout listener that isKeyboardOpen registers, and starts false.
	 */
	private boolean keyboardVisible;
	/**
	 * The view that currently holds keyboardLayoutListener, kept so a call for a different view
	 * can unregister it first.
	 */
	private View keyboardListenerView;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

	public SearchInputControl(Context context) {
		this(context, (AttributeSet) null);
	}

	public SearchInputControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchInputControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		// initViews must run before applyListHeight, because applyListHeight reads rootLayout,
		// which initViews assigns.
		initViews();
		applyListHeight();
	}

	// Applies the configured default list height to the root layout.
	private void applyListHeight() {
		// Only a positive configured height is applied. The layout params can be null before the
		// view is attached, and then nothing changes until onWindowFocusChanged calls this again.
		if (ProductConfig.RouteListSettings.DefaultListHeight > 0) {
			View v = rootLayout;
			if (v != null) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				if (lp != null) {
					lp.height = ProductConfig.RouteListSettings.DefaultListHeight;
					v.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		applyListHeight();
	}

	/**
	 * Returns an empty string when the layout has no text field.
	 */
	public String getKeyword() {
		if (editText != null)
			return editText.getText().toString();
		else
			return "";
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		// A theme id of 0 means the theme supplies no layout, so the default search_input_control
		// layout is used.
		int id = getThemeResourceId(ResourceIds.search_input_control_layout);
		if (id == 0)
			id = R.layout.search_input_control;
		return id;
	}

	public void hideKeyboard() {
		keyboardHidden = true;
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void hideVoiceButton() {
		if (voiceButton != null)
			voiceButton.setVisibility(GONE);
	}

	/**
	 * The first call for a view registers a global layout listener, replacing one registered for
	 * an earlier view, and returns the flag as last set by a listener. The first call therefore
	 * returns the initial false.
	 */
	public boolean isKeyboardOpen(View view) {

		if (view == null)
			return false;

		// For the same view, the cached flag is returned without registering the listener again.
		if (view == keyboardListenerView)
			return keyboardVisible;
		if (keyboardListenerView != null)
			keyboardListenerView.getViewTreeObserver().removeOnGlobalLayoutListener(
					keyboardLayoutListener);
		keyboardListenerView = view;
		keyboardLayoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						view.getWindowVisibleDisplayFrame(r);

						int height = view.getRootView().getHeight();

						// The keyboard counts as open when the part of the root view below the
						// visible frame is taller than 15% of the root height. For a 2000 px root,
						// a visible bottom of 1200 leaves 800 > 300, so the flag is true; a bottom
						// of 1950 leaves 50, so it is false.
						if (height - r.bottom > height * 0.15) {
							keyboardVisible = true;
						} else {
							keyboardVisible = false;
						}
					}
				};
		view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
		// The new listener has not run yet, so the flag returned here can still hold the value
		// measured for a previously registered view.
		return keyboardVisible;
	}

	protected void initViews() {

		rootLayout = findViewById(R.id.id_search_input_control_root_layout);

		ImageButton back = (ImageButton) findViewById(R.id.id_search_input_control_back_btn);
		searchButton = (ImageButton) findViewById(R.id.id_search_input_control_search_btn);
		voiceButton = (ImageButton) findViewById(R.id.id_search_input_control_voice_btn);
		editText = (EditText) findViewById(R.id.id_search_input_control_edittext);
		editText.setOnEditorActionListener(editorActionListener);
		editText.addTextChangedListener(textWatcher);
		// Plain single-class text with the suggestion strip turned off.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Notifies an edit listener when the text field is touched.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only listeners that also implement SearchInputEditListener get the touch notice;
				// the instanceof test already rules out null.
				if (searchInputListener != null && (searchInputListener instanceof SearchInputEditListener)) {
					((SearchInputEditListener) searchInputListener).onEditTextTouched();
				}
			}
		});

		deleteTextButton = (Button) findViewById(R.id.id_search_input_control_delete_text_btn);

		if (back != null)
			back.setOnClickListener(buttonClickListener);
		if (searchButton != null)
			searchButton.setOnClickListener(buttonClickListener);
		if (voiceButton != null)
			voiceButton.setOnClickListener(buttonClickListener);
		if (deleteTextButton != null) {
			// The clear button starts hidden, and the text watcher shows it once the field has
			// text.
			deleteTextButton.setVisibility(View.GONE);
			deleteTextButton.setOnClickListener(buttonClickListener);
		}

		// A false theme flag hides the back or search button. Their click listeners were attached
		// above, so they stay wired while hidden.
		if (getThemeBoolean(ResourceIds.search_input_control_back_button_show) == false
				&& back != null)
			back.setVisibility(View.GONE);
		if (getThemeBoolean(ResourceIds.search_input_control_search_button_show) == false
				&& searchButton != null)
			searchButton.setVisibility(View.GONE);
	}

	/**
	 * keyword must not be null. setText runs the text watcher, so the listener later receives
	 * onSearchTextChanged for this keyword, and the caret moves to the end.
	 */
	public void setKeyword(String keyword) {
		editText.setText(keyword);
		editText.setSelection(keyword.length());
	}

	public void setSearchEditTextAlign(int align) {
		editText.setGravity(align);
	}

	public void setSearchEditTextEnable(boolean isEnable) {
		editText.setEnabled(isEnable);
		// A disabled field also loses focusability, so it cannot take focus or keyboard input.
		editText.setFocusable(isEnable);
	}

	public void setSearchEditTextHint(String hint) {
		editText.setHint(hint);
	}

	private SearchInputListener searchInputListener;

	public void setSearchInputListener(SearchInputListener listener) {
		this.searchInputListener = listener;
	}

	/**
	 * Dispatches on the clicked view's id and does nothing at all while searchInputListener is
	 * null.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (searchInputListener == null)
				return;

			int id = v.getId();

			if (id ==  R.id.id_search_input_control_back_btn)
				searchInputListener.onBackButtonTouched();
			else if (id ==  R.id.id_search_input_control_delete_text_btn) {

				// Emptying the text runs the watcher, which posts searchRunnable with no delay, so
				// the listener gets onSearchTextChanged with an empty string.
				editText.setText("");
				deleteTextButton.setVisibility(View.GONE);

			} else if (id ==  R.id.id_search_input_control_search_btn) {

				// An empty field makes the search button a no-op.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					searchInputListener.onSearchButtonTouched(editText
							.getText().toString());
				}

			} else if (id ==  R.id.id_search_input_control_voice_btn) searchInputListener
					.onVoiceButtonTouched();
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Both the keyboard's search action and a hardware search key start a search.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {

				if (v.getText().toString().length() < 1) {
					return true;
				}

				if (searchInputListener != null) {
					searchInputListener.onSearchButtonTouched(v.getText()
							.toString());
				}
			}

			// Returns true for every action, so the field consumes all editor actions, including
			// ones that start no search.
			return true;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		// The text seen at the previous afterTextChanged. It starts null, so the first change
		// always schedules a search.
		private String lastText;

		@Override
		public void afterTextChanged(Editable s) {

			if (s.toString().equals(lastText) == false) {

				// Cancelling the pending run means only the last change within 200 ms reaches the
				// listener. Typing a, ab and abc 100 ms apart produces one
				// onSearchTextChanged("abc"), 200 ms after the last key.
				editText.removeCallbacks(searchRunnable);

				if (s.length() == 0)
					editText.postDelayed(searchRunnable, 0);
				else
					editText.postDelayed(searchRunnable, 200);

			}

			lastText = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {

				// Longer text is cut to its first 30 characters, the caret goes to the end, and
				// the listener is told the limit was hit. Pasting 35 characters keeps the first
				// 30.
				if (s.length() > 30) {
					editText.setText(editText.getText().toString()
							.substring(0, 30));
					editText.setSelection(30);
					if (searchInputListener != null)
						searchInputListener.onSearchTextLimit();
				}

				// While text exists, 37 dp of right padding is set. The empty branch does not
				// reset it.
				editText.setPadding(editText.getPaddingLeft(),
						editText.getPaddingTop(),
						ObnUiHelper.getPixelFromDIP(context, 37),
						editText.getPaddingBottom());
				if (deleteTextButton != null) {
					deleteTextButton.setVisibility(View.VISIBLE);
				}
				if (searchButton != null) {
					searchButton.setEnabled(true);
				}
			} else {
				if (deleteTextButton != null)
					deleteTextButton.setVisibility(View.GONE);
				if (searchButton != null) {
					searchButton.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Reads the field when it runs, not when it was posted, so it always reports the latest text.
	 */
	private Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {

			if (searchInputListener != null) {
				searchInputListener.onSearchTextChanged(editText.getText()
						.toString());
			}
		}
	};

	/**
	 * Voice mode shows only the voice button; otherwise only the search button shows.
	 */
	public void setVoiceMode(boolean isVoice) {
		if (searchButton != null) {
			searchButton.setVisibility(isVoice ? GONE : VISIBLE);
		}
		if (voiceButton != null) {
			voiceButton.setVisibility(isVoice ? VISIBLE : GONE);
		}
	}

	public void showKeyboard() {
		// The field takes focus before showSoftInput, so the input method attaches to it.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		keyboardHidden = false;
	}

	public void showVoiceButton() {
		if (voiceButton != null)
			voiceButton.setVisibility(View.VISIBLE);
	}

	public interface SearchInputListener {
		void onBackButtonTouched();

		void onSearchButtonTouched(String keyword);

		void onSearchTextChanged(String text);

		void onSearchTextLimit();

		void onVoiceButtonTouched();
	}

	/**
	 * buttonClickListener is not involved here; the text field's click handler finds this
	 * interface with an instanceof check on the listener set through setSearchInputListener.
	 */
	public interface SearchInputEditListener extends SearchInputListener {
		void onEditTextTouched();
	}
}
