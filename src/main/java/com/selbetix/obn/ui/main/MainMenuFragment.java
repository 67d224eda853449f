/*
 * Builds the main menu screen and forwards its taps to a host-supplied MainMenuListener.
 * onCreateView reads the arguments that newInstance stores, inflates a themed layout and wires its
 * views through bindViews. bindViews registers this fragment as the click listener on each view it
 * finds, hides several buttons and shows the login/profile area only when not logged in. onClick
 * maps the tapped view's id to one listener method, behind a one-second lock shared through
 * clickLocked and the handler. On a configuration change, rebuildLayout replaces the content and
 * runs bindViews again.
 */
package com.selbetix.obn.ui.main;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import com.selbetix.obn.ui.base.BaseFragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Callbacks the host implements. onClick calls at most one of them per tap, chosen by the
	 * tapped view's id.
	 */
	public interface MainMenuListener
	{
		void onCenterBtnClicked();
		void onLoginBtnClicked();
		void onSettingBtnClicked();
		void onLaborBtnClicked();
		void onNoticeBtnClicked();
		void onManualBtnClicked();
		void onCommentBtnClicked();
		void onPartnerBtnClicked();
		void onMainMenuFragmentHide();

		void onSearchCategoryBtnClicked();
		void onSearchMainBtnClicked();
		void onSearchAddressBtnClicked();
		void onFavoriteBtnClicked();
		void onTrafficBtnClicked();
	}

	private TextView centerBtnText;
	private MainMenuListener listener;
	/**
	 * Set by onClick and cleared by the runnable it posts 1000 ms later. onCreateView also resets
	 * it, so a new view never starts locked.
	 */
	private boolean clickLocked = false;
	private Handler handler = new Handler();
	/**
	 * Read from the arguments in onCreateView before bindViews runs. bindViews uses it to pick the
	 * visibility of the login/profile layout.
	 */
	private boolean loggedIn = false;

	/**
	 * Every lookup is null-checked, so a layout that lacks any of these views still binds the
	 * rest. Labor, manual, comment and partner buttons still get this listener but are set GONE
	 * here.
	 */
	private void bindViews(View view)
	{
		View settingBtn = view.findViewById(R.id.main_menu_fragment_setting_btn);
		if (settingBtn != null)
		{
			settingBtn.setOnClickListener(this);
		}
		  
		View laborBtn = view.findViewById(R.id.main_menu_fragment_labor_btn);
		if (laborBtn != null)
		{
			laborBtn.setOnClickListener(this);
			laborBtn.setVisibility(View.GONE);
		}

		View noticeBtn = view.findViewById(R.id.main_menu_fragment_notice_btn);
		if (noticeBtn != null)
		{
			noticeBtn.setOnClickListener(this);
		}

		View manualBtn = view.findViewById(R.id.main_menu_fragment_manual_btn);
		if (manualBtn != null)
		{
			manualBtn.setOnClickListener(this);
			manualBtn.setVisibility(View.GONE);
		}

		View commentBtn = view.findViewById(R.id.main_menu_fragment_comment_btn);
		if (commentBtn != null)
		{
			commentBtn.setOnClickListener(this);
			commentBtn.setVisibility(View.GONE);
		}

		View centerBtn = view.findViewById(R.id.main_menu_fragment_center_btn);
		if (centerBtn != null)
		{
			centerBtn.setOnClickListener(this);
		}

		View partnerBtn = view.findViewById(R.id.main_menu_fragment_partner_btn);
		if (partnerBtn != null)
		{
			partnerBtn.setOnClickListener(this);
			partnerBtn.setVisibility(View.GONE);
		}

		View loginProfileLayout = view.findViewById(R.id.main_menu_fragment_login_profile_layout);
		if (loginProfileLayout != null)
		{
			loginProfileLayout.setOnClickListener(this);
			// Logged in hides the layout and logged out shows it. On a rebuild, the value is still
			// the one onCreateView read.
			if (loggedIn)
			{
				loginProfileLayout.setVisibility(View.GONE);
			}
			else
			{
				loginProfileLayout.setVisibility(View.VISIBLE);
			}
		}
		
		View search_layout = view.findViewById(R.id.id_main_menu_search_all_layout);
		if(search_layout != null)
		    search_layout.setOnClickListener(this);

		View search_address_layout = view.findViewById(R.id.id_main_menu_search_address_layout);
		if(search_address_layout != null)
		    search_address_layout.setOnClickListener(this);

		View search_favorite_layout = view.findViewById(R.id.id_main_menu_search_favorite_layout);
		if(search_favorite_layout != null)
		    search_favorite_layout.setOnClickListener(this);

		View traffic_layout = view.findViewById(R.id.id_main_menu_traffic_layout);
		if(traffic_layout != null)
		    traffic_layout.setOnClickListener(this);

		centerBtnText = (TextView) view.findViewById(R.id.main_menu_fragment_center_btn_text);
		// The center label and the call-center number are joined as "label (number)". For example,
		// a label "Center" and a number "1234" give "Center (1234)".
		String centerText = getString(R.string.str_main_menu_center) + " (" + getString(R.string.str_call_center_number) + ")";
		if (centerBtnText != null)
		{
			centerBtnText.setText(centerText);
		}
	}

	/**
	 * Only the "loggedIn" flag goes into the bundle. The "name", "email" and "profile" keys that
	 * onCreateView reads are not put here, so for these instances they come back null.
	 */
	public static MainMenuFragment newInstance(boolean loggedIn) {
		Bundle args = new Bundle();
		args.putBoolean("loggedIn", loggedIn);
		MainMenuFragment fragment = new MainMenuFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clears the parent before inflating so the old views do not stay next to the new ones.
	 * Because inflate is given a root, it attaches the new views to parent and returns parent, so
	 * bindViews and the typeface pass search the whole parent.
	 */
	private void rebuildLayout(LayoutInflater inflater, ViewGroup parent)
	{
		parent.removeAllViewsInLayout();

		View view = inflater.inflate(R.layout.main_menu_fragment, parent);
		bindViews(view);
		ProductConfig.setTypeFace((ViewGroup)view);
	}

	@Override
	public void onClick(View view)
	{
		// With no listener, a tap returns before taking the lock, so it does not block the next
		// tap.
		if (listener == null)
		{
			return;
		}

		if (clickLocked)
		{
			return;
		}

		// Ignore further clicks for one second
		clickLocked = true;
		if (handler != null)
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					clickLocked = false;
				}
			}, 1000);
		}
		
		// The lock is already taken at this point, so an id with no matching branch still blocks
		// taps for one second.
		final int id = view.getId();
		if (id == R.id.main_menu_fragment_login_profile_layout)
		{
			listener.onLoginBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_setting_btn)
		{
			listener.onSettingBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_labor_btn)
		{
			listener.onLaborBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_notice_btn)
		{
			listener.onNoticeBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_manual_btn)
		{
			listener.onManualBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_comment_btn)
		{
			listener.onCommentBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_center_btn)
		{
			listener.onCenterBtnClicked();
		}
		else if (id == R.id.main_menu_fragment_partner_btn)
		{
			listener.onPartnerBtnClicked();
		}
		else if (id == R.id.id_main_menu_traffic_layout)
		{
		    listener.onTrafficBtnClicked();
		}
		else if (id == R.id.id_main_menu_search_all_layout)
		{
		    listener.onSearchMainBtnClicked();
		}
		else if (id == R.id.id_main_menu_search_address_layout)
		{
		    listener.onSearchAddressBtnClicked();
		}
		else if (id == R.id.id_main_menu_search_favorite_layout)
		{
		    listener.onFavoriteBtnClicked();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// getView() is the root returned by onCreateView, so that root must be a ViewGroup for the
		// cast and the rebuild to work.
		rebuildLayout(LayoutInflater.from(getActivity()), ((ViewGroup)getView()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getArguments() must be non-null, as it is for instances made by newInstance. The flag is
		// read first because bindViews below depends on it.
		loggedIn = getArguments().getBoolean("loggedIn", false);

		View view = inflater.inflate(getThemeResourceId(ResourceIds.main_menu_fragment_layout), container, false);

		Bitmap profileImage = getArguments().getParcelable("profile");

		bindViews(view);

		// A missing key gives null here, so both setters must accept null.
		setLoginName(getArguments().getString("name"), getArguments().getString("email"));
		setProfileImage(profileImage);

		ProductConfig.setTypeFace((ViewGroup)view);

		clickLocked = false;
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	public void setLoginName(String name, String email)
	{
	
	}
	
	/**
	 * Until a listener is set, onClick ignores every tap.
	 */
	public void setMainMenuFragmentListener(MainMenuListener listener)
	{
		this.listener = listener;
	}
	
	public void setProfileImage(Bitmap bmp)
	{
	
	}
}
