/*
 * Shows a web page inside the SDK container, with its title and URL taken from the fragment
 * arguments. The signed-in user's uid, token and appid plus the SDK version go into one map that
 * is both set as the view's headers and passed to loadUrl. A chrome client drives the progress
 * bar. Back presses step through web history first, and activity results are forwarded to the web
 * view.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.widget.JJWebView;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.HashMap;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    ProgressBar progressBar;
    JJWebView webView;
    ImageView closeButton;
    private String pageTitle;
    private String pageUrl;

    @Override
    public void initData() {
        webView = rootView.findViewById(ResourceUtils.getViewId(context, "web_webview"));
        progressBar = rootView.findViewById(ResourceUtils.getViewId(context, "pro_progressBar"));
        closeButton = rootView.findViewById(ResourceUtils.getViewId(context, "trl_webview_layout_close"));
        closeButton.setOnClickListener(this);
        // The arguments must carry Title and Url; with no arguments, bundle is null and the next
        // line throws.
        final Bundle bundle = getArguments();
        pageTitle = bundle.getString("Title");
        pageUrl = bundle.getString("Url");
        Logger.debug(pageUrl);
        setTitle(pageTitle);

        HashMap<String, String> map = new HashMap<>();
        User user = GameSdkManager.getInstance().getUser();
        // Without a user, only the version entry is sent with the page.
        if (user != null) {
            map.put("uid", user.getUid()+"");

            map.put("token", user.getToken());

            map.put("appid", GameSdkManager.getInstance().getSdkConfig().getAppid());
        }
        map.put("version", GameSdkManager.SDK_VERSION);
        webView.setMapHead(map);

        webView.setMyWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 99 or more hides the bar; a lower value shows the bar if it is
                // hidden and sets it, so 40 shows the bar at 40.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(pageUrl, map);

    }

    @Override
    public boolean isBackEnabled() {
        // Returning false after stepping back in web history keeps the page open; the base class
        // decides only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.isBackEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passed on to the web view's own handler after the base class has seen it.
        webView.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close finishes the whole host activity, not just this fragment.
        if (id == closeButton.getId()) {
            activity.finish();

        }
    }

    @Override
    public String getLayoutName() {
        return "trl_webview_layout";
    }

}
