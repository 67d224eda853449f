/*
 * Hosts a WebView for a settings page whose URL comes from the fragment arguments, with a progress
 * bar shown until the page finishes loading. Page JavaScript is enabled, and its alerts appear as
 * native dialogs. A bridge object lets the page report OK or cancel to an optional WebCallback,
 * and a load error blanks the page and reports onError. The callback is kept in a field set by
 * newInstance, not in the arguments bundle.
 */
package com.selbetix.obn.ui.setting.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseFragment;

public class SettingWebFragment extends BaseFragment {

    protected String mUrl;
    protected WebView mWebview;
    protected ProgressBar mProgress;

    private AlertDialog alertDialog;
    private JsResult pendingResult;
    /**
     * Optional listener; every call site checks it for null, so a fragment built without one
     * ignores bridge and error events.
     */
    private WebCallback callback;

    public static SettingWebFragment newInstance(String url) {
        return newInstance(url, null);
    }


    private void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_web_fragment, container, false);
        mWebview = (WebView) view.findViewById(R.id.id_setting_web_fragment_webview);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.setWebViewClient(new SettingWebViewClient());
        
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Pages that declare no charset are decoded as EUC-KR.
        mWebview.getSettings().setDefaultTextEncodingName("euc-kr");
        
        // Clears the cache, including files on disk, before loading, so the page is not served
        // from an earlier cached copy.
        mWebview.clearCache(true);
        
        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Page script waits on the alert until the JsResult is confirmed or cancelled. It
                // is confirmed by the dialog's OK button, or cancelled at once when there is no
                // dialog or the WebView is disabled.
                pendingResult = result;
                alertDialog = createDialog(message, result, false);

                synchronized (mWebview) {
                    if (alertDialog != null) {
                        if (view.isEnabled()) {
                            alertDialog.show();
                        } else {
                            result.cancel();
                            pendingResult = null;
                        }
                    } else {
                        result.cancel();
                        pendingResult = null;
                    }
                }

                return true; // the alert is handled here
            }
        });

        // Exposes WebJsBridge to page scripts as the global object "android", so the page can call
        // android.onOk() and android.onCancel().
        mWebview.addJavascriptInterface(new WebJsBridge(), "android");
        
        mProgress = (ProgressBar) view.findViewById(R.id.id_setting_web_fragment_progress);

        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        
        
        // mUrl stays null only when there are no arguments, and newInstance always sets them.
        mWebview.loadUrl(mUrl);
        mProgress.setVisibility(View.VISIBLE);
        
        return view;
    }

    /**
     * With shouldCancel false, as onJsAlert passes it, back presses and outside taps cannot close
     * the dialog, so OK, which confirms the result, is the only way out.
     */
    protected AlertDialog createDialog(String message, final JsResult result, boolean shouldCancel) {

        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           result.confirm();
                                       }
                                   })
                .setCancelable(shouldCancel)
                .create();
    }
    
    private class SettingWebViewClient extends WebViewClient {
        
        @Override
        public void onPageFinished(WebView view, String url) {
            mProgress.setVisibility(View.GONE);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the error page with a blank one before notifying the callback.
            view.loadUrl("about:blank");
            
            if(callback != null)
                callback.onError();
        }
    }

    public interface WebCallback {
        void onError();

        void onOK();

        void onCancel();
    }

    public static SettingWebFragment newInstance(String url, WebCallback callback) {
        Bundle args = new Bundle();
        args.putString("url", url);
        SettingWebFragment fragment = new SettingWebFragment();
        fragment.setArguments(args);

        if (callback != null)
            fragment.setCallback(callback);

        return fragment;
    }

    /**
     * Methods marked with JavascriptInterface run when page script calls them, on a WebView
     * background thread rather than the UI thread, and pass the call on to the callback.
     */
    final class WebJsBridge {

        public WebJsBridge() {
        }

        @JavascriptInterface
        public void onOk() {
            if (callback != null) {
                callback.onOK();
            }
        }

        @JavascriptInterface
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

}
