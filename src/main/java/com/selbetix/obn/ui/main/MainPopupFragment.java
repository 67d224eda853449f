/*
 * Shows a popup with a volume control and a route-change control, each made visible or GONE by
 * flags that newInstance stores in the arguments. The volume control works in units of one tenth
 * of the route-guidance volume: it shows engine volume / 10 and sets control value * 10. Route
 * buttons are passed straight to MainPopupListener. The popup does not hide itself; hideRunnable
 * asks the listener to do it. It fires after hideSeconds, and again 3 seconds after any volume or
 * mute change.
 */
package com.selbetix.obn.ui.main;

import app.api.RouteGuidance;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.rg.RGVolumeControl;
import com.selbetix.obn.ui.rp.RPRouteChangeControl;

public class MainPopupFragment extends BaseFragment implements RGVolumeControl.VolumeListener, RPRouteChangeControl.RouteChangeListener
{
	public interface MainPopupListener
	{
		void onCancelRouteButtonClicked();
		void onRouteInfoButtonClicked();
		void onRouteOptionButtonClicked();
		void onRouteResearchButtonClicked();
		void onVolumeChanged(int volume);
		void onMuteChanged(boolean mute);
		void onMainPopupFragmentHide();
	}

	private static final String ARGUMENTS_ROUTE_CONTROL = "ARGUMENTS_ROUTE_CONTROL";
	private static final String ARGUMENTS_VOLUME_CONTROL = "ARGUMENTS_VOLUME_CONTROL";
	private static final String ARGUMENTS_HIDE_SECONDS = "ARGUMENTS_HIDE_SECONDS";

	private RouteGuidance rgController;
	private RGVolumeControl volumeControl;
	private RPRouteChangeControl routeChangeControl;
	private MainPopupListener listener;

	/**
	 * hideRunnable runs on the thread that created this handler. It only calls the listener;
	 * removing the popup is left to the listener.
	 */
	private Handler handler = new Handler();
	private Runnable hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (listener != null)
			{
				listener.onMainPopupFragmentHide();
			}
		}
	};

	/**
	 * A hideSeconds of 0 or less means no automatic hide when the view is created. The listener is
	 * stored in a field, not in the arguments bundle.
	 */
	public static MainPopupFragment newInstance(boolean showRouteControl, boolean showVolumeControl, int hideSeconds, MainPopupListener mainPopupListener)
	{
		Bundle args = new Bundle();
		args.putBoolean(ARGUMENTS_ROUTE_CONTROL, showRouteControl);
		args.putBoolean(ARGUMENTS_VOLUME_CONTROL, showVolumeControl);
		args.putInt(ARGUMENTS_HIDE_SECONDS, hideSeconds);
		MainPopupFragment fragment = new MainPopupFragment();
		fragment.setArguments(args);
		fragment.setMainPopupFragmentListener(mainPopupListener);
		return fragment;
	}

	public boolean isRouteControlShowing()
	{
		return ((routeChangeControl != null) && (routeChangeControl.getVisibility() == View.VISIBLE));
	}

	/**
	 * Returns the flag requested at creation, not the current visibility, which
	 * isVolumeControlShowing reports.
	 */
	public boolean isVolumeControl()
	{
		return getArguments().getBoolean(ARGUMENTS_VOLUME_CONTROL);
	}

	public boolean isVolumeControlShowing()
	{
		return ((volumeControl != null) && (volumeControl.getVisibility() == View.VISIBLE));
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The controller can be null, so each use below checks it first.
		rgController = EngineManager.getInstance().getRGController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rgController = EngineManager.getInstance().getRGController();
		// A theme resource id of 0 means there is no themed layout, so the built-in popup layout
		// is used.
		int mpAreaLayoutId = getThemeResourceId(ResourceIds.main_pop_fragment_layout);
		if (mpAreaLayoutId == 0)
		{
			mpAreaLayoutId = R.layout.main_popup_fragment;
		}
		View view = inflater.inflate(mpAreaLayoutId, container, false);
		volumeControl = (RGVolumeControl) view.findViewById(R.id.id_main_popup_fragment_volume_control);
		if (volumeControl != null)
		{
			volumeControl.setRGVolumeListener(this);
			if (rgController != null)
			{
				// Engine volume is scaled down by integer division. For example, 70 gives 7, and
				// 75 also gives 7.
				volumeControl.updateControls(rgController.getVolume() / 10, rgController.isVolumeMute());
			}
			volumeControl.setVisibility(getArguments().getBoolean(ARGUMENTS_VOLUME_CONTROL) ? View.VISIBLE : View.GONE);
		}

		routeChangeControl = (RPRouteChangeControl) view.findViewById(R.id.id_main_popup_fragment_route_change_control);
		if (routeChangeControl != null)
		{
			routeChangeControl.setRPRouteChangeControlListener(this);
			routeChangeControl.setVisibility(getArguments().getBoolean(ARGUMENTS_ROUTE_CONTROL) ? View.VISIBLE : View.GONE);
		}

		int hideSeconds = getArguments().getInt(ARGUMENTS_HIDE_SECONDS);
		// Any pending hide is removed before posting, so recreating the view does not leave two
		// timers. For example, hideSeconds 5 posts the hide 5000 ms later.
		handler.removeCallbacks(hideRunnable);
		if (hideSeconds > 0)
		{
			handler.postDelayed(hideRunnable, hideSeconds * 1000);
		}
		
		return view;
	}

	@Override
	public void onDetach()
	{
		// Cancels the pending hide so the listener is not called after detach. The controller
		// reference is dropped after that.
		handler.removeCallbacks(hideRunnable);
		super.onDetach();
		rgController = null;
	}

	@Override
	public void onMuteChanged(boolean mute)
	{
		if (rgController != null)
		{
			rgController.setVolumeMute(mute);
		}
		if (handler != null)
		{
			handler.removeCallbacks(hideRunnable);
			// Every mute change restarts a 3-second hide, even when hideSeconds was 0.
			handler.postDelayed(hideRunnable, 3000); 
		}
		if (listener != null)
		{
			listener.onMuteChanged(mute);
		}
	}

	@Override
	public void onRouteCancelButtonClicked()
	{
		if (listener != null)
		{
			listener.onCancelRouteButtonClicked();
		}
	}

	@Override
	public void onRouteInfoButtonClicked()
	{
		if (listener != null)
		{
			listener.onRouteInfoButtonClicked();
		}
	}

	@Override
	public void onRouteOptionButtonClicked()
	{
		if (listener != null)
		{
			listener.onRouteOptionButtonClicked();
		}
	}

	@Override
	public void onRouteResearchButtonClicked()
	{
		if (listener != null)
		{
			listener.onRouteResearchButtonClicked();
		}
	}

	@Override
	public void onVolumeChanged(int volume)
	{
		if (rgController != null)
		{
			// The control value is scaled back up, so 7 becomes 70. The listener also receives the
			// scaled value, 70.
			rgController.setVolume(volume * 10);
		}
		if (handler != null)
		{
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 3000);
		}
		if (listener != null)
		{
			listener.onVolumeChanged(volume * 10);
		}
	}

	public void setMainPopupFragmentListener(MainPopupListener listener)
	{
		this.listener = listener;
	}
}
