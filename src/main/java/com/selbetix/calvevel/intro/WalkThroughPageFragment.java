/*
 * Builds the consent page: five check views (all, child, service, location, personal), links to
 * the terms, and an agree button that sets RESULT_OK on the hosting activity and finishes it.
 * Selection is stored twice, in checkedStates and in each view's selected flag. toggleCheck keeps
 * the two in step and links the all box to the four individual boxes. After each toggle, the agree
 * button's enabled state follows the all box. onCreate reads the page number passed to create and
 * hands it to initLayout, which inflates the same layout for any number.
 */
package com.selbetix.calvevel.intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragment;

public class WalkThroughPageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Ordinals index both checkViews and checkedStates, so this order must match the array slots.
	 * CHILD_AGREE through PERSONAL_AGREE must also stay contiguous for the loops in toggleCheck.
	 */
	private enum CheckIndex {
		ALL_AGREE,
		CHILD_AGREE,
		SERVICE_AGREE,
		LOCATION_AGREE,
		PERSONAL_AGREE
	}
	private int pageIndex;
	ViewGroup rootLayout;
	View[] checkViews = new View[CheckIndex.values().length];
	/**
	 * Starts all false, with one slot per CheckIndex value, and must grow if the enum does.
	 */
	boolean[] checkedStates = {false,false,false,false,false};
	Button agreeButton;

	public static WalkThroughPageFragment create(int pageNumber) {
		WalkThroughPageFragment pageFragment = new WalkThroughPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	/**
	 * Copies the stored states onto freshly inflated views, so a recreated view shows earlier
	 * choices for as long as this fragment instance lives.
	 */
	private void updateCheckStates() {
		for (CheckIndex index: CheckIndex.values()) {
			checkViews[index.ordinal()].setSelected(checkedStates[index.ordinal()]);
		}
	}

	private void toggleCheck(CheckIndex index) {
		checkedStates[index.ordinal()] = !checkedStates[index.ordinal()];
		checkViews[index.ordinal()].setSelected(checkedStates[index.ordinal()]);
		// Toggling one individual box recomputes all from the four view selections. For example,
		// with child, service and location on, turning personal on turns all on; turning any of
		// them off turns all off.
		if (index != CheckIndex.ALL_AGREE) {
			boolean isAll = true;
			for (int i=CheckIndex.CHILD_AGREE.ordinal(); i<=CheckIndex.PERSONAL_AGREE.ordinal(); i++) {
				if (!checkViews[i].isSelected()) {
					isAll = false;
					break;
				}
			}
			checkedStates[CheckIndex.ALL_AGREE.ordinal()] = isAll;
			checkViews[CheckIndex.ALL_AGREE.ordinal()].setSelected(isAll);
		}
		else {
			// Toggling all copies its new value to the four boxes, so unchecking it clears every
			// individual box.
			boolean isChecked = checkedStates[index.ordinal()];
			for (int i=CheckIndex.CHILD_AGREE.ordinal(); i<=CheckIndex.PERSONAL_AGREE.ordinal(); i++) {
				checkedStates[i] = isChecked;
				checkViews[i].setSelected(isChecked);
			}
		}
		// Read from the view, which the branches above have just set, so it matches checkedStates.
		agreeButton.setEnabled(checkViews[CheckIndex.ALL_AGREE.ordinal()].isSelected());
	}

	public ViewGroup initLayout(LayoutInflater inflater, final ViewGroup container, final int pageIndex) {
		// All five check views, the three link rows and the agree button must exist in this
		// layout, or setting their listeners below throws a NullPointerException.
		rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_walkthrough_walkthroughpage, container, false);
		checkViews[CheckIndex.ALL_AGREE.ordinal()] = rootLayout.findViewById(R.id.allAgreeCheckView);
		checkViews[CheckIndex.CHILD_AGREE.ordinal()] = rootLayout.findViewById(R.id.childAgreeCheckView);
		checkViews[CheckIndex.SERVICE_AGREE.ordinal()] = rootLayout.findViewById(R.id.serviceAgreeCheckView);
		checkViews[CheckIndex.LOCATION_AGREE.ordinal()] = rootLayout.findViewById(R.id.locationAgreeCheckView);
		checkViews[CheckIndex.PERSONAL_AGREE.ordinal()] = rootLayout.findViewById(R.id.personalAgreeCheckView);
		agreeButton = rootLayout.findViewById(R.id.agreeButton);

		checkViews[CheckIndex.ALL_AGREE.ordinal()].setOnClickListener(this);
		checkViews[CheckIndex.CHILD_AGREE.ordinal()].setOnClickListener(this);
		checkViews[CheckIndex.SERVICE_AGREE.ordinal()].setOnClickListener(this);
		checkViews[CheckIndex.LOCATION_AGREE.ordinal()].setOnClickListener(this);
		checkViews[CheckIndex.PERSONAL_AGREE.ordinal()].setOnClickListener(this);
		// These three rows open documents instead of toggling; only the check views change
		// consent.
		rootLayout.findViewById(R.id.serviceAgreeView).setOnClickListener(this);
		rootLayout.findViewById(R.id.locationAgreeView).setOnClickListener(this);
		rootLayout.findViewById(R.id.personalAgreeView).setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		return rootLayout;
	}

	public void setSelectedButton(View v, int position) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allAgreeCheckView:
			toggleCheck(CheckIndex.ALL_AGREE);
			break;
		case R.id.childAgreeCheckView:
			toggleCheck(CheckIndex.CHILD_AGREE);
			break;
		case R.id.serviceAgreeCheckView:
			toggleCheck(CheckIndex.SERVICE_AGREE);
			break;
		case R.id.locationAgreeCheckView:
			toggleCheck(CheckIndex.LOCATION_AGREE);
			break;
		case R.id.personalAgreeCheckView:
			toggleCheck(CheckIndex.PERSONAL_AGREE);
			break;
		case R.id.agreeButton:
			// Sets the result on the hosting activity and closes it; this is the only path on this
			// page that reports success.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		case R.id.serviceAgreeView:
			// The terms URL comes from a string resource and opens in whatever app handles
			// ACTION_VIEW.
			Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_service_link)));
			startActivity(serviceIntent);
			break;
		case R.id.locationAgreeView:
			Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.location_information_terms_link)));
			startActivity(locationIntent);
			break;
		case R.id.personalAgreeView:
            // Personal information terms open an in-app screen instead of a browser.
            Intent intent = WalkThroughPersonalInformationActivity.getActivityIntent(getActivity());
            startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Needs the arguments set by create; with no arguments, getArguments returns null and this
		// line throws.
		pageIndex = args.getInt("page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (ViewGroup)initLayout(inflater, container, pageIndex);
		updateCheckStates();
		// Applied after the state update, to the whole inflated tree.
		ProductConfig.setTypeFace(rootLayout);
		return rootLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
