/*
 * Central singleton that links a host app to channel user and pay plugins and relays their results
 * back to registered listeners. Application hooks load plugin parameters, the server host and
 * proxy listeners, so onAppAttachBaseContext must run before init. init starts the user and pay
 * plugins and chooses crash reporting or a floating account button. Channel login strings go
 * through autoUserHttp to the auth endpoint, and the parsed UToken is stored and passed on in
 * onAuthResult. Activity lifecycle calls are forwarded to every registered IActivityCallback, and
 * pay results are matched against orders saved with addPayParams.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IApplicationListener;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.utils.ACache;
import com.melmetor.elvatix.utils.CrashHandler;
import com.melmetor.elvatix.utils.DateHelper;
import com.melmetor.elvatix.utils.ExcepHelp;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.parseJson;
import com.melmetor.elvatix.views.FloatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JJYXSDK封装
 * 职责是：内部组件初始化、维护应用侧的listener、与SDK交户等等
 *
 */
public class JJYXSDK {

	/**
	 * Sent as the "version" field of every auth request and returned by getSDKVersionCode.
	 */
	private static final String SDK_VER="2.0.3";
	private static final String DEFAULT_PKG_NAME = "com.melmetor.elvatix_new";
	private static final String LOGIC_CHANNEL_PREFIX="jjychannel_";
	private static final String JJYX_INIT_URL ="/scada/active";
	private static final String JJYX_AUTH_URL = "/oauth/authorize";
	private static final String JJYX_PAY_URL = "/payment/create";
	private static final String JJYX_DATE_URL = "/scada/gameData";
	private static final String JJYX_LOG_URL = "/scada/bugData";
	private static final String JJYX_DEBUG_PAY = "/cp/payNotify/10000"; // 支付模拟回调


	/**
	 * Meta-data key whose value is a comma-separated list of class names, each created as an
	 * IApplicationListener in onAppAttachBaseContext.
	 */
	private static final  String APP_PROXY_NAME = "JJYX_APPLICATION_PROXY_NAME";

    /**
     * Not final: onAppAttachBaseContext overwrites it from the JJYX_SERVER_HOST parameter, so
     * every URL getter called after that uses the configured host.
     */
    private static String JJYX_SERVER_HOST = "https://mixapi.example";


	/**
	 * Activity from init or setActivity, used for toasts, the token cache, the device id and the
	 * floating view.
	 */
	private Activity context;
	private Application application;
	private Bundle metaData;
	private SDKParams developInfo;

	private String channel;
	/**
	 * Set only when auth returns code 0, and cleared by sdkLogout.
	 */
	private String sdkUserID = null;

	private String is_mixpay = "0";//是否走聚合充值 1 走  0 不走 默认0


	private UToken tokenData = null;


	private Handler mainThreadHandler;
	private List<IJJYSDKListener> listeners;
	private List<IActivityCallback> activityCallbacks;
	private List<IApplicationListener> applicationListeners;
	/**
	 * Pending orders from addPayParams; an entry is removed only when onPayResult finds its order
	 * id, so unmatched entries stay in the list.
	 */
	private List<PayParams> mPayParams;


	private static JJYXSDK instance;

	/**
	 * Created on the first call; every later call returns the same object, so all plugins share
	 * these listener lists and this state.
	 */
	public static JJYXSDK getInstance() {
		if (instance == null) {
			instance = new JJYXSDK();
		}
		return instance;
	}

