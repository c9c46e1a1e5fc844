/*
 * WebView whose owner calls setPayDialog and setmCallbackurl, then configureWebView and loadPage,
 * and finally release when done. The client checks each navigation: a URL that starts with any
 * non-empty callback prefix is not loaded, and cancelPayment is posted to the pay dialog.
 */
package com.pelmevo.gamesdk.ui.widget.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmevo.gamesdk.ui.account2.PayDialog;

/**
 * The web pay page. Reaching one of the order's callback URLs ends the web part: the pay dialog
 * then settles the order with the server.
 */
public class H5PayWebView extends WebView {
    private PayDialog payDialog;
    /**
     * Empty until set, so no URL matches and every page loads normally.
     */
    private String[] mCallbackurl = new String[0];
    private boolean released;

    public H5PayWebView(Context context) {
        super(context);
    }

    public H5PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayDialog(PayDialog payDialog) {
        this.payDialog = payDialog;
    }

    public void setmCallbackurl(String[] callbackUrls) {
        this.mCallbackurl = callbackUrls;
    }

    public void configureWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                for (String callbackUrl : mCallbackurl) {
                    // This is a prefix match, so a callback URL followed by a query string still
                    // counts.
                    if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
                        // Posted, so the page is not freed inside its own callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                payDialog.cancelPayment();
                            }
                        });
                        // Returning true stops the WebView from loading the callback URL itself.
                        return true;
                    }
                }
                // Returning false lets every other URL load in this WebView.
                return false;
            }
        });
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    /**
     * Stops and frees the page; later calls do nothing.
     */
    public void release() {
        if (released) {
            return;
        }
        // The flag is set first, so a repeated call returns before touching the destroyed view.
        released = true;
        stopLoading();
        destroy();
    }
}
