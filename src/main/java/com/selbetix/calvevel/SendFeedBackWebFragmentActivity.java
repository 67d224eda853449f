/*
 * Hosts a web fragment showing the feedback page. When navigation status and a utils controller
 * exist and the current position converts to a valid point, the position is appended to the page
 * address as lon and lat parameters. A page-load error shows a one-button network notice; both its
 * OK and cancel paths close the screen, and every finish reports RESULT_OK to the caller.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.api.LocationHelper;

public class SendFeedBackWebFragmentActivity extends BaseFragmentActivity implements OBNWebFragment.OnLoadingErrorListener
{
	/**
	 * Set after super.onDestroy so onLoadingError ignores errors that arrive later, instead of
	 * showing a dialog on a destroyed activity.
	 */
	private Boolean isDestroyed = false;

	/**
	 * Base page address; it already has a query, so location parameters are appended with an
	 * ampersand.
	 */
	public static final String URL_FEED_BACK = "https://mapsearch.navi.example/index.mms?tType=a";
	protected OBNWebFragment mSendFeedbackWebFragment;

	public SendFeedBackWebFragmentActivity()
	{
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	public SendFeedBackWebFragmentActivity(int controlFlags)
	{
		super(controlFlags);
	}

	@Override
	public void finish()
	{
		// Every call to finish, including both popup buttons, returns RESULT_OK.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);

		NavigationManager.NaviStatus status = NavigationManager.getInstance().getNaviStatus();
		LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
		String url = URL_FEED_BACK;
		if(status != null && utilsController != null)
		{
			LonLat lonLat = utilsController.convertLocationToLonLat(status.currentLocation);
			boolean isValid = utilsController.checkValidLocation(lonLat);
			// The %d format requires Lon and Lat to be integral. Example: Lon 1270000 and Lat
			// 375000 append "&lon=1270000&lat=375000".
			if(isValid)
				url += String.format("&lon=%d&lat=%d", lonLat.Lon, lonLat.Lat);
		}
		mSendFeedbackWebFragment = OBNWebFragment.newInstance(url);
		// Without this listener, onLoadingError would not be called for this fragment.
		mSendFeedbackWebFragment.setSettingWebFragmentLisnter(this);

		setIdsButtonVisible(false);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replace rather than add, so the container holds only this fragment.
		fragmentTransaction.replace(R.id.fragment_container, mSendFeedbackWebFragment);
		fragmentTransaction.commit();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		NaviEventHub.getInstance().setCurrentActivityType(88);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.isDestroyed = true;
	}

	@Override
	public void onLoadingError()
	{
		if(isDestroyed)
			return;
		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.app_title), getString(R.string.msg_ask_network_connect), 0, new PopupDialogFragment2.OkListener()
		{
			@Override
			public void onOk()
			{
				finish();
			}
		}, new PopupDialogFragment2.CancelListener()
		{
			@Override
			public void onCancel()
			{
				finish();
			}
		}).show(getSupportFragmentManager(), "network_notice");
	}

}
