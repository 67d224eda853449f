/*
 * Hosts a ViewPager of tutorial pages built by TutorialPageFragment.create for each index, and the
 * back key simply finishes it. setCurrentItem lets callers jump to a page, but only to an index
 * the adapter has.
 */
package com.selbetix.calvevel.tutorial;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tutorial.TutorialPageFragment;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;

public class TutorialMapActivity extends BaseFragmentActivity {

	private ViewPager pager;
	private TutorialPagerAdapter adapter;

	public TutorialMapActivity() {
		super(0);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_map);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new TutorialPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	}

	public void setCurrentItem(int item, boolean isSmooth) {
		// Indexes at or past the page count are ignored; with 2 pages, item 2 does nothing.
		if (item < adapter.getCount())
			pager.setCurrentItem(item, isSmooth);
	}

	private class TutorialPagerAdapter extends FragmentPagerAdapter {

		public TutorialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return TutorialPageFragment.create(i);
		}

		@Override
		public int getCount() {
			// There are exactly two pages, so getItem is asked only for indexes 0 and 1.
			return 2;
		}
	}
}
