/*
 * Fragment that wraps subclass content in a reusable FrameLayout root and reports the root's size
 * to a listener whenever it changes. Each view creation fills the root with createContentView and
 * registers a global layout listener, which posts sizeRunnable so the size is read after layout
 * settles. onDestroyView removes that listener, and onConfigurationChanged uses it to tear down
 * before rebuilding the content. setOldFragment captures another fragment's saved state, which is
 * replayed through onViewStateRestored whenever the root is created.
 */
package com.selbetix.obn.ui.base;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public abstract class SizeAwareFragment extends BaseFragment {

    private int width;
    private int height;
    private FragmentSizeListener sizeListener;
    private Bundle savedState;

    protected FrameLayout mRootView;

    public interface FragmentSizeListener {
        void onFramgentSizeCalculated(int width, int height);
    }

    /**
     * ViewTreeObserver.removeOnGlobalLayoutListener exists only from API 16, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Holds the last measured root height, 0 until sizeRunnable first runs.
     */
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shouldRebuildOnConfigChange() && mRootView != null) {
            // Rebuild the layout
            onDestroyView();
            mRootView.removeAllViews();
            View v = createContentView(LayoutInflater.from(getActivity()));
            mRootView.addView(v);
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    protected boolean shouldRebuildOnConfigChange() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the supplied inflater and container; the root frame is created and filled by
        // createRootView.
        return createRootView();
    }

    /**
     * Creates the content view that is placed inside the root frame.
     */
    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (mRootView != null) {
            removeOnGlobalLayoutListener(mRootView, globalLayoutListener);
        }
    }

    protected View createRootView() {
        // The root frame is reused across onCreateView calls, and its old content is replaced with
        // new content each time.
        if (mRootView == null) {
            mRootView = new FrameLayout(getActivity());
        }
        mRootView.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View contentView = createContentView(inflater);

        mRootView.addView(contentView);

        // Each creation registers the listener and onDestroyView removes it, so the two must stay
        // paired.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // savedState is never cleared, so the same captured state is replayed on every root
        // creation.
        if (savedState != null) {
            onViewStateRestored(savedState);
        }
        return mRootView;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Layout fires often; posting defers the size read until after the current pass, and
            // the runnable itself filters out repeats.
            mRootView.post(sizeRunnable);
        }
    };

    public void setFragmentSizeListener(FragmentSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    Runnable sizeRunnable = new Runnable() {

        // These hold the last size reported to the listener, starting at 0, so a 0 by 0
        // measurement is never reported.
        int width = 0;
        int height = 0;

        @Override
        public void run() {
            SizeAwareFragment.this.width = mRootView.getWidth();
            SizeAwareFragment.this.height = mRootView.getHeight();

            // Example: layouts at 1080x600 then 1080x600 give one callback; a later 1080x900 gives
            // a second.
            if (width != SizeAwareFragment.this.width || height != SizeAwareFragment.this.height) {

                width = SizeAwareFragment.this.width;
                height = SizeAwareFragment.this.height;

                // A listener set after a size was already reported gets nothing until the size
                // changes again.
                if (SizeAwareFragment.this.sizeListener != null) {
                    SizeAwareFragment.this.sizeListener.onFramgentSizeCalculated(SizeAwareFragment.this.width, SizeAwareFragment.this.height);
                }
            }
        }
    };

    public void setOldFragment(SizeAwareFragment oldFragment) {
        if (oldFragment != null) {
            savedState = new Bundle();
            // Calls the old fragment's onSaveInstanceState into a new bundle; it only takes effect
            // if done before this fragment creates its view.
            oldFragment.onSaveInstanceState(savedState);
        }
    }
}
