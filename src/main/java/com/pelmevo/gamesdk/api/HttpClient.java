/*
 * Sends one HTTP request for the SDK and returns the response body as a UTF-8 string. request
 * merges fixed app, device, channel and user fields from GameSdkManager into the caller's header
 * and params maps, logs them with token and secrect masked, then puts the params into the URL for
 * GET or into the body for POST, using encodeParams in both cases. HTTPS connections get the
 * SslFactoryProvider socket factory and a hostname verifier that defers to the platform default.
 * Any status other than 200 comes out as an Exception whose message is the status code;
 * isNetworkAvailable is a separate check callers can run first.
 */
package com.pelmevo.gamesdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.RequestLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Synchronized on the class, so only one request runs at a time across threads. The caller's
     * header and params maps are changed in place, and keys set here replace the caller's values,
     * except tts, which is kept if the caller already set it. getSdkConfig and getActivity must be
     * non-null by now, because their methods are called below without checks.
     */
    public static synchronized String request(String method , String path , Map<String, String> header , Map<String, String> params)throws IOException, KeyManagementException, NoSuchAlgorithmException {
        InputStream inputStream;
        String response ;
        LoginBean loginBean = GameSdkManager.getInstance().getLoginBean();

        if(header == null)header = new HashMap<>();
        if(params == null) params = new HashMap<>();

        header.put("os","Android");
        SDKConfig sdkConfig = GameSdkManager.getInstance().getSdkConfig();
        header.put("appid" , sdkConfig.getAppid());
        // Timestamp in whole seconds: 12345678 ms becomes 12345.
        if(!params.containsKey("tts"))params.put("tts" , String.valueOf(System.currentTimeMillis()/1000));
        if(loginBean != null){
            params.put("secrect" , loginBean.getSecrect());
        }
        String channelid = sdkConfig.getChannelid();
        // A null or empty configured channel id falls back to the one read from the activity; if
        // that is empty too, 0 is sent.
        if(TextUtils.isEmpty(channelid)) {
            channelid = DisplayUtils.getChannelId(GameSdkManager.getInstance().getActivity());
        }
        params.put("appid" , sdkConfig.getAppid() );
        params.put("channelid" , channelid.equals("") ? "0" : channelid  );
        params.put("devid" , DisplayUtils.getDeviceId(GameSdkManager.getInstance().getActivity()));
        params.put("simulator" , String.valueOf(DisplayUtils.isSimulator(GameSdkManager.getInstance().getActivity())));
        params.put("version" , GameSdkManager.SDK_VERSION);
        params.put("packageType" , sdkConfig.getPackageType()+"");
        params.put("versionCode" , DisplayUtils.getVersionCode(GameSdkManager.getInstance().getActivity())+"");
        params.put("versionName" , DisplayUtils.getVersionName(GameSdkManager.getInstance().getActivity()));
        params.put("packageName" , GameSdkManager.getInstance().getActivity().getPackageName());

        User user = GameSdkManager.getInstance().getUser();
        if(user != null ){
            params.put("uid", String.valueOf(user.getUid()));
            if (user.getSuserBean() != null) {
                params.put("suid", user.getSuserBean().getSuid());
            }
        }

        HttpsURLConnection httpsURLConnection = null;
        HttpURLConnection httpURLConnection = null;
        Logger.log("請求地址=="+path);

        User loginUser = GameSdkManager.getInstance().getUser();
        // The token header is sent only while a user is logged in.
        if(loginUser != null){
            Logger.log("請求的token==***");
            header.put("token" , loginUser.getToken());
        }

        RequestLogger logger = new RequestLogger(method);
        logger.add("Reqeust" , path);
        logger.add("" , "---------Head-----------");
        // Only the log output masks the token and secrect values; the maps still hold the real
        // values that get sent.
        for (String key : header.keySet()) {
            logger.add("" + key , "token".equals(key) ? "***" : "" + header.get(key));
        }
        logger.add("" , "");
        logger.add("" , "---------Data-----------");
        for (String key : params.keySet()) {
            logger.add("" + key , "secrect".equals(key) ? "***" : "" + params.get(key));
        }
        Logger.logWithTag("PelmeVo", logger.build());

        // For GET the encoded params go into the query: a path that already has '?' gets '&' plus
        // the query, otherwise '?' plus the query, e.g. /a with tts=5&appid=x becomes
        // /a?tts=5&appid=x. The fixed fields added above mean params is never empty here, so the
        // plain-path branch is not reached from this method.
        if ("GET".equals(method)) {
            String url ;
            String query = encodeParams(params);
            if (path.contains("?")) {
                url = String.format("%s&%s", path, query);
            } else if (params.size() > 0) {
                url = String.format("%s?%s", path, query);
            } else {
                url = path;
            }
            // path now holds the full URL, so the response logging below is tagged with it.
            path = url;
            httpURLConnection = getConnection(method, url);
        } else {
            httpURLConnection = getConnection(method, path);
        }
        // HTTPS only: this sets the custom socket factory and a verifier that simply calls the
        // default verifier.
        if (httpURLConnection instanceof HttpsURLConnection) {
            httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            httpsURLConnection.setSSLSocketFactory(SslFactoryProvider.getInstance().getSocketFactory());
        }

        httpURLConnection.setRequestMethod(method);
        // Seven-second connect and read timeouts; a timeout surfaces as an IOException from
        // request.
        httpURLConnection.setConnectTimeout(7000);
        httpURLConnection.setReadTimeout(7000);
        // Only a POST writes a body; output on a GET would turn it into a POST.
        httpURLConnection.setDoOutput("POST".equals(method));
        httpURLConnection.setDoInput(true);

        if (header != null && header.size() > 0) {
            for (String key : header.keySet()) {
                httpURLConnection.setRequestProperty(key, header.get(key));
            }
        }
        // The form-encoded body must be written before getResponseCode, because that call sends
        // the request.
        if ("POST".equals(method)) {
            String paramsString = encodeParams(params);
            if (!TextUtils.isEmpty(paramsString)){
                PrintWriter pw = new PrintWriter(httpURLConnection.getOutputStream());
                pw.write(paramsString);
                pw.close();
            }
        }

        int code = httpURLConnection.getResponseCode();
        Logger.log("請求應答碼==="+code);
        Logger.log("ResponseMessage==="+httpURLConnection.getResponseMessage());
        // Only 200 counts as success, so 201 or 204 also throw. The caller gets a plain Exception
        // with a message such as 404.
        if (code == HttpURLConnection.HTTP_OK) {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
        }else{
            throw sneakyThrow(new Exception(String.valueOf(code)));
        }

        ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();

        int len;
        byte[] buf = new byte[1024];
        // Copies the whole stream in 1 KB chunks until read returns -1.
        while ((len = inputStream.read(buf)) != -1) {
            bytesOutStream.write(buf, 0, len);
            bytesOutStream.flush();
        }
        inputStream.close();
        bytesOutStream.close();
        response = bytesOutStream.toString("utf-8");

        // Each log attempt is isolated: the body is pretty-printed as a JSON object or else as an
        // array, and a parse failure is ignored, so a non-JSON body is still returned.
        try {
            Log.i("PelmeVo" , response);
        } catch (Exception ignored) {}
        try {
            Logger.logWithTag(path , new JSONObject(response).toString(4));
        } catch (Exception ignored) {}
        try {
            Logger.logWithTag(path , new JSONArray(response).toString(4));
        } catch (Exception ignored) {}

        return response;
    }

    /**
     * For an https URL the returned object is an HttpsURLConnection, which request checks for; the
     * method argument is not used here.
     */
    private static HttpURLConnection getConnection(String method, String path) throws IOException {
        return (HttpURLConnection) new URL(path).openConnection();
    }

    /**
     * Joins URL-encoded key=value pairs with '&' and then removes the trailing '&', e.g. {a: "x
     * y"} gives a=x+y. Each entry is logged with secrect masked. Returns an empty string if UTF-8
     * encoding is unsupported.
     */
    private static String encodeParams(Map<String, String> dataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : dataParams.entrySet()) {
                Logger.logWithTag("encodeParameters",entry.getKey(),"secrect".equals(entry.getKey()) ? "***" : entry.getValue());
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sb.append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断网络是否有效
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the context is null or there is no active network; otherwise it
        // returns that network's isAvailable.
        boolean available = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                available = info.isAvailable();
            }
        }
        return available;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw.
        // At run time the erased cast is a no-op and the original Throwable is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
