/*
 * Shows a customer-service page in a WebView dialog for an address the caller passes in. The first
 * load sends the user's token and the app id from GameSdkManager as request headers. The
 * navigation client sends those headers again only for targets that isPageHost accepts, and loads
 * other links without them. A chrome client drives the progress bar, and the back control walks
 * the WebView history before closing.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线客服页面
 */
public class OnlineServiceDialog extends BaseDialog implements View.OnClickListener  {

    WebView webView;
    View backButton;
    View closeButton;
    ProgressBar progressBar;

    String url ;
    /**
     * Filled in init before the first load and read again by the navigation client for each
     * accepted link.
     */
    Map<String, String> headers;

    public OnlineServiceDialog(Context context,String url ) {
        // The dialog is built on the activity held by GameSdkManager; the passed context only
        // resolves the layout id.
        super(GameSdkManager.getInstance().getActivity());
        // url must be set before init runs, because init uses it for the first load and isPageHost
        // compares every link against it.
        this.url = url;
        setContentView(inflater.inflate(ResourceUtils.getLayoutId(context, "trl_online_service_layout"), null));
        progressBar = contentView.findViewById(ResourceUtils.getViewId(this.context, "pro_progressBar"));
        webView = contentView.findViewById(ResourceUtils.getViewId(this.context, "web_webview"));
        backButton = contentView.findViewById(ResourceUtils.getViewId(this.context, "rl_back_jjyx"));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(this.context, "rl_guanbi_jjyx"));


        headers= new HashMap<>();
        init();
    }


    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress of 99 or more hides the bar. Lower values show it if hidden and update its
            // progress.
            if (newProgress >= 99) {//网页加载完毕，关闭ProgressBar处理
                progressBar.setVisibility(View.GONE);
            } else {//网页加载中，打开ProgressBar并更新页面加载进度
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    };

    private void init() {

        if (url.length() == 0) {
            webView.goBack();
        }

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // Returning true keeps every navigation under this method, so headers are attached or left
        // off for each target.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPageHost(url)) {
                    view.loadUrl(url, headers);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        // The header map is filled before the first load and shared with the override above.
        headers.put("token", GameSdkManager.getInstance().getUser().getToken());
        headers.put("appid", GameSdkManager.getInstance().getSdkConfig().getAppid());
        webView.loadUrl(url, headers);
    }

    /**
     * True only when the target's host matches the service page's host (case ignored) and the
     * target has a scheme equal to the page's scheme or equal to https. A same-host http link from
     * an https page, or a target with no host, gets no headers.
     */
    private boolean isPageHost(String target) {
        if (target == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri next = Uri.parse(target);
        String baseHost = base.getHost();
        String scheme = next.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(next.getHost())
                && scheme != null
                && (scheme.equalsIgnoreCase(base.getScheme()) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public void onClick(View v) {
        // Back walks the WebView history. When there is no history left it dismisses the dialog,
        // as close does, and other views' clicks are ignored.
        if (v.getId() == backButton.getId()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } else if (v.getId() != closeButton.getId()) {
            return;
        }

        dismiss();
    }
}
