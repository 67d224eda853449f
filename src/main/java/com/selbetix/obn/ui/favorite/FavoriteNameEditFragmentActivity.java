/*
 * Provides the base screen for naming a place and saving it as a favorite, renaming an existing
 * favorite, or saving the place directly as home or office. Subclasses supply the location, the
 * favorite item and index, and the edit-mode flag, and they receive onFavoriteNameUpdated after a
 * successful rename. onCreate binds the views and pre-fills the name box. It also registers a
 * global layout listener that infers the keyboard height and resizes the map's visible rectangle.
 * A text watcher caps the input and toggles the save and clear buttons, while onClick sends add or
 * update requests through the user data controller from EngineManager.
 */
package com.selbetix.obn.ui.favorite;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment.OnButtonClickListener;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * 즐겨찾기 이름 설정 화면, 즐겨찾기 수정시 이름 변경 화면, 즐겨찾기 아닌 장소의 장소이름 설정 화면을 담당한다.
 */
public abstract class FavoriteNameEditFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * 표시 하는 View Show Controls Flag
	 */
	public static final int SHOW_CONTROL_MAP = 0x0100;

	/** 현재 키보드 높이 */
	private int keyboardHeight;
	/** 키보드가 보여지는지 확인하는 변수 */
	private boolean keyboardVisible;
	/** 레이아웃 루트 뷰 */
	private View listRootLayout;
	/** 레이아웃 뷰 */
	private View listLayout;

	/** 마지막 키보드 높이 */
	private int lastKeyboardHeight = 0;

	/**
	 * Recomputed from the map fragment's rect on each layout pass, so it only matters while
	 * mMapFragment is set.
	 */
	protected Rect mMapVisibleRect;
	/**
	 * Null unless the control flags include SHOW_CONTROL_MAP and the layout holds the fragment;
	 * every map call checks this.
	 */
	protected MapFragment mMapFragment;

	protected EditText mEditText;

	/**
	 * Disabled at start; the text watcher enables it only when the stripped input is non-empty and
	 * differs from the current favorite's name.
	 */
	protected Button mFavoriteButton;

	private Button cancelButton, deleteButton;

	private TextView addressTextView;
	/**
	 * The home and office rows save the place directly with that favorite type, and both are
	 * hidden in edit mode.
	 */
	private RelativeLayout homeLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout normalLayout;

	/**
	 * Holds the last message dialog created by onClick, so that a configuration change can dismiss
	 * it.
	 */
	private MessageDialog dialog;

	/**
	 * Constructor
	 */
	public FavoriteNameEditFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	/**
	 * 장소 정보를 반환한다.
	 * @return Location
	 */
	protected abstract Location getLocation();

	/**
	 * 즐겨찾기 수정 여부를 반환한다. (즐겨찾기 추가 / 즐겨찾기 수정)
	 * @return 즐겨찾기 이름 수정 여부 (true:즐겨찾기 이름 변경 , false:즐겨찾기 추가)
	 */
	protected abstract boolean isFavoriteEditMode();

	/**
	 * 즐겨찾기 아이템을 반환한다.
	 */
	protected abstract FavoriteItem getFavoriteItem();

	/**
	 * 즐겨찾기 이름을 업데이트 한후 기능을 실행한다.
	 */
	protected abstract void onFavoriteNameUpdated(FavoriteItem item);

	/**
	 * 즐겨찾기 인덱스 반환
	 */
	protected abstract int getFavoriteIndex();

	/**
	 * 키보드 높이 계산하여 키보드 표시 여부 결정하는 리스너 가 설정된다.
	 */
	private void registerLayoutListener() {
		// Called once from onCreate, and the listener is removed in onDestroy, because it fires on
		// every layout pass of the root view.
		listRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/** 레이아웃 루트 리스너 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Keyboard height is root view height minus the bottom of the visible window frame: a
			// 1920 px root with a frame bottom of 1100 gives 820.
			Rect rect = new Rect();
			listRootLayout.getWindowVisibleDisplayFrame(rect);
			int screenHeight = listRootLayout.getRootView().getHeight();
			int height = screenHeight - rect.bottom;
			int pre = lastKeyboardHeight;
			lastKeyboardHeight = height;
			// Gaps of 200 px or less count as no keyboard and reset keyboardHeight to 0; the map
			// rect is recomputed in both cases.
			if (height > 200) {
				keyboardVisible = true;
				keyboardHeight = height;
				updateMapVisibleRect();
			} else {
				keyboardVisible = false;
				keyboardHeight = 0;
				updateMapVisibleRect();
			}
		}
	};

	/**
	 * 지도 사각형 이동 및 갱신
	 */
	private void updateMapVisibleRect() {
		final int height = (int) getThemeDimension(ResourceIds.base_activity_title_height);

		// Portrait fits the map above the list and the keyboard, while landscape only moves the
		// top and left edges.
		if (!isLandscape()) {
			if (mMapFragment != null) {
				Rect cur = mMapFragment.getRect();
				mMapVisibleRect = mMapFragment.getRect();
				mMapVisibleRect.top = height;
				mMapVisibleRect.left = 0;
				mMapVisibleRect.right = mMapVisibleRect.right;
				if (keyboardVisible) {
					// With an 820 px keyboard and a 300 px list, bottom is the map bottom - 820 - 150.
					// Without the keyboard it is 300 * 2 = 600.
					mMapVisibleRect.bottom = cur.bottom - keyboardHeight - (listLayout.getMeasuredHeight() / 2);
				} else {
					mMapVisibleRect.bottom = (listLayout.getMeasuredHeight() * 2);
				}
				mMapFragment.setMapVisibleRect(mMapVisibleRect);
			}
		} else {
			if (mMapFragment != null) {
				mMapVisibleRect = mMapFragment.getRect();
				mMapVisibleRect.top = height;
				// Landscape keeps the bottom and right edges and moves left in by a tenth of the
				// width, for example 100 px on a 1000 px wide rect.
				mMapVisibleRect.left = mMapVisibleRect.width() / 10;
				mMapFragment.setMapVisibleRect(mMapVisibleRect);
			}
		}
	}

	@Override
	protected void openMainMap() {
		super.openMainMap();

		if (mEditText != null) {
			ObnUiHelper.hideKeyboard(this, mEditText);
		}
	}

	/**
	 * 현재 입력한 이름을 확인한다.
	 */
	protected String getInputText() {
		return mEditText.getText().toString();
	}

	/**
	 * 주소 텍스트를 업데이트 한다.
	 */
	protected void updateAddressText() {
		// When getLocation returns null, a fixed no-address message is shown instead of the
		// looked-up address.
		String address = EngineManager.getInstance().getMapController().getAddress(getLocation());
		if (getLocation() == null) {
			addressTextView.setText(getString(R.string.str_no_addres_info_message));
		} else {
			addressTextView.setText(address);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mEditText != null) {
			ObnUiHelper.hideKeyboard(this, mEditText);
		}
	}

	/**
	 * 버튼들의 클릭 이벤트를 처리한다.
	 */
	@Override
	public void onClick(View v) {
		// One listener serves all buttons and rows, and the clicked view is matched by identity
		// against the stored fields.
		if (v == mFavoriteButton) {
			final String inputName = getInputText();

			if (TextUtils.isEmpty(inputName)) {
				return;
			}

			// Add mode builds an item from the location, typed name and address, and finishes once
			// any result arrives, success or not; without a user data controller the screen stays
			// open.
			if (!isFavoriteEditMode()) {
				// 즐겨찾기 추가
				String address = EngineManager.getInstance().getMapController().getAddress(getLocation());
				final FavoriteItem item = FavoriteItem.fromLocation(getLocation(), inputName, address);
				final FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
				if (favoriteDestinationApi != null) {
					favoriteDestinationApi.addFavorite(item, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
						@Override
						public void onFavoriteResult(boolean isSuccess, int locationId) {
							FavoriteNameEditFragmentActivity.this.finish();
						}
					});
				}
			} else {
				FavoriteItem item = getFavoriteItem();
				final FavoriteDestinationApi favoriteDestinationapi = EngineManager.getInstance().getUserDataController();

				// 수정 가능한 경우만 수정
				if (favoriteDestinationapi != null && item != null) {
					// Nothing is sent when the favorite item or the controller is null.
					final FavoriteItem favoriteItem = item;

					// Every Unicode separator is removed before comparing with the home and office
					// labels, so spacing inside the typed name cannot get past the check.
					String compareInputName = inputName.replaceAll("\\p{Z}", "");
					if (getString(R.string.str_favorite_home).equals(compareInputName)) {
						// A dialog is shown only when no fragment with its tag exists, so repeated
						// taps do not stack copies.
						if (getSupportFragmentManager().findFragmentByTag("home_name_no_change_dialog") == null) {
							dialog = MessageDialog.newInstance();
							dialog.setMessage(getString(R.string.str_favorite_nomal_list_no_change_name_home_message));
							dialog.setOkClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(PopupDialogFragment fragment) {
									fragment.dismiss();
								}
							});
							dialog.show(getSupportFragmentManager(), "home_name_no_change_dialog");
						}
					} else if (getString(R.string.str_favorite_office).equals(compareInputName)) {
						if (getSupportFragmentManager().findFragmentByTag("office_name_no_change_dialog") == null) {
							dialog = MessageDialog.newInstance();
							dialog.setMessage(getString(R.string.str_favorite_nomal_list_no_change_name_office_message));
							dialog.setOkClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(PopupDialogFragment fragment) {
									fragment.dismiss();
								}
							});
							dialog.show(getSupportFragmentManager(), "office_name_no_change_dialog");
						}
					} else {
						final Bundle bundle = new Bundle();
						// The name before the change is put in the bundle because the item's Name
						// is overwritten on the next line.
						bundle.putString(FavoriteDestinationApi.OPTION_FAVORITE_ORIGINAL_NAME, favoriteItem.Name);
						// Only leading and trailing separators are trimmed, so "  My  Place " is
						// stored as "My  Place".
						favoriteItem.Name = inputName.replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
						favoriteItem.BranchName = null;

						// The check runs on the item after renaming it. If the controller reports
						// it as a favorite, a dialog is shown and no update is sent.
						if (favoriteDestinationapi.isFavoriteItem(favoriteItem)) {
							if (getSupportFragmentManager().findFragmentByTag("poi_equal_no_change_dialog") == null) {
								dialog = MessageDialog.newInstance();
								dialog.setMessage(getString(R.string.str_favorite_nomal_list_no_change_name_poi_equal_message));
								dialog.setOkClickListener(new OnButtonClickListener() {
									@Override
									public void onClick(PopupDialogFragment fragment) {
										fragment.dismiss();
									}
								});
								dialog.show(getSupportFragmentManager(), "poi_equal_no_change_dialog");
							}
						} else {
							favoriteDestinationapi.updateFavorite(favoriteItem, bundle, new FavoriteDestinationApi.FavoriteResultListener() {

								@Override
								public void onFavoriteResult(boolean isSuccess, int locationId) {
									// Only a successful update reaches the subclass hook.
									if (isSuccess) {
										onFavoriteNameUpdated(favoriteItem);
									}
								}
							});
						}
					}
				}
			}
		} else if (v == cancelButton) {
			this.finish();
		} else if (v == homeLayout) {
			// 집으로 추가
			String address = EngineManager.getInstance().getMapController().getAddress(getLocation());
			// The home and office rows pass a null name, set only FavoriteType, and finish on any
			// result.
			FavoriteItem item = FavoriteItem.fromLocation(getLocation(), null, address);
			item.FavoriteType = FavoriteItem.FAVORITE_TYPE_HOME;
			FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
			if (userDataController != null) {
				userDataController.addFavorite(item, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean isSuccess, int locationId) {
						FavoriteNameEditFragmentActivity.this.finish();
					}
				});
			}

		} else if (v == companyLayout) {
			// 회사로 추가
			String address = EngineManager.getInstance().getMapController().getAddress(getLocation());
			FavoriteItem item = FavoriteItem.fromLocation(getLocation(), null, address);
			item.FavoriteType = FavoriteItem.FAVORITE_TYPE_OFFICE;
			// 즐겨찾기 추가
			FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
			if (userDataController != null) {
				userDataController.addFavorite(item, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean isSuccess, int locationId) {
						FavoriteNameEditFragmentActivity.this.finish();
					}
				});
			}
		} else if (v == deleteButton) {
			// 텍스트 삭제

			mEditText.setText("");

		}


	}

	/** EditText touch interceptor */
	View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			// Returning false lets the EditText still handle the touch itself.
			mEditText.setFocusableInTouchMode(true);
			return false;
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// handled stays false on every path, so each editor action is left to default
			// handling.
			boolean handled = false;

					if (actionId != EditorInfo.IME_ACTION_DONE && event != null) {
						switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_ENTER:
							break;
						}
					}

					return handled;
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// onConfigurationChanged only runs for changes this activity handles itself.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_name_edit_fragment_activity);

		// Read once here, it decides the button text, the pre-filled text and the home and office
		// rows.
		final boolean isEditMode = isFavoriteEditMode();

		// 리스트 컨테이너 루트 레이아웃
		listRootLayout = findViewById(R.id.id_favorite_name_edit_fragment_activity_list_root_layout);
		// 리스트 컨테이너 레이아웃
		listLayout = findViewById(R.id.id_favorite_name_edit_fragment_activity_list_layout);

		mEditText = (EditText) findViewById(R.id.id_favorite_name_edit_activity_edit_text);

		if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
			// Map fragment for location
			mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_favorite_name_edit_fragment_activity_map_fragment);
			if (mMapFragment != null) {
				mMapFragment.initMap(getLocation(), false, 1);
				mMapFragment.setMapPOISymbol(getLocation());
			}
		} else {
			View mapLayout = findViewById(R.id.id_favorite_name_edit_fragment_activity_map_layout);
			if (mapLayout != null) {
				mapLayout.setVisibility(View.GONE);
			}
		}

		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait only, the keyboard starts hidden and the window resizes when it opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		mFavoriteButton = (Button) findViewById(R.id.id_favorite_name_edit_activity_add_favorite_button);
		if (mFavoriteButton != null) {
			mFavoriteButton.setOnClickListener(this);
			mFavoriteButton.setEnabled(false);
		}

		cancelButton = (Button) findViewById(R.id.id_favorite_name_edit_activity_cancel_button);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
		homeLayout = (RelativeLayout) findViewById(R.id.id_favorite_name_edit_activity_home_layout);
		companyLayout = (RelativeLayout) findViewById(R.id.id_favorite_name_edit_activity_company_layout);
		normalLayout = (RelativeLayout) findViewById(R.id.id_favorite_name_edit_activity_normal_layout);
		addressTextView = (TextView) findViewById(R.id.id_favorite_name_edit_fragment_activity_address_text_view);
		this.deleteButton = (Button) this.findViewById(R.id.id_favorite_name_edit_name_delete_button);

		if (homeLayout != null) {
			homeLayout.setOnClickListener(this);
		}
		if (companyLayout != null) {
			companyLayout.setOnClickListener(this);
		}
		if (normalLayout != null) {
			normalLayout.setOnClickListener(this);
		}
		if (deleteButton != null) {
			deleteButton.setOnClickListener(this);
		}

		if (isEditMode) {
			// Edit mode uses mFavoriteButton, homeLayout and companyLayout without null checks, so
			// the layout must contain them.
			mFavoriteButton.setText(R.string.str_edit_favorite_change_name);

			FavoriteItem favoriteItem = getFavoriteItem();
			if (favoriteItem != null) {
				mEditText.setText(favoriteItem.getNameWithBranch());
			}
			homeLayout.setVisibility(View.GONE);
			companyLayout.setVisibility(View.GONE);
		} else {
			// Add mode pre-fills the box with the place's address.
			String address = EngineManager.getInstance().getMapController().getAddress(getLocation());
			mEditText.setText(address);
		}

		updateAddressText();
		registerLayoutListener();

		// Any index other than -1 hides the main menu control and the ids button.
		if (getFavoriteIndex() != -1) {
			// 즐겨찾기 버튼 뷰 제거
			setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
			// 즐겨찾기 이름 변경 화면에서는 꺼지도록 한다.
			setIdsButtonVisible(false);
		}

		// Listeners are attached after the initial setText calls, so the pre-filled text does not
		// run the watcher and the save button stays disabled until the user edits.
		mEditText.setOnTouchListener(editTouchListener);
		mEditText.setOnEditorActionListener(editorActionListener);
		mEditText.addTextChangedListener(textWatcher);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 모든 공백이 포함되었을 때 글자수가 많지 않도록 공백을 전부 제거함.
			CharSequence trimmedValue = s.toString().replaceAll("\\p{Z}", "");
			// Limit is 40 characters after removing separators: 41 non-space characters show the
			// toast and reset the text to the first 40. The reset text is the stripped value, so
			// spaces typed are dropped, and the nested watcher call sees 40 and does not repeat.
			if (trimmedValue.length() >= 41) {
				// 입력제한위에 toast를 띄운다.
				Toast.makeText(getApplicationContext(), getString(R.string.str_notify_input_message_limit), Toast.LENGTH_SHORT).show();
				mEditText.setText(trimmedValue.toString().substring(0, 40));
				// Cursor moves to the end of the shortened text.
				mEditText.setSelection(mEditText.getText().toString().length());
			}

			// Both names are compared without separators; with no favorite item, any non-empty
			// input enables the button.
			POIItem item = getFavoriteItem();
			// 현재 변경한 이름이 입력된 장소이름과 값이 다르면 즐겨찾기 button 사용, 같으면 button 사용불가
			if (trimmedValue.length() > 0 && (item == null || !item.getNameWithBranch().replaceAll("\\p{Z}", "").equals(trimmedValue.toString()))) {
				if (mFavoriteButton != null) {
					mFavoriteButton.setEnabled(true);
				}
			} else {
				if (mFavoriteButton != null) {
					mFavoriteButton.setEnabled(false);
				}
			}

			// Visibility follows the stripped length, so input made only of spaces hides the
			// delete button.
			if (trimmedValue.length() > 0) {
				// 글자가 1글자 이상 있을경우 삭제 버튼 보여줌
				if (deleteButton != null) {
					deleteButton.setVisibility(View.VISIBLE);
				}
			} else {
				// 글자가 1글자 이상 없을경우 삭제 버튼 숨김
				if (deleteButton != null) {
					deleteButton.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same listener instance that was registered is removed.
		if (listRootLayout != null) {
			// 기존 등록 리스너 삭제.
			listRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Keyboard is hidden whenever the screen pauses.
		if (mEditText != null) {
			ObnUiHelper.hideKeyboard(this, mEditText);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		final boolean isEditMode = isFavoriteEditMode();
		if (isEditMode) {
			// In edit mode, focus is cleared after resume so the pre-filled field does not start
			// focused.
			mEditText.clearFocus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 즐겨찾기 이름 변경, 즐겨찾기 이름 설정 화면
		NaviEventHub.getInstance().setCurrentActivityType(61);
	}
}
