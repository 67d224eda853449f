/*
 * Abstract base activity for a traffic-information home screen. onCreate builds a disabled search
 * bar with a tap cover, a menu grid from the subclass's getTrafficMenu, and a summary fragment
 * over the controller's interest items. It then hides a cover image only when traffic data counts
 * as ready. summaryIndex is the shared state: it is restored from saved state, overridden by a
 * widget launch, clamped to the list, changed by onIndexChanged, re-clamped in onResume after a
 * pause, and saved again on onSaveInstanceState. Taps are gated either by
 * checkTrafficDataAvailable, which pops up a download offer, or by the silent isTrafficDataReady,
 * and the subclass does the actual navigation.
 */
package com.selbetix.obn.ui.traffic;

import app.api.DownloadController2;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

import java.util.ArrayList;

public abstract class TrafficMainFragmentActivity extends BaseFragmentActivity
		implements GridAdapter.OnItemClickListener,
		TrafficSearchInputControl.SearchInputListener,
		TrafficSummaryViewFragment.TrafficSummaryViewFragmentListener,
		TrafficSummaryViewTopbarControl.TopbarListener,
		TrafficSummaryInterestSectionControl.InterestSectionListener {
	
	/**
	 * Request code that pairs the startActivityForResult call in onVoiceButtonTouched with the
	 * branch in onActivityResult.
	 */
	private static final int VOICE_RECOGNITION_REQUEST = 5003;
	
	public static final String CURRENT_SUMMARY_INDEX = "CURRENT_SUMMARY_INDEX";
	public static final String WIDGET_FAVORITE_TRAFFIC_INDEX = "favoriteIndex";
	public static final String INTENT_CALLED_FROM_WIDGET = "INTENT_CALLED_FROM_WIDGET";
	/**
	 * Position in interestItems shown by the summary fragment and used for the topbar title; it is
	 * kept within the list bounds whenever the list is non-empty.
	 */
	private int summaryIndex = 0;
	/**
	 * Set in onPause so that onResume refreshes the list only when returning from a pause, not on
	 * the first resume after onCreate.
	 */
	private boolean wasPaused = false;
	private DownloadController2 downloadController;
	/**
	 * Set by readWidgetIntent and consumed once in onResume, where favoriteIndex's summary is
	 * opened.
	 */
	private boolean calledFromWidget = false;
	private int favoriteIndex = -1;
	/**
	 * Clears the widget flag on the activity's intent, so a later read through getIntent sees
	 * false and does not repeat the widget handling.
	 */
	private void readWidgetIntent() {
		Intent intent = getIntent();
		calledFromWidget = intent.getBooleanExtra(INTENT_CALLED_FROM_WIDGET, false);
		if( calledFromWidget ) {
			intent.putExtra(INTENT_CALLED_FROM_WIDGET, false);
			setIntent(intent);

			// A missing or negative index keeps the saved or default summaryIndex; for example,
			// favoriteIndex 2 replaces a restored 0.
			favoriteIndex = intent.getIntExtra(WIDGET_FAVORITE_TRAFFIC_INDEX, -1);
			if (favoriteIndex >= 0) {
				summaryIndex = favoriteIndex;
			}
		}
	}
	
	protected TrafficSearchInputControl mSearchInputControl;
	protected GridRecyclerFragment mGridFragment;
	protected TrafficMenuItem[] mTrafficMenu;
	public TrafficSummaryApi mTrafficController;
	private TrafficSummaryViewFragment summaryFragment;
	private TrafficSummaryInterestSectionControl interestSectionControl;
	private TrafficSummaryViewTopbarControl topbarControl;
	/**
	 * Raw list whose elements are cast to TrafficInfoItem when read; it is refetched from the
	 * controller in onIndexChanged and onResume.
	 */
	private ArrayList interestItems;

	private ImageView coverImage;
	private GridAdapter gridAdapter;
	
	public TrafficMainFragmentActivity(int controlFlags) {
		super(controlFlags);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful voice results are handled: the first match loses its spaces, so "Seoul
		// Station" becomes "SeoulStation", and this class's onSearchButtonTouched then ignores the
		// text and just opens search results after the data check.
		if (requestCode == VOICE_RECOGNITION_REQUEST && resultCode == RESULT_OK) {
			final ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String text = matches.get(0);
			onSearchButtonTouched(text.replace(" ", ""));
		}
	}
	
	
	@Override
	public abstract void onBackButtonTouched();
	
	@Override
	public abstract void onSearchTextChanged(String text);

	@Override
	public abstract void onSearchTextLimit();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_main_fragment_activity);
		this.setTitle(R.string.str_traffic_information);

		showProgress(false);
		
		mSearchInputControl = (TrafficSearchInputControl) findViewById(R.id.id_traffic_main_fragment_activity_search_input_control);
		mSearchInputControl.setSearchInputListener(this);
		// Typing is disabled here; the cover layout above the bar catches taps and lets the
		// subclass open a real search input, but only when traffic data is available.
		mSearchInputControl.setSearchEditTextEnable(false);
		mSearchInputControl.setVoiceMode(false);
		mSearchInputControl.setSearchEditTextAlign(Gravity.LEFT);
		mSearchInputControl.setSearchEditTextHint(getString(R.string.str_traffic_input_hint));
		mSearchInputControl.hideVoiceButton();

		coverImage = (ImageView) findViewById(R.id.id_traffic_main_fragment_activity_cover_image);
		
		RelativeLayout coverSearchLayout = (RelativeLayout) findViewById(R.id.id_traffic_main_fragment_activity_search_input_layout_cover);
		coverSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( checkTrafficDataAvailable() ) {
					openSearchInput();
				}
			}
		});


		FragmentManager fm = getSupportFragmentManager();
		mGridFragment = (GridRecyclerFragment) fm.findFragmentById(R.id.id_traffic_main_fragment_activity_grid_layout);
		
		gridAdapter = new GridAdapter(this, 2);
		
		gridAdapter.setLayoutInfo(R.layout.list_item_category_grid_icon, R.id.id_list_item_category_grid_icon_text, R.id.id_list_item_category_grid_icon_image, true);
		gridAdapter.setOnItemClickListener(this);
		mGridFragment.setAdapter(gridAdapter);
		mTrafficMenu = getTrafficMenu();

		ArrayList<String> texts = new ArrayList<String>();
		ArrayList<Integer> images = new ArrayList<Integer>();
		// Items with imageResource 0 add a text but no image, so the two arrays passed to the
		// adapter can differ in length.
		for (TrafficMenuItem item : mTrafficMenu) {
			texts.add(item.menuName);
			if( item.imageResource != 0 )
				images.add(item.imageResource);
		}
		gridAdapter.setImageTextArray(images, texts);

		mTrafficController = EngineManager.getInstance()
				.getTrafficController();
		downloadController = EngineManager.getInstance().getDownloadController();

		// The saved index is applied first so that readWidgetIntent, called later, can override
		// it.
		summaryIndex = 0;
		if (savedInstanceState != null) {
			summaryIndex = savedInstanceState.getInt(CURRENT_SUMMARY_INDEX);
		}
		// Without a controller the activity finishes before any use of it; mTrafficController
		// stays null, so onResume also returns early.
		if (mTrafficController == null) {
			finish();
			return;
		}
		interestItems = mTrafficController.getInterestSummaryItems();

		readWidgetIntent();
		// Clamp after both sources: with 3 items an index of 5 becomes 2, and with an empty list
		// it becomes 0.
		if (summaryIndex > (interestItems.size() - 1))
			summaryIndex = Math.max(0, interestItems.size() - 1);

		summaryFragment = TrafficSummaryViewFragment.newInstance(summaryIndex,
				interestItems, false, false);
		summaryFragment.setTrafficSummaryViewFragmentListener(this);
		fm = getSupportFragmentManager();
		fm.beginTransaction()
				.replace(R.id.id_traffic_main_fragment_activity_image_layout,
						summaryFragment).commit();

		interestSectionControl = (TrafficSummaryInterestSectionControl) findViewById(R.id.id_traffic_main_fragment_activity_interest_section_control);
		topbarControl = (TrafficSummaryViewTopbarControl) findViewById(R.id.id_traffic_main_fragment_activity_topbar_control);
		interestSectionControl
				.setTrafficSummaryInterestSectionControlListener(this);
		topbarControl.setTrafficSummaryViewTopbarControlListener(this);

		// Ready here means a non-empty list, initialized TPEG data and a download status other
		// than -1 or 3; this is looser than isTrafficDataReady, which requires status 1 or 2.
		int updateStatus = downloadController.getDownloadStatus(4, 0);
		if (interestItems.size() != 0 && mTrafficController.isTPEGDataIntialized() &&
				updateStatus != -1 && updateStatus != 3) {
			coverImage.setVisibility(View.GONE);
			// summaryIndex was clamped to the interest list after readWidgetIntent above.
			topbarControl.setTitleText(((TrafficInfoItem) interestItems
					.get(summaryIndex)).Name);
		} else {
			coverImage.setVisibility(View.VISIBLE);
		}
		checkInterestListSize();
	}


	@Override
	public void onIndexChanged(int index) {
		try {
			interestItems = mTrafficController.getInterestSummaryItems();
			summaryIndex = index;
			topbarControl
					.setTitleText(((TrafficInfoItem) interestItems.get(index)).Name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkInterestListSize();
	}

	@Override
	public void onItemClicked(int index) {
		// 3번 메뉴는 업데이트가 되있지 않아도 된다.
		if( index != 3 ) {
			if (!checkTrafficDataAvailable())
				return;
		}

		openTrafficMenuItem(index, mTrafficMenu[index]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (mTrafficController == null)
			return;
		// Uses the same readiness test as onCreate and pushes the fresh list and clamped index
		// into the existing summary fragment.
		if (wasPaused) {
			interestItems = mTrafficController.getInterestSummaryItems();

			int updateStatus = downloadController.getDownloadStatus(4, 0);
			if (interestItems.size() != 0 && mTrafficController.isTPEGDataIntialized() &&
					updateStatus != -1 && updateStatus != 3) {
				coverImage.setVisibility(View.GONE);
				// The list is non-empty in this branch, so clamping to size - 1 never goes
				// negative; for example, a list that shrank from 5 to 3 turns index 4 into 2.
				if (summaryIndex > (interestItems.size() - 1))
					summaryIndex = (interestItems.size() - 1);
				summaryFragment.updateTrafficSummaryList(summaryIndex,
						interestItems);
				summaryFragment.initImageLevel();
				topbarControl
						.setTitleText(((TrafficInfoItem) interestItems.get(
								summaryIndex)).Name);
			} else {
				coverImage.setVisibility(View.VISIBLE);
				// When data is not ready the index restarts at the first item for the next
				// refresh.
				summaryIndex = 0;
			}
		}
		wasPaused = false;

		NaviEventHub.getInstance().setCurrentActivityType(70);
		try {
			// The widget's favorite is opened once and the flag is cleared only after that
			// succeeds; if the lookup throws, the flag stays set and the next resume tries again.
			if( calledFromWidget && favoriteIndex >= 0 ) {
				openTrafficSummaryView((TrafficInfoItem) interestItems.get(favoriteIndex));
				calledFromWidget = false;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}

		checkInterestListSize();
	}

	@Override
	public void onTitleTouched() {
	}

	@Override
	public abstract void onInterestSectionTouched();

	@Override
	public void	onTrafficSummaryDataUpdated(int index, int count) {
	}

	@Override
	public void	onTrafficSummaryImageRequested() {
		// A progress indicator stays up from the summary fragment's image request until its
		// image-received callback.
		showProgress(true);
	}
	
	@Override
	public void	onTrafficSummaryImageReceived() {
		showProgress(false);
	}
	
	
	@Override
	public void onTrafficSummaryTimeGap(int timeGap) {
	}

	@Override
	public void onListButtonTouched() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate under the same key.
		outState.putInt(CURRENT_SUMMARY_INDEX, summaryIndex);
	}

	@Override
	public void onSearchButtonTouched(String text) {
		if( checkTrafficDataAvailable() ) {
			openSearchResults();
		}
	}

	@Override
	public void onTopbarTouched() {
		// Uses the silent readiness check, so a topbar tap with no data does nothing instead of
		// showing a popup.
		if (isTrafficDataReady() == false)
			return;

		if (interestItems == null || interestItems.size() == 0)
			return;
		openTrafficSummaryViewWithList(interestItems, summaryIndex);
	}

	@Override
	public void onTrafficSummaryItemClicked(int index) {
		
		// Shows the download popup when data is missing; the clicked index is not used, and the
		// list opens at summaryIndex.
		if (checkTrafficDataAvailable() == false)
			return;
		
		if (interestItems == null || interestItems.size() == 0)
			return;

		openTrafficSummaryViewWithList(interestItems, summaryIndex);
	}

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
	
	protected abstract TrafficMenuItem[] getTrafficMenu();
	/**
	 * Empty defaults; subclasses override these two to navigate to a summary view.
	 */
	public void openTrafficSummaryViewWithList(ArrayList<TrafficInfoItem> items, int position) { }
	public void openTrafficSummaryView(TrafficInfoItem item) { }
	protected abstract void openSearchResults();
	protected abstract void openTrafficMenuItem(int index, TrafficMenuItem trafficMenuItem);
	protected abstract void openSearchInput();

	protected abstract void downloadTrafficData();

	/**
	 * Returns false with no popup when there is no controller, and false with an informational
	 * popup when the interest count is 0.
	 */
	protected boolean checkInterestListAvailable() {
		if (mTrafficController == null)
			return false;

		if (mTrafficController.getInterestSummaryItemCount() == 0) {
			PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
					1, getString(R.string.str_traffic_no_interest_list),
					new PopupDialogFragment2.OkListener() {
						@Override
						public void onOk() {
						}
					});
			dialog.show(getSupportFragmentManager(), "no_interesList");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true only when TPEG data is initialized and the status is 1 or 2. Status 0 shows an
	 * update message, status -1 or 3 shows a no-data message, and in both cases OK triggers
	 * downloadTrafficData; any other status returns false with no popup.
	 */
	protected boolean checkTrafficDataAvailable() {
		String errMsg = null;

		int status = downloadController.getDownloadStatus(4, 0);
		if (mTrafficController.isTPEGDataIntialized()
				&& (status == 1 || status == 2)) {
			return true;
		} else if (status == 0) {
			errMsg = getString(R.string.str_traffic_update_datafile_message);
		} else if( status == -1 || status == 3 ) {
			errMsg = getString(R.string.str_traffic_no_datafile_message);
		}
		if (errMsg != null) {
			PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
					12, errMsg,
					new PopupDialogFragment2.OkListener() {
						@Override
						public void onOk() {
							downloadTrafficData();
						}
					});
			dialog.show(getSupportFragmentManager(), "no traffic data");
		}
		return false;
	}

	/**
	 * The same true condition as checkTrafficDataAvailable, without a popup, and false when no
	 * download controller is present.
	 */
	protected boolean isTrafficDataReady() {
		if( downloadController == null )
			return false;

		int status = downloadController.getDownloadStatus(4, 0);
		return ( mTrafficController.isTPEGDataIntialized() &&
				(status == 1 || status == 2) );
	}

	/**
	 * Shows the interest-list button only when the controller has items and the data is ready; it
	 * is called after every index change and resume so the button follows download status.
	 */
	public void checkInterestListSize() {
		if (mTrafficController == null)
			return;

		if (mTrafficController.getInterestSummaryItemCount() != 0
				&& isTrafficDataReady()) {
			interestSectionControl.setInterestListBtnVisibility(true);
		} else {
			interestSectionControl.setInterestListBtnVisibility(false);
		}
	}
}