	/**
	 * The lists start empty, and the handler is bound to the main looper, so runOnMainThread
	 * always takes its first branch.
	 */
	private JJYXSDK() {
		listeners = new ArrayList<IJJYSDKListener>();
		activityCallbacks = new ArrayList<IActivityCallback>();
		applicationListeners = new ArrayList<IApplicationListener>();
		mPayParams=new ArrayList<>();
		mainThreadHandler = new Handler(Looper.getMainLooper());

	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public void setIs_mixpay(String is_mixpay){
		this.is_mixpay=is_mixpay;
	}

	public String getIs_mixpay(){
		return is_mixpay;
	}


	// 获取渠道类型
	public String getLogicChannel() {
		// Cached after the first lookup. If SDKTools finds nothing, channel becomes "0" and later
		// calls return "0" without asking SDKTools again.
		if (TextUtils.isEmpty(channel)) {
			String logicChannel = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
			channel = TextUtils.isEmpty(logicChannel) ? "0" : logicChannel;	// 默认0渠道。
		}

		return channel;
	}

	// 当前渠道，认证成功后会被服务端返回的渠道更新
	public String getCurrChannel() {

		// Returns "" when no parameters are loaded or the key is absent; a successful auth can
		// replace the value with the server's channelid.
		if (developInfo!=null && developInfo.contains("JJYX_Channel")){
			return developInfo.getString("JJYX_Channel");
		}else {
			return "";
		}

	}

    public String getAppID() {
        if(developInfo!=null && developInfo.contains("JJYX_APPID")){
            return developInfo.getString("JJYX_APPID");
        }else{
            return "";
        }

    }

	public String getAppKey() {
		if(developInfo!=null && developInfo.contains("JJYX_APPKEY")){
			return developInfo.getString("JJYX_APPKEY");
		}else{
			return "";
		}

	}


	/**
	 * String concatenation never gives null, so this returns true, and login and switch results
	 * always go through autoUserHttp.
	 */
	public boolean isAuth() {
		if(getAuthURL() != null){
			return true;
		}else{
			return false;
		}
	}

	public String getAuthURL() {
		return JJYX_SERVER_HOST + JJYX_AUTH_URL;
	}

	public String getPayURL() {
		return JJYX_SERVER_HOST + JJYX_PAY_URL;
	}

	public String getInitURL() {
		return JJYX_SERVER_HOST + JJYX_INIT_URL;
	}

	public String getDateURL() {
		return JJYX_SERVER_HOST + JJYX_DATE_URL;
	}

	public String getLogURL() {
		return JJYX_SERVER_HOST + JJYX_LOG_URL;
	}

	public String getDebugPayURL() {
		return JJYX_SERVER_HOST + JJYX_DEBUG_PAY;
	}

	/**
	 * Unlike the other parameter getters, this returns null rather than "" when the key is
	 * missing.
	 */
	public String getMergeType( ) {
		if(developInfo!=null && developInfo.contains("JJYX_MERGE_TYPE")){
			return developInfo.getString("JJYX_MERGE_TYPE");
		}else{
			return null;
		}

	}

	
	
	public void setSDKListener(IJJYSDKListener callback) {
		// Null and already-registered listeners (by equals) are ignored, and every broadcast
		// reaches listeners in registration order.
		if (!listeners.contains(callback) && callback != null) {
			listeners.add(callback);
		}
	}
	
	public void setActivityCallback(IActivityCallback callback) {
		if (!activityCallbacks.contains(callback) && callback != null) {
			activityCallbacks.add(callback);
		}
	}
	
	public Application getApplication () {
		return application;
	}
	
	public String getSDKUserID () {
		return sdkUserID;
	}
	
	public UToken getUToken() {
		return tokenData;
	}

	/**
	 * 以下几个接口，都需要在Application的同名函数中调用
	 */
	public void onAppCreate(Application app) {
		// Proxy listeners were built in onAppAttachBaseContext; if that hook has not run, the list
		// is empty and nothing is notified.
		application = app;
		for (IApplicationListener l : applicationListeners) {
			l.onProxyCreate(app);
		}
	}



	public void onAppAttachBaseContext(Application app, Context baseContext) {

		application = app;

		// Clearing first means a repeated call rebuilds the proxy list instead of adding
		// duplicates.
		applicationListeners.clear();

		// Plugin info has to be loaded before the params and meta-data are read; both are used
		// below without null checks.
		PluginFactory.getInstance().loadPluginInfo(baseContext);
		developInfo = PluginFactory.getInstance().getSDKParams(baseContext);
		metaData = PluginFactory.getInstance().getMetaData(baseContext);
		if (developInfo.contains("JJYX_SERVER_HOST")) {
			JJYX_SERVER_HOST = developInfo.getString("JJYX_SERVER_HOST");
		}

		if (metaData.containsKey(APP_PROXY_NAME)) {
			String s = metaData.getString(APP_PROXY_NAME);
			// Empty pieces are skipped, so "a,,b" yields listeners for a and b only.
			for (String ss : s.split(",")) {
				if (!TextUtils.isEmpty(ss)) {
					Log.d("JJYXSDK", "add a new application listener:" + ss);
					IApplicationListener plugin = newApplicationInstance(application, ss);
					if (plugin != null) {
						applicationListeners.add(plugin);
					}
				}
			}
		}

		// Listeners are told only after all of them exist, in the order they were listed.
		for (IApplicationListener l : applicationListeners) {
			l.onProxyAttachBaseContext(baseContext, application);
		}
	}

	public void onAppConfigurationChanged(Application app, Configuration newConfig) {
		for (IApplicationListener l : applicationListeners) {
			l.onProxyConfigurationChanged(newConfig, application);
		}
	}

	/**
	 * A name starting with "." gets DEFAULT_PKG_NAME prefixed, so ".Foo" becomes
	 * "com.melmetor.elvatix_new.Foo". The class needs an accessible no-argument constructor;
	 * lookup or creation failures are printed and null is returned, so the caller skips that
	 * entry.
	 */
	private IApplicationListener newApplicationInstance(Application application, String className) {
		if (className == null || SDKTools.isNullOrEmpty(className)) {
			return null;
		}
		
		if (className.startsWith(".")) {
			className = DEFAULT_PKG_NAME + className;
		}
		
		try {
			Class<?> clz = Class.forName(className);
			return (IApplicationListener) clz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}



	public void init(Activity context) {
		Logs.i("SDK聚合初始化");
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("MergeSdk初始化");
		}
		this.context=context;
		// Both plugin inits share one try, so if the user plugin throws, pay init is skipped and
		// the error is only printed.
		try {
			JJYXUser.getInstance().init();
			JJYXPay.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		IUser userPlugin = JJYXUser.getInstance().getUserPlugin();
		// A channel plugin gets crash collection and an upload of saved exception logs to the log
		// URL. The default user plugin instead gets a floating view whose click opens the account
		// center. A null plugin takes neither branch.
		if (userPlugin != null && !(userPlugin instanceof SimpleDefaultUser)) {
			// 非默认渠道时初始化崩溃收集并上报异常日志
			DateHelper.initHttp(context);
			CrashHandler.getInstance().init(context);
			ExcepHelp.upToServer(context, getLogURL());
		}else if(userPlugin instanceof SimpleDefaultUser ){
			FloatManager.getInstance(context);
			FloatManager.getInstance(context).setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					JJYXUser.getInstance().showAccountCenter();
				}
			});
		}

	}



	public void setActivity(Activity context){
		this.context=context;
	}



	/**
	 * Posting to the handler queues r even when already on the main thread; the Activity fallback
	 * is used only without a handler.
	 */
	public void runOnMainThread(Runnable r) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(r);
		} else if (context != null) {
			context.runOnUiThread(r);
		}
	}
	
	public Activity getContext() {
		return context;
	}


	public void debugMothod(String msg){
		for (IJJYSDKListener listener : listeners) {
			listener.debugMothod(msg);
		}
	}

	
	public void onInitResult(InitResult result) {
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("MergeSdk初始化结果="+result.toString());
			l.onInitResult(result);
		}
	}

	/**
	 * The raw channel login string is sent to the server for auth, and listeners get the resulting
	 * token later through onAuthResult as onLoginResult.
	 */
	public void onLoginResult(String result){
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("MergeSdk登录成功="+result);
		}

		if (isAuth()) {
			autoUserHttp(result, true);
		} 
	}


	/**
	 * Channel login failures skip server auth and go straight to the listeners.
	 */
	public void onLoginFailResult(UToken uToken){
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("Sdk登录失败="+uToken.getMsg());
			l.onLoginResult(uToken);
		}
	}



	public void sdkLogout() {
		// Both are cleared before listeners run, so a listener calling getUToken during sdkLogout
		// sees null.
		sdkUserID = null;
        tokenData = null;
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("MergeSdk主动注销");
			l.sdkLogout();
		}
	}
	
	/**
	 * Same auth path as login but with isLogin false, so the token reaches listeners through
	 * onSdkSwitchAccount.
	 */
	public void onSwitchAccount(String oauth) {
        for (IJJYSDKListener l : listeners) {
            l.debugMothod("MergeSdk主动切换账户(有参数)");
        }
        if (isAuth()) {
            autoUserHttp(oauth, false);
        }

	}
	
	public void cpLogout(LogoutResult result) {
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("ElvaTix CP调用注销");
			l.cpLogout(result);
		}
	}
	
	public void onNewMessageReminder(int msgCnt) {
		for (IJJYSDKListener l : listeners) {
			l.onNewMessageReminder(msgCnt);
		}
	}

	public void onAuthResult(UToken token, boolean typeLogin) {
		// Only code 0 updates sdkUserID and tokenData and saves the token in the "JJYX" cache;
		// failed tokens are still passed to listeners.
		if (token.getCode()==0){
			sdkUserID=token.getSdkUserID();
			tokenData=token;
			ACache.get(context, "JJYX").put("token", tokenData);
			Logs.i("sdkuid=="+sdkUserID+"   rhuid=="+token.getUserID());
		}
		if(typeLogin){
			for (IJJYSDKListener l : listeners) {
				l.debugMothod("ElvaTix 正常登录获取token="+token.toString());
				l.onLoginResult(token);
				Logs.i("ElvaTix==回调CP登录账户 "+token.toString());
			}
		}else {
			for (IJJYSDKListener l : listeners) {
				l.debugMothod("ElvaTix 切换账户登录获取token="+token.toString());
				l.onSdkSwitchAccount(token);
				Logs.i("ElvaTix==回调CP切换账户 "+token.toString());
			}
		}
	}
	
	/**
	 * Maps the channel order id back to the CP order id. With a pending entry whose orderID is
	 * "A1" and cporderID "C9", a result carrying "A1" removes that entry and is delivered as "C9".
	 * Because the id is changed on the shared PayResult, later listeners in the loop also receive
	 * "C9". Unknown or empty ids are passed on unchanged.
	 */
	public void onPayResult(PayResult payResult) {
		for (IJJYSDKListener l : listeners) {
			l.debugMothod("ElvaTix 支付返回结果="+payResult.toString());
			String orderid= payResult.getOrderID();
			if(!TextUtils.isEmpty(orderid)&& mPayParams!=null &&mPayParams.size()>0){
				PayParams pt=null;
				for(PayParams param :mPayParams){
					if (orderid.equals(param.getOrderID())) {
						pt=param;
						break;
					}
				}
				if (pt!=null){
					mPayParams.remove(pt);
					payResult.setOrderID(pt.getCporderID());
					l.onPayResult(payResult);
				}else {
					l.onPayResult(payResult);
				}
			}else {
				l.onPayResult(payResult);
			}
		}
	}

	public void addPayParams(PayParams payParams){
		this.mPayParams.add(payParams);
	}

	/**
	 * Each lifecycle forwarder first reports the call through DeBugBack, then calls every activity
	 * callback in registration order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DeBugBack("onActivityResult()");
		if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
    public void onBackPressed() {
    	DeBugBack("onBackPressed()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onBackPressed();
			}
		}
    }
    
    public void onCreate(Bundle savedInstanceState) {
    	DeBugBack("onCreate()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onCreate(savedInstanceState);
			}
		}
    }
    
    public void onStart() {
    	DeBugBack("onStart()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onStart();
			}
		}
    }

    public void onPause() {
    	DeBugBack("onPause()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onPause();
			}
		}
    }
        
    public void onResume() {
    	DeBugBack("onResume()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onResume();
			}
		}
    }

    public void onNewIntent(Intent data) {
    	DeBugBack("onNewIntent()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onNewIntent(data);
			}
		}
    }
    
    public void onStop() {
    	DeBugBack("onStop()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onStop();
			}
		}
    }
    
    public void onDestroy() {
    	DeBugBack("onDestroy()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onDestroy();
			}
		}
		// Dismisses the floating view for the current context after the callbacks have run.
		FloatManager.getInstance(context).dismisView();
    }
    
    public void onRestart() {
    	DeBugBack("onRestart()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onRestart();
			}
		}
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		DeBugBack("onRequestPermissionsResult()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

    public void attachBaseContext(Context base) {
		DeBugBack("attachBaseContext()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.attachBaseContext(base);
			}
		}
	}

    public void onConfigurationChanged(Configuration newConfig) {
		DeBugBack("onConfigurationChanged()");
    	if (activityCallbacks != null) {
			for (IActivityCallback ac : activityCallbacks) {
		        ac.onConfigurationChanged(newConfig);
			}
		}
	}



	/**
	 * Reports the call to every listener's debugMothod as "ElvaTix <name>调用成功".
	 */
	public void DeBugBack(String string) {
		for (IJJYSDKListener listener : listeners) {
			listener.debugMothod("ElvaTix "+string+"调用成功");
		}
	}
    
	
	public void tip(String string) {
		// Needs context set by init or setActivity, and the message is shown prefixed with
		// "merge:".
		Toast.makeText(context, String.format("merge:%s", string), Toast.LENGTH_LONG).show();
	}
	
	public String getSDKVersionCode() {
		return SDK_VER;
	}



	// 用户认证
	private void autoUserHttp(final String  res, final boolean isLogin) {
		try {
			String firstChannel=JJYXSDK.getInstance().getCurrChannel();
			JSONObject jsonObject=null;
			String extra=null;
			if (!TextUtils.isEmpty(res)){
				jsonObject=new JSONObject(res);
				extra= jsonObject.optString("extra");
				if (TextUtils.isEmpty(extra)){
					Logs.i("非大区版");
				}else {
					Logs.i("大区版:");
					JSONObject nodes=new JSONObject(extra);
					firstChannel=nodes.optString("channelid");
				}

			}


			final Map<String, String> params = new HashMap<>();
			params.put("appid", JJYXSDK.getInstance().getAppID());
			params.put("channelid", firstChannel);
			Logs.i("result=="+res);
			params.put("data", res);
			params.put("version", JJYXSDK.getInstance().getSDKVersionCode());
			params.put("devid", SDKTools.getAndroidId(context));

			// A final copy lets the callback attach the extra string to a successful token.
			final String finalExtra = extra;
			JJYXHttpManage.getInstance().post(JJYXSDK.getInstance().getAuthURL(), params, null, new JJYXHttpListener() {
				@Override
				public void succeed(String data) {
					Logs.i("response=="+data);
					UToken token = parseJson.parseAuthResult(data);
					if (token.getCode() == 0){
						// Saving the server's channelid into developInfo makes getCurrChannel
						// return it from then on.
						if (!TextUtils.isEmpty( token.getChannelid())){
							developInfo.put("JJYX_Channel",token.getChannelid());
						}
						token.setExtra(finalExtra);
						Logs.i("channelid", JJYXSDK.getInstance().getCurrChannel());
					} else {
						// A non-zero code shows the server message as a toast, but the token still
						// goes to onAuthResult so listeners see the failure.
						JJYXSDK.getInstance().tip(token.getMsg());
					}

					onAuthResult(token, isLogin);
				}

				@Override
				public void fail(String msg) {

					JJYXSDK.getInstance().tip(msg);
					// A failed login request reports a -101 token to listeners; a failed switch
					// only shows toasts and no listener is called.
					if (isLogin) {
						UToken token=new UToken(-101,"融合返回,获取token 请求网络错误");
						onAuthResult(token, isLogin);
					} else {
						JJYXSDK.getInstance().tip(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON in res, or any other exception before the request is sent, is
			// reported as a -102 token through the same path.
			onAuthResult(new UToken(-102, "渠道登录结果解析错误"), isLogin);
		}

	}

}
