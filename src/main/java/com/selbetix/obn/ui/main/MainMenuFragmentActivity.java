/*
 * Base activity for the main menu screen: it hosts a menu fragment created with the subclass's
 * login state and handles voice searches from the search bar. A phrase equal to the home or office
 * favorite label starts navigation to that saved place when its location is valid, or shows an OK
 * popup saying it is not registered. Any other phrase, or missing engine controllers, goes to
 * startSearch. Subclasses supply the login state, the search and the navigation.
 */
package com.selbetix.obn.ui.main;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

public abstract class MainMenuFragmentActivity extends BaseFragmentActivity implements MainSearchBarFragment.MainSearchBarListener,
		MainMenuFragment.MainMenuListener {

	protected abstract boolean isLoggedIn();

	protected abstract void startSearch(String category);

	protected abstract void navigateToFavorite(FavoriteItem favoriteItem);

	private MainMenuFragment menuFragment;

	public MainMenuFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu_fragment_activity);

		// isLoggedIn is read once here at creation; later changes are pushed through setLoginName
		// and setProfileImage.
		menuFragment = MainMenuFragment.newInstance(isLoggedIn());
		menuFragment.setMainMenuFragmentListener(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.id_main_menu_fragment_activity_menu_layout, menuFragment);
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved, at the cost of losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onMainSearchBarVoiceSearch(String text) {
		FavoriteDestinationApi favMgr = EngineManager.getInstance().getUserDataController();
		LocationHelper ubc = EngineManager.getInstance().getUtilsController();
		// Without both engine controllers the favorite shortcuts cannot be checked, so the phrase
		// is searched as plain text.
		if (favMgr == null || ubc == null) {
			startSearch(text);
			return;
		}

		// The phrase is compared with localized strings by equals, so it must match the label
		// exactly, case and spacing included.
		if (getString(R.string.str_favorite_home).equals(text)) {
			FavoriteItem item = favMgr.getHomeItem();
			if (ubc.checkValidLocation(item.GuideLocation))
				navigateToFavorite(item);
			else {
				PopupDialogFragment2 fragment = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
						getString(R.string.str_not_regist_my_home));
				fragment.show(getSupportFragmentManager(), "no_favorite");
			}
		} else if (getString(R.string.str_favorite_office).equals(text)) {
			FavoriteItem item = favMgr.getOfficeItem();
			if (ubc.checkValidLocation(item.GuideLocation))
				navigateToFavorite(item);
			else {
				PopupDialogFragment2 fragment = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
						getString(R.string.str_not_regist_company));
				fragment.show(getSupportFragmentManager(), "no_favorite");
			}
		} else {
			startSearch(text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(82);
	}

	public void setLoginName(String loginType, String loginName) {
		// Calls made before onCreate builds the fragment are ignored.
		if (menuFragment != null)
			menuFragment.setLoginName(loginType, loginName);
	}

	public void setProfileImage(Bitmap image) {
		if (menuFragment != null)
			menuFragment.setProfileImage(image);
	}
}
