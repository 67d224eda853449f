package tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.selbetix.calvevel.R;
import com.selbetix.calvevel.SettingMainActivity;
import com.selbetix.calvevel.tutorial.TutorialMapActivity;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.calvevel.ProductConfig;

/**
 * One page of the map tutorial that TutorialMapActivity pages through. Page 0 leads on to the
 * next page; the last page closes the tutorial, opens the settings, or turns the tutorial off
 * for later starts ("APP_SHOW_TUTORIAL_PAGE", which MainActivity reads).
 */
public class TutorialPageFragment extends BaseFragment implements View.OnClickListener {
	private static final String PREF_SHOW_TUTORIAL_PAGE = "APP_SHOW_TUTORIAL_PAGE";

	private int pageIndex;
	private CheckBox hideCheckBox;

	public static TutorialPageFragment create(int pageNumber) {
		TutorialPageFragment pageFragment = new TutorialPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create() always sets "page".
		pageIndex = getArguments().getInt("page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootLayout;
		if (pageIndex == 0) {
			rootLayout = (ViewGroup) inflater.inflate(R.layout.tutorial_map_first_page_fragment, container, false);
			rootLayout.findViewById(R.id.tutorial_map_first_page_fragment_next_btn).setOnClickListener(this);
		} else {
			rootLayout = (ViewGroup) inflater.inflate(R.layout.tutorial_map_second_page_fragment, container, false);
			hideCheckBox = (CheckBox) rootLayout.findViewById(R.id.tutorial_map_second_page_fragment_checkbox);
			// Checked means the tutorial is no longer shown at start.
			hideCheckBox.setChecked(!PreferenceHelper.getBooleanValue(getContext(), PREF_SHOW_TUTORIAL_PAGE, true));
			hideCheckBox.setOnClickListener(this);
			rootLayout.findViewById(R.id.tutorial_map_second_page_fragment_close_btn).setOnClickListener(this);
			rootLayout.findViewById(R.id.tutorial_map_second_page_fragment_setting_btn).setOnClickListener(this);
		}
		ProductConfig.setTypeFace(rootLayout);
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		if (getActivity() == null)
			return;

		int id = v.getId();
		if (id == R.id.tutorial_map_first_page_fragment_next_btn) {
			if (getActivity() instanceof TutorialMapActivity)
				((TutorialMapActivity) getActivity()).setCurrentItem(pageIndex + 1, true);
		} else if (id == R.id.tutorial_map_second_page_fragment_checkbox) {
			PreferenceHelper.setValue(getContext(), PREF_SHOW_TUTORIAL_PAGE, Boolean.valueOf(!hideCheckBox.isChecked()));
		} else if (id == R.id.tutorial_map_second_page_fragment_close_btn) {
			getActivity().finish();
		} else if (id == R.id.tutorial_map_second_page_fragment_setting_btn) {
			startActivity(SettingMainActivity.getSettingMainActivity(getActivity()));
			getActivity().finish();
		}
	}
}
