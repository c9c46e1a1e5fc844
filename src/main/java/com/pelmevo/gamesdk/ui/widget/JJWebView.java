package com.pelmevo.gamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.Logger;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class JJWebView extends WebView {
   /**
    * This map is never cleared, because every loadUrl and setMapHead only adds to it. A value put
    * once, such as a uid from an earlier signed-in user, is still sent on later loads unless it is
    * overwritten.
    */
   private HashMap<String, String> extraHeaders = new HashMap();
   // The host of the page that this view was pointed at: only links to it carry the headers.
   private String pageHost;
   private Context context;
   private WebChromeClient chromeClient;
   /**
    * Holds the page callback from onShowFileChooser while a result is pending. It is null when no
    * chooser is open.
    */
   ValueCallback<Uri[]> filePathCallback;
   WebViewClient webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
         Logger.debug("shouldOverrideUrlLoading",url);
         // Returning true tells the WebView that this method handled the link. Only the last else
         // returns false, which lets the WebView load the link itself.
         if(url.startsWith("weixin")){
            goBack();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            boolean result = intent.resolveActivity(context.getPackageManager()) != null;
            if(result){
               context.startActivity(intent);
            }else{
               ToastUtils.show("请先安装微信客户端");
            }
         }else if(url.startsWith("intent://")) {
            try {
               Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
               // Clearing the component and selector and adding the browsable category means the
               // parsed intent resolves only to activities that accept browsable intents, not to a
               // component named inside the link.
               intent.addCategory(Intent.CATEGORY_BROWSABLE);
               intent.setComponent(null);
               intent.setSelector(null);
               boolean result = intent.resolveActivity(context.getPackageManager()) != null;
               if(result){
                  context.startActivity(intent);
               }else{
                  ToastUtils.show("請先安裝客戶端");
               }
            } catch (URISyntaxException e) {
               e.printStackTrace();
            }
         }else if(pageHost != null && pageHost.equals(Uri.parse(url).getHost())){
            webView.loadUrl(url,extraHeaders); // 设置webView跟新URl地址
         }else{
            return false;
         }
         return true;
      }
   };
   WebChromeClient webChromeClient = new WebChromeClient() {

      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
         JJWebView.this.openFileChooser();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
         JJWebView.this.openFileChooser();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
         JJWebView.this.openFileChooser();
      }

      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
         super.onGeolocationPermissionsShowPrompt(origin, callback);
      }

      // Only progress reaches the client set through setMyWebChromeClient. Titles and all other
      // events end here.
      public void onProgressChanged(WebView view, int newProgress) {

         if(JJWebView.this.chromeClient != null) {
            JJWebView.this.chromeClient.onProgressChanged(view, newProgress);
         }

      }

      public void onReceivedTitle(WebView view, String title) {
      }

      // Returning true commits this class to answering valueCallback later, and
      // handleActivityResult does that.
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).startActivityForResult(fileChooserParams.createIntent(), 100);
         }
         filePathCallback = valueCallback;
         return true;
      }

   };

   public JJWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.context = this.getContext();
      // 清理缓存
      this.clearCache(true);
      this.clearHistory();
      this.getSettings().setNeedInitialFocus(true);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      this.setBackgroundColor(Color.WHITE);
      WebSettings settings = this.getSettings();
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setDomStorageEnabled(true);
      settings.setDefaultTextEncodingName("UTF-8");
      settings.setAllowContentAccess(true);
      settings.setAllowFileAccess(true);
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setJavaScriptEnabled(true);
      settings.setSupportZoom(true);
      this.setLayerType(LAYER_TYPE_SOFTWARE, null);
      this.setWebChromeClient(this.webChromeClient);
      this.setWebViewClient(this.webViewClient);
   }

   private void openFileChooser() {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      ((Activity)this.context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 100);
   }

   /**
    * Results are ignored when no chooser is pending. RESULT_OK with request code 100 passes the
    * single URI from data. Any other result passes null, which WebView treats as a cancelled
    * selection. The callback is cleared afterwards, so a second result cannot answer the same
    * request.
    */
   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("onActivityResult",resultCode+"");
      if(filePathCallback == null) {
         return;
      }
      if(Activity.RESULT_OK == resultCode  && requestCode == 100) {
         filePathCallback.onReceiveValue(new Uri[]{data.getData()});
      } else {
         filePathCallback.onReceiveValue(null);
      }
      filePathCallback = null;
   }

   public void loadUrl(String url) {
      this.loadUrl(url, new HashMap());
   }

   /**
    * headers may be null. They are merged before the version entry and, when a user is signed in,
    * before the uid, token and appid entries, so caller-supplied values for those keys are
    * overwritten.
    */
   public void loadUrl(String url, Map<String, String> headers) {
      this.pageHost = Uri.parse(url).getHost();
      if(headers != null) {
         this.extraHeaders.putAll(headers);
      }

      User user = GameSdkManager.getInstance().getUser();
      if(user != null) {
         this.extraHeaders.put("uid", user.getUid() + "");
         this.extraHeaders.put("token", user.getToken());
         this.extraHeaders.put("appid", GameSdkManager.getInstance().getSdkConfig().getAppid());
      }

      this.extraHeaders.put("version", GameSdkManager.SDK_VERSION);
      super.loadUrl(url, this.extraHeaders);
   }

   /**
    * Takes effect only on the next loadUrl or same-host link, because it merges into the stored
    * map without reloading.
    */
   public void setMapHead(HashMap<String, String> headers) {
      this.extraHeaders.putAll(headers);
   }

   public void setMyWebChromeClient(WebChromeClient client) {
      this.chromeClient = client;
   }
}
