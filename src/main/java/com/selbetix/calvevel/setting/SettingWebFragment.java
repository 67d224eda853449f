/*
 * Shows a web page inside a settings screen, with a horizontal progress bar until the page
 * finishes loading. newInstance puts the URL into the arguments; onCreateView reads it back,
 * enables JavaScript, sets a "Caller=OBN" cookie for COOKIE_URL and loads the page only when
 * NetworkHelper reports a connection. Layout inflation failure, no network and a load error all
 * end in the listener's onOk, so the listener must be set before the view is created to hear about
 * the early cases.
 */
package com.selbetix.calvevel.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.NetworkHelper;

public class SettingWebFragment extends BaseFragment {
    public static final String COOKIE_URL = "navi-portal.example";
    protected SettingWebFragmentListener mListener;
    protected NetworkHelper mNetwork;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected WebView mWebview;
    /**
     * Set in onDestroyView and cleared in onCreateView; the error callback checks it so the
     * listener is not called after the view is gone.
     */
    private Boolean viewDestroyed = false;

    public static SettingWebFragment newInstance(String url) {
        Bundle backdataArgs = new Bundle();
        backdataArgs.putString("url", url);
        SettingWebFragment settingWebFragment = new SettingWebFragment();
        settingWebFragment.setArguments(backdataArgs);
        return settingWebFragment;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.viewDestroyed = false;
        final View mBackdataView;
        try {
            mBackdataView = inflater.inflate(R.layout.setting_web_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            SettingWebFragmentListener settingWebFragmentListener = this.mListener;
            if (settingWebFragmentListener != null) {
                settingWebFragmentListener.onOk();
            }
            // Returns a bare View so the fragment still has a view after inflation fails.
            return new View(getContext());
        }
        mNetwork = new NetworkHelper(getContext());
        mWebview = (WebView) mBackdataView.findViewById(R.id.web_view);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        mWebview.setScrollBarStyle(0);
        // Used to decode pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("euc-kr");
        mWebview.setWebViewClient(new SettingWebViewClient());
        mProgressBar = (ProgressBar) mBackdataView.findViewById(R.id.progress_horizontal);
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance has been created.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().setCookie(COOKIE_URL, "Caller=OBN");
        CookieSyncManager.getInstance().sync();
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }

        // When offline nothing is loaded and the progress bar keeps its layout default.
        if (mNetwork.isConnectedNetwork()) {
            mWebview.loadUrl(mUrl);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            SettingWebFragmentListener listener = this.mListener;
            if (listener != null) {
                listener.onOk();
            }
        }

        return mBackdataView;
    }

    public interface SettingWebFragmentListener {
        void onCancel();

        void onOk();
    }

    public class SettingWebViewClient extends WebViewClient {
        public SettingWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also runs after the about:blank load that follows an error, so the bar is hidden in
            // both cases.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String error, String failingUrl) {
            super.onReceivedError(view, errorCode, error, failingUrl);
            // Replaces the error page with a blank one before the destroyed-view check, so that
            // happens even after the view is gone.
            view.loadUrl("about:blank");

            if (viewDestroyed) {
                return;
            }

            SettingWebFragmentListener settingWebFragmentListener = mListener;
            if (settingWebFragmentListener != null) {
                settingWebFragmentListener.onOk();
            }
        }
    }

    /**
     * Stores the callback used for load failures; onCancel is never called by this class.
     */
    public void setSettingWebFragmentLisnter(SettingWebFragmentListener listener) {
        mListener = listener;
    }
}
