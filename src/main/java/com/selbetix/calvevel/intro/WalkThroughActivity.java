/*
 * Shows the terms-agreement flow as a portrait-only ViewPager with a single page, a
 * WalkThroughPageFragment created with page number 4. That page's agree button sets RESULT_OK and
 * finishes this activity. Back instead asks for confirmation and finishes with result 3065.
 * setCurrentItem moves the pager only to positions below the adapter's count, which with one page
 * means position 0.
 */
package com.selbetix.calvevel.intro;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

public class WalkThroughActivity extends BaseFragmentActivity {
	private ViewPager viewPager;
	private PageAdapter pagerAdapter;

	public WalkThroughActivity() {
		super(0);
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted, so the activity closes only through the dialog's OK or the page's
		// agree button.
		PopupDialogFragment2 popup = PopupDialogFragment2.newInstance(
				12,
				getString(R.string.cancel_btn),
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
						setResult(3065);
						finish();
					}
				},
				new PopupDialogFragment2.CancelListener() {
					@Override
					public void onCancel() {
					}
				}
		);
		popup.show(getSupportFragmentManager(), "login_back_button");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.superOnCreate(savedInstanceState, true);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_walkthrough_walkthrough, false, true);

		viewPager = findViewById(R.id.pager);

		pagerAdapter = new PageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// All three callbacks are empty, so page changes have no side effects.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {	}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int position) {		}
		});
	}

    public void setCurrentItem(int position, boolean smooth) {
        if (position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position, smooth);
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a new fragment for page 4, whatever position is asked for.
            return WalkThroughPageFragment.create(4);
        }

        @Override
        public int getCount() {
            // With a count of one there is nothing to swipe to.
            return 1;
        }
    }
}
