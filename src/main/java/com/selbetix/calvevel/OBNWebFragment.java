package com.selbetix.calvevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.NetworkHelper;

/**
 * Web page of the app's own screens (feedback). It loads the "url" argument and tells the
 * listener when the page cannot be loaded: inflate failure, no network, or a load error.
 */
public class OBNWebFragment extends BaseFragment {
    protected OnLoadingErrorListener mListener;
    protected NetworkHelper mNetwork;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected WebView mWebview;
    private boolean viewDestroyed = false;

    public interface OnLoadingErrorListener {
        void onLoadingError();
    }

    public static OBNWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        OBNWebFragment fragment = new OBNWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener must be set before onCreateView runs, or inflate and offline failures go
     * unreported.
     */
    public void setSettingWebFragmentLisnter(OnLoadingErrorListener listener) {
        mListener = listener;
    }

    private void notifyLoadingError() {
        if (!viewDestroyed && mListener != null) {
            mListener.onLoadingError();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        try {
            view = inflater.inflate(R.layout.setting_web_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoadingError();
            return new View(getContext());
        }
        viewDestroyed = false;
        mNetwork = new NetworkHelper(getContext());
        mWebview = (WebView) view.findViewById(R.id.web_view);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The error page is replaced with a blank page before the listener is told.
                webView.loadUrl("about:blank");
                notifyLoadingError();
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }

        if (mNetwork.isConnectedNetwork()) {
            mWebview.loadUrl(mUrl);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            notifyLoadingError();
        }
        return view;
    }
}
