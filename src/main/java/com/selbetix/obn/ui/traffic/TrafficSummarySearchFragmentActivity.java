/*
 * Base search screen that pairs a TrafficSearchInputControl with a RecentTrafficListFragment
 * placed below it. Text from the search button or from speech recognition goes to the subclass's
 * startSearch, and taps on recent items go to openItem. The on-screen keyboard is opened on a
 * delay through the inherited mHandler and showKeyboardTask. Any touch closes it, and so does
 * pausing, and resuming schedules it again. The paused flag ensures the recent list is reloaded
 * only when returning from another screen, not on the first resume. Bits in the inherited
 * mShowControls decide whether the input control and its voice button are shown.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;
import app.calvevel.NaviEventHub;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.traffic.list.RecentTrafficListFragment;

import java.util.ArrayList;

public abstract class TrafficSummarySearchFragmentActivity extends BaseFragmentActivity implements TrafficSearchInputControl.SearchInputListener {

	/**
	 * Request code that onActivityResult matches to recognise the speech recognizer's reply.
	 */
	private static final int VOICE_RECOGNITION_REQUEST = 5005;

	/**
	 * Bits 0x0200 and 0x0400 in mShowControls; either one keeps the search input visible, and
	 * 0x0400 also hides the voice button.
	 */
	protected static final int SHOW_CONTROL_SEARCH_INPUT = 0x0200;
	protected static final int SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE = 0x0400;
	
    /**
     * Created from the layout in onCreate; dispatchTouchEvent checks for null because touches can
     * arrive before onCreate has set it.
     */
    protected TrafficSearchInputControl mSearchInputControl;
	protected RecentTrafficListFragment mRecentTrafficSummaryListFragment;

	private RelativeLayout rootLayout;
	/**
	 * Set in onPause and cleared at the end of onResume, so the recent list reloads only when
	 * resuming after a pause.
	 */
	private boolean paused = false;

	public TrafficSummarySearchFragmentActivity(int controlFlags) {
		super(controlFlags);

		mRecentTrafficSummaryListFragment = null;
	}
	
    /**
     * Any touch anywhere on the screen first cancels a pending delayed keyboard show and closes an
     * open keyboard, then dispatches the event normally, so the touch itself is not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mSearchInputControl != null) {
	        boolean isKeyboard = mSearchInputControl.isKeyboardOpen(rootLayout);
	        if(isKeyboard) {
	            mHandler.removeCallbacks(showKeyboardTask);
	            mSearchInputControl.hideKeyboard();
	        }        
        }
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		switch (reqCode) {
		case VOICE_RECOGNITION_REQUEST:
			if (resCode == RESULT_OK) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Takes the recognizer's first candidate and removes every space before searching,
				// so "a b c" becomes "abc".
				String text = matches.get(0);
				text = text.replace(" ", "");
				startSearch(text);
			}
		}
	}

	@Override
	public abstract void onBackButtonTouched();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_summary_search_fragment_activity);

		rootLayout = (RelativeLayout)findViewById(R.id.id_traffic_summary_search_fragment_activity_root_layout);
		
		mSearchInputControl = (TrafficSearchInputControl) findViewById(R.id.id_traffic_summary_search_fragment_activity_search_input_control);
		// Starts in text mode; voice input is reached only through onVoiceButtonTouched and the
		// recognizer activity.
		mSearchInputControl.setVoiceMode(false);
		mSearchInputControl.setSearchEditTextHint(getString(R.string.str_traffic_input_hint));
		mSearchInputControl.setSearchInputListener(this);

		// Delays the keyboard by 500 ms so the input control is laid out first; it is skipped if
		// the keyboard is already open.
		if(!mSearchInputControl.isKeyboardOpen(rootLayout)) {
            mHandler.postDelayed(showKeyboardTask, 500);
		}
		
		// isRecentListEnabled is passed in here, so the subclass's choice is fixed when the
		// fragment is created.
		mRecentTrafficSummaryListFragment = RecentTrafficListFragment.newInstance(isRecentListEnabled());
		mRecentTrafficSummaryListFragment.setExpandRecyclerFragmentListener(new ExpandRecyclerFragment.ExpandRecyclerListener() {
			
			@Override
			public void onItemRemoved(ExpandRecyclerFragment fragment, int index, Object data) {
				// Removing a row from the list view also removes the underlying item through the
				// fragment, keeping the stored recent items in step with what is shown.
				mRecentTrafficSummaryListFragment.removeTrafficItem((TrafficInfoItem) data);
			}
			
			@Override
			public void onItemLongClicked(String label, int count) {
			}
			
			@Override
			public void onDataRequested(ExpandRecyclerFragment fragment, boolean more) {
			}
			
			@Override
			public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {
			}
			
			@Override
			public void onDataLoaded(ExpandRecyclerFragment fragment) {
			}
			
			@Override
			public void onItemClicked(ExpandRecyclerFragment fragment, int index, Object data) {
				if (data != null) {
					TrafficInfoItem item = (TrafficInfoItem) data;					
					openItem(item);
				}
			}

			@Override
			public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int index, Object data) {
			}
		});
		
		// replace without a tag or back stack entry, so back presses go to the activity's own
		// handling rather than popping the list.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.id_traffic_summary_search_fragment_activity_list_layout, mRecentTrafficSummaryListFragment);
		ft.commit();
		
		// Example: mShowControls 0x0600 keeps the input and hides the voice button; 0x0200 keeps
		// both; neither bit set hides the whole input control.
		if ((mShowControls & SHOW_CONTROL_SEARCH_INPUT) == SHOW_CONTROL_SEARCH_INPUT
				|| (mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) == SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) {
			
		} else {
			mSearchInputControl.setVisibility(View.GONE);
		}

		if ((mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) == SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) {
			mSearchInputControl.hideVoiceButton();
		}

	}
	
    /**
     * Cancels the pending keyboard show before closing the keyboard, so a delayed task cannot
     * reopen it while another screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        paused = true;        
        mHandler.removeCallbacks(showKeyboardTask);
        mSearchInputControl.hideKeyboard();
    }

	@Override
	protected void onResume() {
		super.onResume();
		
        if(paused) {
        	mRecentTrafficSummaryListFragment.updateRecentItems();
        }

		NaviEventHub.getInstance().setCurrentActivityType(70);

		paused = false;        
        // Removing before posting keeps only one delayed show queued even if onCreate's task has
        // not run yet.
        mHandler.removeCallbacks(showKeyboardTask);
        mHandler.postDelayed(showKeyboardTask, 500);
	}

	@Override
	public abstract void onSearchTextChanged(String query);
	@Override
	public abstract void onSearchTextLimit();

	@Override
	public void onSearchButtonTouched(String text) {
		startSearch(text);
	}

	/**
	 * Asks the system speech recognizer for free-form text with a prompt; the reply arrives in
	 * onActivityResult under VOICE_RECOGNITION_REQUEST.
	 */
	@Override
	public void onVoiceButtonTouched() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_voice_speak_destination));
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 사용자 입력 결과를 처리한다.
	 * 
	 * @param text
	 * 				사용자의 입력 결과
	 */
	protected abstract void startSearch(String text);
	
	/**
	 * 리스트에서 Item을 선택할 경우 결과 처리.
	 * 
	 * @param item
	 * 				리스트에서 선택한 Item
	 */
	protected abstract void openItem(TrafficInfoItem item);

	/**
	 * RecentListFragment 의 표시 여부를 결정한다.
	 * 
	 * @return true면 표시하고, false면 표시하지 않는다.
	 */
	protected abstract boolean isRecentListEnabled();
	
    /**
     * Shared by onCreate, onResume, onPause and dispatchTouchEvent, so they can post and cancel
     * the same instance; the null check guards a run before the input control exists.
     */
    Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if(mSearchInputControl != null) {
                mSearchInputControl.showKeyboard();
            }
        }
    };    	
}
