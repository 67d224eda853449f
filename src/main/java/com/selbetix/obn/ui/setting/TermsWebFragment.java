/*
 * Shows a web page, such as terms text, in a WebView with a progress bar until the page finishes
 * loading. newInstance stores the URL in the arguments, and onCreateView reads it, sets a cookie
 * for COOKIE_URL and loads the page only when NetworkHelper reports a connection. Load errors and
 * a missing network are both reported through TermsWebListener.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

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

import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.NetworkHelper;

public class TermsWebFragment extends BaseFragment {
	protected String mUrl;
	protected WebView mWebview;
	protected ProgressBar mProgressBar;
	protected NetworkHelper mNetwork;
	/**
	 * Must be set before onCreateView runs to hear about a missing network, since that check
	 * happens during view creation.
	 */
	protected TermsWebListener mListener;

	private Boolean ignoreErrors = false;

	public final static String COOKIE_URL = "terms-provider.example";

	public static TermsWebFragment newInstance(String url) {
		Bundle bundle = new Bundle();

		bundle.putString("url", url);

		TermsWebFragment inst = new TermsWebFragment();
		inst.setArguments(bundle);

		return inst;
	}

	public interface TermsWebListener {
		void onLoadingError();
	}

	public class TermsWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Replaces the failed page with a blank one, so no built-in error page stays on
			// screen.
			view.loadUrl("about:blank");

			// When ignoreErrors is true, the page is still blanked but the listener is not told.
			if (ignoreErrors) {
				return;
			}

			if (mListener != null) {
				mListener.onLoadingError();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				getThemeResourceId(ResourceIds.setting_terms_web_fragment_layout),
				container, false);

		mNetwork = new NetworkHelper(getContext());

		mWebview = (WebView) layout
				.findViewById(R.id.id_setting_terms_web_fragment_webview);
		if (mWebview != null) {
			WebSettings set = mWebview.getSettings();
			set.setJavaScriptEnabled(true);
			mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Pages that declare no charset are decoded as EUC-KR.
			mWebview.getSettings().setDefaultTextEncodingName("euc-kr");
			mWebview.setWebViewClient(new TermsWebViewClient());
		}

		mProgressBar = (ProgressBar) layout
				.findViewById(R.id.id_setting_terms_web_fragment_progress);

		// The cookie is set and synced before loadUrl below, so the first request can carry it.
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(COOKIE_URL, "Caller=OBN");
		CookieSyncManager.getInstance().sync();

		if (getArguments() != null) {
			mUrl = getArguments().getString("url");
		}

		if (mNetwork.isConnectedNetwork()) {
			if (mWebview != null) {
				mWebview.loadUrl(mUrl);
			}
			// onPageFinished hides the bar again.
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			if (mListener != null) {
				mListener.onLoadingError();
			}
		}

		return layout;
	}

	public void setSettingTermsWebFragmentListener(TermsWebListener listener) {
		mListener = listener;
	}
}
