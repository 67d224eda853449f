/*
 * Shows and edits the user's profile settings as a vertical RecyclerView list: nickname, name, age
 * group and gender, plus toll, fuel, car icon and hi-pass rows when the screen is not opened from
 * a logged-in state. onCreate snapshots the current CalvevelUser values and reads the car settings
 * from SettingsStore. It then builds the views with initViews3 and fills the list through
 * updateListItem once the profile-picture request answers. Popup edits and commitProfile write
 * into the shared CalvevelUser singleton. Unless restoreOnExit has been set by a save, leaving
 * through back, the main map or destruction puts the snapshot back. Handler messages and row
 * clicks open the withdraw, reset and logout dialogs, and resetServerData clears favorites and
 * recent destinations on a worker thread.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.api.SettingsStore;
import app.api.FavoriteDestinationApi;
import app.error.Logger;
import app.login.CalvevelUser;

import com.selbetix.calvevel.intro.LoginPresenterImpl;
import com.selbetix.calvevel.intro.CalvevelLoginController;
import com.selbetix.calvevel.setting.SettingItem;
import com.selbetix.calvevel.setting.SettingListAdapter;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.MessageDialogFragment;
import com.selbetix.obn.ui.popup.PopupRadioListDialogFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

public class MyInfoActivity extends BaseFragmentActivity {
	/**
	 * Taken from EngineManager in onCreate and may be null; in that case commitProfile only shows
	 * an error toast and nothing is saved.
	 */
	private SettingsStore settingController;			/// 자동차 설정을 위한 컨트롤러
	/**
	 * Recreated on each initViews3 call; the handler drops every message while it is still null.
	 */
	private LoginPresenterImpl introController;				// Login을 위한 접속 클래스
	

	private SettingListAdapter adapter;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	/**
	 * 리스트 항목 구조
	 * 1. 프로필 이미지
	 * 2. 닉네임 수정 
	 * 3. 이름 수정
	 * ----- >>> 여기서 부터 로그인을 하지 않았을 경우에만 해당
	 * 4. 차량 : 톨게이트
	 * 5. 차량 : 주유소
	 * 6. 차량 : 내차 아이콘
	 * 7. 차량 : 하이패스
	 * ----- <<<
	 * 8. 나이
	 * 9. 성별
	 * 10. 글자가 있는 리스트로 하단에 위치 (로그인된 경우)
	 * 	10-1 : 개인정보 초기화
	 *	10-2 : 로그아웃
	 * 11. 마지막 항목
	 */
	private ArrayList itemList;	
	
	/**
	 * These hold the row objects of the current list so commitProfile and onConfigurationChanged
	 * can read each row's select index; updateListItem replaces them on every rebuild, and the
	 * four car rows are only assigned when loggedIn is false.
	 */
	private SettingItem profileItem;
	private SettingItem nicknameItem;
	private SettingItem nameItem;
	private SettingItem tollItem;
	private SettingItem oilItem;
	private SettingItem symbolItem;
	private SettingItem hipassItem;
	
	/**
	 * Always rebuilt by updateListItem; the null checks elsewhere cover calls made before the list
	 * has been built for the first time.
	 */
	private SettingItem ageItem;
	private SettingItem genderItem;
	
	
	/**
	 * Read from the "loginOk" extra; it decides whether the car rows appear, which title is shown
	 * and whether a successful save leaves by back navigation or by returning a result.
	 */
	private boolean loggedIn;// 현재 MyInfo정보가 로그인된 상태에서 호출되었는지를 기록
	private String snsId;		/// 로그인을 수행했을 때 전달된 SnsID 임시 저장
	private int snsType;		/// 로그인을 수행했을 때 전달된 SnsType 임시 저장

	/**
	 * Blocks a second commitProfile while a profile update is in flight; only the update callback
	 * clears it.
	 */
	private boolean updating = false;

	
	//beforeEdt 
	private boolean restoreOnExit;
	/**
	 * Snapshot of the user's values taken in onCreate; openMainMap, onBackPressed and onDestroy
	 * write it back into CalvevelUser whenever restoreOnExit is false, undoing edits that were
	 * never saved.
	 */
	private String savedNickName;
	private String savedName;
	private int savedDrivingExp;
	private int savedDrivingStyle;
	private int savedAgeGroup;
	private int savedGender;
	

	/**
	 * Zero-based button indices, while the store keeps toll and oil one-based: a stored toll type
	 * of 3 becomes index 2 here, and commitProfile writes select + 1 back. The symbol index is
	 * stored unchanged. For hipassIndex, 0 means "use" and the default 1 means "not use" unless
	 * the store holds true.
	 */
	private int tollType;
	private int oilType;
	private int symbolIndex;
	private int hipassIndex = 1;
	
	/**
	 * Receives action codes from the list rows that are given this handler; it is built with the
	 * no-argument constructor, so it runs on the looper of the thread that creates the activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(introController == null)	return;
			
			switch ( msg.what ) {
			// Withdrawal: after confirmation the server data is reset first, and only then is the
			// account withdrawn; success logs out to the intro screen, failure only shows a toast.
			case 0 : {	// 탈퇴/연동해제
				MessageDialogFragment.newInstance(
						3,
						getString(R.string.notice),
						getString(R.string.msg_withdraw),
						0,
						getString(R.string.confirm_str),
						getString(R.string.cancel),
						new MessageDialogFragment.OnOkListener() {
							@Override
							public void onOk() {
								resetServerData(new ResetCallback() {
									@Override
									public void onResult() {
										new CalvevelLoginController().withDrawal(new CalvevelLoginController.WithdrawalCallback() {
											@Override
											public void onResult(boolean result,String message) {
												if(result){
													returnToIntro();
												}else{
													Toast.makeText(MyInfoActivity.this,getString(R.string.err_get_user_profile), Toast.LENGTH_SHORT).show();
												}
											}
										});	
									}
								});
							}
						}, new MessageDialogFragment.OnCancelListener() {
							@Override
							public void onCancel() {
							}
						})
						.show(getSupportFragmentManager(),
								"myinfo_logout");
				
	        }
				break;
			// Save request: a nickname that is null, empty or only spaces blocks the save and
			// shows an explanation dialog, with the tag check keeping it to one dialog at a time.
			// Otherwise restoreOnExit is set before committing, so the snapshot is not restored
			// when the activity closes after the save.
			case 1: {	// 닉네임 확인 후 프로필 저장
				// 왜 닉네임이 반드시 필요한지 알리는 다이얼로그 표시
				if(TextUtils.isEmpty(CalvevelUser.sharedInstance()
						.getTempNickName())
						|| CalvevelUser.sharedInstance().getTempNickName().trim().equals("")){
					// 표시되고 있는 다이얼로그가 없을 경우에만 새로 추가.
					if(getSupportFragmentManager().findFragmentByTag("need_nickname_dialog")==null){
						MessageDialog dialog = MessageDialog.newInstance();
						dialog.setMessage(getString(R.string.need_nickname_for_setting));
						dialog.show(getSupportFragmentManager(),
								"need_nickname_dialog");
					}
				}else{
					restoreOnExit = true;
					commitProfile();					
				}
			}
				break;

			// The tag lookup stops a second reset dialog from being stacked while one is already
			// showing.
			case 10: {	// 개인정보 초기화
				if(getSupportFragmentManager().findFragmentByTag(
						"myinfo_reset")==null){
					MessageDialogFragment.newInstance(
							3,
							getString(R.string.notice),
							getString(R.string.msg_reset),
							0,
							getString(R.string.msg_personal_reset),
							getString(R.string.cancel),
							new MessageDialogFragment.OnOkListener() {

								@Override
								public void onOk() {
									resetServerData(new ResetCallback() {
										@Override
										public void onResult() {
				            			ObnUiHelper.makeToastAlignCenter(MyInfoActivity.this,
				            					getString(R.string.msg_personal_reset_complete)).show();
										}
									});
								}
							}, new MessageDialogFragment.OnCancelListener() {
								@Override
								public void onCancel() {
								}
							})
							.show(getSupportFragmentManager(),
									"myinfo_reset");
				}
                }
             break;
  
			// Logout only asks for confirmation; returnToIntro logs out and closes this screen
			// without saving pending edits.
			case 11:{	// 로그아웃
				MessageDialogFragment.newInstance(
						3,
						getString(R.string.notice),
						getString(R.string.msg_logout_msg),
						0,
						getString(R.string.msg_personal_reset),
						getString(R.string.cancel),
						new MessageDialogFragment.OnOkListener() {
							@Override
							public void onOk() {
								returnToIntro();
							}
						}, new MessageDialogFragment.OnCancelListener() {
							@Override
							public void onCancel() {
							}
						})
						.show(getSupportFragmentManager(),
								"myinfo_logout");
			}
			break;
			}		
			
		}
	};

	private String logTag = "[LOGIN][MyInfoActivity]";

	/**
	 * Dispatches by comparing the clicked row's title with localized strings, so a row only reacts
	 * if its title equals one of these resources exactly; any other row does nothing.
	 */
	SettingListAdapter.ItemClickListener itemClickListener = new SettingListAdapter.ItemClickListener() {
		@Override
		public void onClick(int position) {
			if(itemList == null)	return;
			
			final SettingItem item = (SettingItem)itemList.get(position);
			
			if 				(item.title.equals(getString(R.string.my_info_logout))) {
				MessageDialogFragment.newInstance(
						3,
						getString(R.string.notice),
						getString(R.string.msg_logout_msg),
						0,
						getString(R.string.msg_personal_reset),
						getString(R.string.cancel),
						new MessageDialogFragment.OnOkListener() {
							@Override
							public void onOk() {
								returnToIntro();
							}
						}, new MessageDialogFragment.OnCancelListener() {
							@Override
							public void onCancel() {
							}
						})
						.show(getSupportFragmentManager(),
								"myinfo_logout");
			} else if			(item.title.equals(getString(R.string.my_info_gender))) {
				final ArrayList<String> list = new ArrayList<String>();
				list.add(getString(R.string.gender_male));
				list.add(getString(R.string.gender_female));
				
				// Preselects "female" only when the stored gender is 1; any other stored value
				// shows "male".
				int gender = 0;
				if ( CalvevelUser.sharedInstance() != null ) {
					switch ( CalvevelUser.sharedInstance().getGender() ) {
					case 1 :
						gender = 1;
						break;
					default :
						gender = 0;
						break;
					}
				}
				PopupRadioListDialogFragment.OnItemClickListener listener = new PopupRadioListDialogFragment.OnItemClickListener() {

					@Override
					public void onItemClick(int idx) {
						// Starts from the current value so an index other than 0 or 1 leaves the
						// gender unchanged.
						int gender = CalvevelUser.sharedInstance().getGender();
						
						switch ( idx ) {
						case 0 :
							gender = 0;
							break;
						case 1 :
							gender = 1;
							break;
						}
						
						// The choice goes straight into the shared user object, before any save;
						// it is undone on exit unless a commit sets restoreOnExit.
						CalvevelUser.sharedInstance().setGender(gender);
						
						genderItem.description = (gender == 0 ? getString(R.string.gender_male) : getString(R.string.gender_female) );
						adapter.notifyDataSetChanged();
					}
					
				};

				PopupRadioListDialogFragment popupSelector = PopupRadioListDialogFragment.newInstance(getString(R.string.my_info_gender));
				popupSelector.setItemList(list, gender);
				popupSelector.setOnItemClickListener(listener);
				popupSelector.show(getSupportFragmentManager(), "myinfo_gender");
				
			} else if (item.title.equals(getString(R.string.my_info_age))) {
				// The popup lists the age array and preselects the user's current group through
				// its button-index mapping.
				String[] ageList = getResources().getStringArray(R.array.age);
				ArrayList<String> list = new ArrayList<String>(Arrays.asList(ageList));
				int age = CalvevelUser.sharedInstance().getAgeGroupForButtonIndex();
					
				PopupRadioListDialogFragment.OnItemClickListener listener = new PopupRadioListDialogFragment.OnItemClickListener() {

					@Override
					public void onItemClick(int idx) {
						// Popup index maps to stored age group as index + 2, e.g. index 3 gives
						// group 5; an index above 4 keeps the current group.
						int oldAge = CalvevelUser.sharedInstance().getAgeGroup();
						
						switch ( idx ) {
						case 0 :
							oldAge = 2;
							break;
						case 1 :
							oldAge = 3;
							break;
						case 2 :
							oldAge = 4;
							break;
						case 3:
							oldAge = 5;
							break;
						case 4:
							oldAge = 6;
							break;
						}
						
						CalvevelUser.sharedInstance().setAgeGroup(oldAge);
						// The description is re-read through the button-index mapping so the row
						// shows the label that matches the stored group.
						int age = CalvevelUser.sharedInstance().getAgeGroupForButtonIndex();
						ageItem.description = getResources().getStringArray(R.array.age)[age];
						adapter.notifyDataSetChanged();
					}
					
				};

				PopupRadioListDialogFragment popupSelector = PopupRadioListDialogFragment.newInstance(getString(R.string.my_info_age));
				popupSelector.setItemList(list, age);
				popupSelector.setOnItemClickListener(listener);
				popupSelector.show(getSupportFragmentManager(), "myinfo_age");
			} else if (item.title.equals(getString(R.string.profile_reset))) {
				if(getSupportFragmentManager().findFragmentByTag(
						"myinfo_reset")==null){
					MessageDialogFragment.newInstance(
							3,
							getString(R.string.notice),
							getString(R.string.msg_reset),
							0,
							getString(R.string.msg_personal_reset),
							getString(R.string.cancel),
							new MessageDialogFragment.OnOkListener() {

								@Override
								public void onOk() {
									resetServerData(new ResetCallback() {
										@Override
										public void onResult() {
				            			ObnUiHelper.makeToastAlignCenter(MyInfoActivity.this,
				            					getString(R.string.msg_personal_reset_complete)).show();
										}
									});
								}
							}, new MessageDialogFragment.OnCancelListener() {
								@Override
								public void onCancel() {
								}
							})
							.show(getSupportFragmentManager(),
									"myinfo_reset");
				}
			}
		}

		@Override
		public void onLongClick(int position) {
		}

	};
	

    private static final String ARGUMENT_SHOW_IDS = "ARGUMENT_SHOW_IDS";			/// Intent에 실려오는 IDS Button의 Visible 여부를 결정하는 키
    private static final String ARGUMENT_SHOW_MENU_MAIN = "ARGUMENT_SHOW_MENU_MAIN";		/// Intent에 실려오는 MenuMain Button의 Visible 여부를 결정하는 키
    
	/// MyInfoActivity 실행용 Intent 생성
    public static Intent getMyInfoActivitIntent( Context context, boolean showIds, boolean showMenuMain) {
        // Both flags are read back in initViews3 and onResume with true as the default, so an
        // intent built elsewhere without them shows both buttons.
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putExtra(ARGUMENT_SHOW_IDS, showIds);
        intent.putExtra(ARGUMENT_SHOW_MENU_MAIN, showMenuMain);
        return intent;
    }

    public MyInfoActivity() {
    	// Passes the main-menu and title-bar flags to the base activity; initViews3 may override
    	// them later.
    	super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }
    
    
    
	/// 화면 구성 요소 초기화
	private void initViews3(){
		// Called from onCreate and again from onConfigurationChanged after setContentView, so
		// every view reference, the adapter and the login presenter are recreated each time.
		final Intent intent = getIntent();
    	boolean showIds = intent.getBooleanExtra(ARGUMENT_SHOW_IDS, true);
    	boolean showMenuMain = intent.getBooleanExtra(ARGUMENT_SHOW_MENU_MAIN, true);
    	
    	// IDS, MenuMain Button의 Visible 여부를 결정
    	if ( !showIds ) {
    		setIdsButtonVisible(false);
    	}
    	if ( !showMenuMain ) {
    		// Replaces the control flags given to the base constructor and rebuilds the options
    		// menu so the change takes effect.
    		mShowControls = 1;
    		invalidateOptionsMenu();
    	}
		
		// Controller 생성 부분
		introController = new LoginPresenterImpl(this);


		
		// Null-checked because the touch-to-hide-keyboard listener is only attached when the
		// layout contains this container.
		RelativeLayout topParent = (RelativeLayout)findViewById(R.id.activity_my_info);
		if ( topParent != null ) {
			// Layer의 Touch를 받으면 키보드를 숨기는 부분
			topParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard(v);			/// 키보드를 숨기는 부분
				}
			});
		}
		
		/// Progresser 생성
		progressBar = (ProgressBar)findViewById(R.id.progress_setting);

		recyclerView = (RecyclerView)findViewById(R.id.recyclerview_login);
		// The adapter gets the orientation when it is created; a rotation rebuilds it through
		// onConfigurationChanged.
		adapter = new SettingListAdapter(this, getResources().getConfiguration().orientation );
		adapter.setOnClickListener(itemClickListener);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setAutoMeasureEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		SimpleItemAnimator animator = new DefaultItemAnimator();
		
		// Turning off change animations means notifyDataSetChanged redraws rows in place without
		// the default cross-fade.
		animator.setSupportsChangeAnimations(false);
		recyclerView.setItemAnimator(animator);	
		
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			// Scroll은 받되 Touch버튼을 Hide시키는 부분
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);	// 키보트를 숨기는 부분
				// Returning false leaves the event unconsumed, so the list still scrolls after the
				// keyboard is hidden.
				return false;
			}
		});
		
		// 현재의 화면이 Login-OK로 부터 호출된것인지 아닌지 저장
		loggedIn = intent.getBooleanExtra("loginOk", false);
		
		
		// The SNS id and type are only kept in the join flow, where setResultAndFinish hands them
		// back to the caller.
		if ( !loggedIn ) {
			snsId = intent.getStringExtra("LOG_IN_ACTIVITY_KEY_SNS_ID"); 
			snsType = intent.getIntExtra("LOG_IN_ACTIVITY_KEY_SNS_TYPE", 0);
			
			setTitle(getString(R.string.text_user_join));
		} else {
			setTitle(getString(R.string.registration_msg_11));
		}
		
	}
	
	
    /**
     * Logs out first, then opens the intro screen and closes this one.
     */
    private void returnToIntro() {
		if (introController != null)
			introController.performLogout();

        startActivity(MainActivity.getBackToIntroIntent(this));
    	finish();
		
	}
    

    /**
     * Called on the main thread once resetServerData has finished, whether or not the deletions
     * succeeded.
     */
    public interface ResetCallback {
    	void onResult();
    }
    
	
	/**
	 * Join flow exit: returns RESULT_OK carrying the SNS id and type received at launch.
	 */
	private void setResultAndFinish(){
			Intent intent = new Intent();
			intent.putExtra("LOG_IN_ACTIVITY_KEY_SNS_ID", snsId);
			intent.putExtra("LOG_IN_ACTIVITY_KEY_SNS_TYPE", snsType);
			setResult(RESULT_OK, intent);
			finish();
	}

	// 서버에 해당 컨텐츠를 저장하는 부분
	private void commitProfile(){
		// 수정하고 있는중이면 중단.
		if (updating)
			return;
		
		// Without a settings store nothing can be saved; restoreOnExit is cleared so the snapshot
		// is restored on exit, and updating stays false so a later attempt is still allowed.
		if (settingController == null) {
			// 설정(settingController)이 없으면 저장할 수 없으므로
			// 오류 메세지 출력 및 리턴
			if (loggedIn)
				Toast.makeText(this, getString(R.string.err_server_comm),
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, getString(R.string.err_cannot_login),
						Toast.LENGTH_LONG).show();			
			restoreOnExit = false;
			return;
		}else{
			updating = true;
		}
		
		// The temporary nickname from the edit row only replaces the real nickname when it is
		// non-empty.
		if(CalvevelUser.sharedInstance().getTempNickName().length()!=0){
			//nickを更新する。
			CalvevelUser.sharedInstance().setNickName(CalvevelUser.sharedInstance().getTempNickName());
		}
		
		// Car settings are only saved in the join flow; toll and oil go to the store one-based
		// (select + 1), and the oil choice is written to both the car and the search fuel keys.
		if ( !loggedIn ) {
			CalvevelUser.sharedInstance().setCarType(tollItem.select);
			settingController.setValue("SETTING_CAR_TOLL_TYPE", tollItem.select + 1);
			tollType = tollItem.select;

			/////////////////////////////////// key 값을 주유소타입 = 연료타입으로 같이사용함
			CalvevelUser.sharedInstance().setCarFuel(oilItem.select);
			settingController.setValue("SETTING_CAR_OIL_TYPE", oilItem.select + 1);
			settingController.setValue("SETTING_SEARCH_OIL_TYPE", oilItem.select + 1);
			oilType = oilItem.select;
			
			CalvevelUser.sharedInstance().setCarSymbol(symbolItem.select);
			settingController.setValue("SETTING_CAR_SYMBOL", symbolItem.select);
			symbolIndex = symbolItem.select;
			
			// Hi-pass button 0 means "use", so it maps to true; every other index maps to false.
			if (hipassItem.select == 0) {
				CalvevelUser.sharedInstance().setHipass(true);
				settingController.setValue("SETTING_CAR_HIPASS", Boolean.TRUE);
			} else {
				CalvevelUser.sharedInstance().setHipass(false);
				settingController.setValue("SETTING_CAR_HIPASS", Boolean.FALSE);
			}
			hipassIndex = hipassItem.select;
		}
		// Age and gender are taken from the button rows' select values just before the upload.
		if ( this.ageItem != null ) {
			CalvevelUser.sharedInstance().setAgeGroupByButtonIndex(this.ageItem.select);
		}
		if ( this.genderItem != null ) { 
			CalvevelUser.sharedInstance().setGender(this.genderItem.select);
		}
		
		// The callback always clears updating. On failure it clears restoreOnExit so the unsaved
		// edits are rolled back on exit. On success a logged-in user leaves through the base back
		// handling, which skips this class's restore, and a joining user returns a result.
		new CalvevelLoginController().updateUserProfile(loggedIn, new CalvevelLoginController.ProfileUpdateCallback() {
			@Override
			public void onResult(boolean result,String message) {
			    Logger.d(logTag, "updateUserProfile done");
				updating = false;
				if (!result) {
					restoreOnExit = false;
					if (loggedIn)
						Toast.makeText(MyInfoActivity.this,
								getString(R.string.err_server_comm),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(MyInfoActivity.this,
								getString(R.string.err_cannot_login),
								Toast.LENGTH_LONG).show();
					return;
				}
				// Skips navigation if the activity was destroyed while the request was running.
				if (!mIsDestroyed) {
					if (loggedIn)
						MyInfoActivity.super.onBackPressed();
					else
						setResultAndFinish();
				}
			}
		});
	}
	
	

	@Override
	protected void openMainMap() {
		// Leaving for the main map without a save puts the snapshot values back before the base
		// class navigates.
		if (!restoreOnExit) {
			CalvevelUser.sharedInstance().setNickName(savedNickName);
			CalvevelUser.sharedInstance().setName(savedName);
			CalvevelUser.sharedInstance().setDrivingExp(savedDrivingExp);
			CalvevelUser.sharedInstance().setDrivingStyle(savedDrivingStyle);
			CalvevelUser.sharedInstance().setAgeGroupByButtonIndex(savedAgeGroup);
			CalvevelUser.sharedInstance().setGender(savedGender);
		}
		super.openMainMap();
	}

	/**
	 * 자판을 숨기는 부분
	 * @param parentView
	 */
	public void hideKeyboard( View parentView ) {
	    // Uses the given view's window token, so any view attached to this window works.
	    InputMethodManager imm;
	    imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
	}


	@Override
	public void onBackPressed() {
		// The base back handling runs first and the snapshot is restored afterwards, only when no
		// save has been started.
		super.onBackPressed();
		if (!restoreOnExit) {
			CalvevelUser.sharedInstance().setNickName(savedNickName);
			CalvevelUser.sharedInstance().setName(savedName);
			CalvevelUser.sharedInstance().setDrivingExp(savedDrivingExp);
			CalvevelUser.sharedInstance().setDrivingStyle(savedDrivingStyle);
			CalvevelUser.sharedInstance().setAgeGroupByButtonIndex(savedAgeGroup);
			CalvevelUser.sharedInstance().setGender(savedGender);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The current row selections are copied into the user object and the index fields first,
		// because updateListItem builds new rows from those values after the layout is reset.
		super.onConfigurationChanged(newConfig);
		if ( this.ageItem != null ) {
			CalvevelUser.sharedInstance().setAgeGroupByButtonIndex(this.ageItem.select);
		}
		if ( this.genderItem != null ) { 
			CalvevelUser.sharedInstance().setGender(this.genderItem.select);
		}
		if ( tollItem != null )			tollType = tollItem.select;
		if ( oilItem != null )			oilType = oilItem.select;
		if ( symbolItem != null )		symbolIndex = symbolItem.select;
		if ( hipassItem != null )		hipassIndex = hipassItem.select;
		
		setContentView(R.layout.text_list_activity);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// recyclerView still refers to the old list here; initViews3 replaces it next.
		imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
		
		initViews3();		
		updateListItem();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/// Xml Layer 셋팅
		setContentView(R.layout.text_list_activity);

		Logger.crashlytics(Log.VERBOSE, "MyInfo", "onCreate");
		
		// The temporary nickname, which the save check reads, starts from the nickname and falls
		// back to the name when the nickname is null.
		String nickName = CalvevelUser.sharedInstance().getNickName();
		String name = CalvevelUser.sharedInstance().getName();
		
		if(nickName != null){
			CalvevelUser.sharedInstance().setTempNickName(nickName);
		}else if(name !=null){
			CalvevelUser.sharedInstance().setTempNickName(name);
		}

		// Each visit starts unsaved, so exiting without a save restores this snapshot.
		restoreOnExit = false;
		savedNickName = nickName;
		savedName = name;
		savedDrivingExp = CalvevelUser.sharedInstance().getDrivingExp();
		savedDrivingStyle = CalvevelUser.sharedInstance().getDrivingStyle();
		savedAgeGroup = CalvevelUser.sharedInstance().getAgeGroupForButtonIndex();
		savedGender = CalvevelUser.sharedInstance().getGender();

		settingController = EngineManager.getInstance().getSettingController();

		if ( settingController != null ) {
			// Stored values are one-based, so the default 1 gives index 0; the oil index is read
			// from the search fuel key.
			tollType = settingController.getIntValue("SETTING_CAR_TOLL_TYPE", 1) - 1;
			oilType = settingController.getIntValue("SETTING_SEARCH_OIL_TYPE", 1) - 1;
			symbolIndex = settingController.getIntValue("SETTING_CAR_SYMBOL", 0);
			// A stored true selects hi-pass button 0 ("use"); otherwise the default index 1
			// remains.
			if (settingController.getBooleanValue("SETTING_CAR_HIPASS", false))
				hipassIndex = 0;
		}
		// 초기화
		initViews3();
		
		// sns 프로필 사진 경로 재요청 후 리스트 갱신
        introController.requestCalvevelUserPictureInfo(CalvevelUser
                .sharedInstance().getSnsType(), new LoginPresenterImpl.PictureResultCallback() {

                    @Override
                    public void onResult(boolean resultSuccess) {
                            // The list is first filled here, whether or not the picture request
                            // succeeded.
                            updateListItem();
                    }
                });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The snapshot is only restored while EngineManager still reports a valid instance.
		if (!restoreOnExit && EngineManager.isValidInstance()) {
			CalvevelUser.sharedInstance().setNickName(savedNickName);
			CalvevelUser.sharedInstance().setName(savedName);
			CalvevelUser.sharedInstance().setDrivingExp(savedDrivingExp);
			CalvevelUser.sharedInstance().setDrivingStyle(savedDrivingStyle);
			CalvevelUser.sharedInstance().setAgeGroupByButtonIndex(savedAgeGroup);
			CalvevelUser.sharedInstance().setGender(savedGender);
		}
		Logger.crashlytics(Log.VERBOSE, "MyInfo", "onDestroy");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType(87);

		final Intent intent = getIntent();
    	// The IDS button is hidden again on every resume when the launch intent asked for it.
    	boolean showIds = intent.getBooleanExtra(ARGUMENT_SHOW_IDS, true);
    	
    	// IDS Button의 Visible 여부를 결정
    	if ( !showIds ) {
    		setIdsButtonVisible(false);
    	}
	}
	
	// 개인정보 초기화를 실행한다.
	public void resetServerData(final ResetCallback callback) {

		// Called on the main thread; the matching hide is posted back to the main looper when the
		// work ends.
		showProgress(true);			// 처리 중임을 나타내는 표시

		// 시간이 오래 걸릴 수 있으므로 thread로 수행
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// AppServer의 Favorite, RecentDest Data와 OBN의 Favorite, RecentDest Data를 초기화 한다.
				final CountDownLatch latch = new CountDownLatch(2);	/// 두단계의 지연을 동기화하기위한 Semaphore

				final FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
				if (userDataController != null) {
					Bundle option = new Bundle();
					// Requests home and office entries together with the other favorites and
					// forces a fresh fetch.
					option.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
					option.putBoolean("OPTION_FORCE_UPDATE", true);

					// Favorite 데이터의 요청
					userDataController.getFavoriteItems(option, new FavoriteDestinationApi.FavoriteListListener() {

						@Override
						public void onFavoriteListResult(boolean success, int direction, List<FavoriteItem> list) {
							if (success && list != null) {
								FavoriteItem[] deleteFavoriteArray = list.toArray(new FavoriteItem[list.size()]);
								userDataController.removeFavorite(deleteFavoriteArray, new FavoriteDestinationApi.FavoriteResultListener() {

									@Override
									public void onFavoriteResult(boolean success, int direction) {
										// Favorite 데이터의 삭제가 완료되면 N차감시키기
										latch.countDown();
									}
								});
							} else {
								// Favorite 데이터의 요청이 완료되면 N차감시키기
								latch.countDown();
							}
						}
					});

					// RecentDest 데이터의 요청
					userDataController.getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {

						@Override
						public void onRecentDestinationListResult(boolean success, int direction, List<RecentDestItem> list) {
							if (success && list != null) {
								RecentDestItem[] deleteRecentDestinationArray = list.toArray(new RecentDestItem[list.size()]);
								userDataController.removeRecentDestination(deleteRecentDestinationArray, new FavoriteDestinationApi.RecentDestinationResultListener() {

									@Override
									public void onRecentDestinationResult(boolean success, int direction) {
										// RecentDest 데이터의 삭제가 완료되면 N차감시키기
										latch.countDown();
									}
								});
							} else {
								// RecentDest 데이터의 요청이 완료되면 N차감시키기
								latch.countDown();
							}
						}
					});

					try {
						// Blocks only this worker thread until both deletions report back; an
						// interruption is printed and the method carries on to the UI callback.
						latch.await();		/// 앞서 시작된 두가지 비동기 사건이 각각 처리 끝날때 까지 기다린다..
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

					// Posting to the main looper lets the progress bar and the callback touch
					// views safely; without a user data controller this runs at once, without
					// waiting.
					Handler handler = new Handler(Looper.getMainLooper());
					// 모든 데이터의 삭제가 완료되면 UI 복구 편집
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgress(false);
							if (callback != null)
								callback.onResult();
						}
					});
			}
		})).start();		// 비동기 처리 시작
	}
	
	
	
	
	
	
	public void updateListItem() {
		
		// Every call builds a completely new list and new row objects, which is why the index
		// fields hold the selections across rebuilds.
		itemList = new ArrayList();
		profileItem = new SettingItem().initProfile();
		itemList.add(profileItem);
		
		nicknameItem = new SettingItem(6, 10, getString(R.string.nick_name), "" , 0);
		itemList.add(nicknameItem);
		
		nameItem = new SettingItem(6, 10, getString(R.string.name), "", 0);
		itemList.add(nameItem);
		
		if(!loggedIn) {
			// 1. 톨게이트 아이템
			String[] tolls = getResources().getStringArray(R.array.toll);
			tollItem = new SettingItem().initButton(getString(R.string.car_toll), 2, tolls, tollType );
			itemList.add(tollItem);
	
			// 2. 주유소 아이템
			String[] oilStations = getResources().getStringArray(R.array.oil_station);
			oilItem = new SettingItem().initButton(getString(R.string.car_oil_station), 2, oilStations, oilType );
			itemList.add(oilItem);
			
			// 3. 내차 아이콘 아이템
			String[] symbols = getResources().getStringArray(R.array.my_car_icon);
			symbolItem = new SettingItem().initButton(getString(R.string.car_icon), 1, symbols, symbolIndex );
			itemList.add(symbolItem);
			
			// 4. 하이패스 
			String[] hipasses= { getString(R.string.use), getString(R.string.not_use)};
			hipassItem = new SettingItem().initButton(getString(R.string.car_hipass), 0, hipasses, hipassIndex );
			itemList.add(hipassItem);
			
		}
		
		String[] ageList = getResources().getStringArray(R.array.age);
		int ageIndex = CalvevelUser.sharedInstance().getAgeGroupForButtonIndex();
		// Out-of-range age indices fall back to the first entry, e.g. index 7 with a five-entry
		// array becomes 0.
		if ( ageIndex >= ageList.length || ageIndex < 0 ) {
			ageIndex = 0;
		}
		
		ageItem = new SettingItem().initButton(getString(R.string.my_info_age_group), 2, ageList, ageIndex);
		itemList.add(ageItem);
		
		String[] genderList = {
				getString(R.string.gender_male), getString(R.string.gender_female)
		};
		int gender = CalvevelUser.sharedInstance().getGender();
		
		// The stored gender is used directly as the selected button index.
		genderItem = new SettingItem().initButton(getString(R.string.my_info_gender_title), 0, genderList, gender);
		itemList.add(genderItem);
		
		if(loggedIn){
			// 5. 섹션 구분 아이템  -- 글자와 라인으로 된 아이템
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				SettingItem tempItem = new SettingItem(SettingItem.ITEM_SIMPLE, SettingItem.GROUP_POS_ALONE, getString(R.string.profile_reset), "", 0, true);
				itemList.add(tempItem);
				itemList.add(new SettingItem(SettingItem.ITEM_SIMPLE, SettingItem.GROUP_POS_ALONE, getString(R.string.my_info_logout), "", 0, true));
			}else{
				itemList.add(new SettingItem().initTexts(handler));
			}
			
		}
		
		// The closing row always comes last and receives the handler and the login state.
		itemList.add(new SettingItem().initLast(handler, loggedIn));
		
		// The adapter may not exist yet if this is called before initViews3; the list is then only
		// kept in itemList.
		if ( adapter != null ) {
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	}
	
	
}
