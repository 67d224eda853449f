/*
 * Base fragment that records whether it sits between onResume and onPause, and offers theme,
 * string and orientation lookups that return a default rather than fail when no context is
 * attached.
 */
package com.selbetix.obn.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	/**
	 * Starts true, so a fragment that has not yet resumed counts as paused.
	 */
	protected boolean mIsPaused = true;

	protected String getStringOrEmpty(int resId){
		// Fragment.getString needs an attached host and throws otherwise, so a detached fragment
		// gets an empty string.
		if(isAdded() == true) {
			return getString(resId);
		}
		return "";
	}

    protected float getThemeDimension(int id) {
        TypedValue tv = new TypedValue();
        Context context = getContext();

        if (context != null) {
            // Passing true resolves references, so an attribute that points at a dimen resource
            // yields that dimen's value.
            context.getTheme().resolveAttribute(id, tv, true);
            return tv.getDimension(getResources().getDisplayMetrics());
        }
        return 0;
    }

    protected int getThemeInt(int id, int defaultValue) {
        TypedValue tv = new TypedValue();
        Context context = getContext();

        if (context != null) {
            context.getTheme().resolveAttribute(id, tv, true);
            // Only a decimal integer is accepted; any other type, such as a dimension or a hex
            // value, returns defaultValue.
            if (tv.type == TypedValue.TYPE_INT_DEC) {
                return tv.data;
            }
        }
        return defaultValue;
    }

    protected int getThemeResourceId(int id) {
        TypedValue tv = new TypedValue();
        Context context = getContext();

        if (context != null) {
            context.getTheme().resolveAttribute(id, tv, true);
            return tv.resourceId;
        }
        return 0;
    }

    protected boolean isLandscape() {
        if(isAdded() == true) {
            Resources resources = getResources();
            if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        }

        return false;
    }

	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsPaused = true;
	}
}
