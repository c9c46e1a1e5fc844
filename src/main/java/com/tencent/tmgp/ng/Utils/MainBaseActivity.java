/*
 * Bridges a Unity game to Android: it keeps the screen on, answers Unity's runtime-permission
 * queries and handles string commands that Unity sends through AfSdk_Event. Permission requests
 * are made under request code 167, and their result goes back to Unity as
 * UnitySendMessage("SDKManager", "JavaEvent", "RightChange"). RequestPermission writes a
 * per-permission flag into this activity's private preferences, and CanAskRight reads that flag
 * back. AfSdk_Event sets _sSdkLog, which decides whether SdkLog prints anything.
 */
package com.tencent.tmgp.ng.Utils;

import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.tmgp.ng.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MainBaseActivity extends Info_Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The keep-screen-on flag is set for this activity's window right after creation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    // ============================================ 权限 ===================================================
    // 请求权限UI的ID
    int _iRightUI = 167;
    // Unity层面检查某个权限，是否可以请求询问（可以请求为true，禁止请求为false）
    public boolean CanAskRight(String RightName) {
        // Before Android M, permissions are granted at install, so every right counts as askable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // The rationale is false both before the first request and after the user chose not to be
        // asked again, so a right never requested here may always be asked for.
        return shouldShowRequestPermissionRationale(RightName) || !getPreferences(MODE_PRIVATE).getBoolean(RightName, false);
    }
    // 判断是否已有权限呢
    public boolean HasRight(String RightName) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return checkSelfPermission(RightName) == PackageManager.PERMISSION_GRANTED;
    }
    // 请求所有权限，RightNames为逗号分隔的权限名列表
    public void RequestPermission(String RightNames) {
        // Before M nothing is requested and no result callback follows, so Unity gets no
        // RightChange.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // The pattern matches a single comma, so "A,B" becomes ["A","B"].
        String[] arrName = RightNames.split("[,]");
        List<String> requestRights = new ArrayList<>();
        for(int i = 0;i < arrName.length;i++) {
            String RightName = arrName[i];
            if(RightName == null) continue;
            // Rights already granted are skipped and are not flagged.
            if (checkSelfPermission(RightName) != PackageManager.PERMISSION_GRANTED) {
                requestRights.add(RightName);
                // Marks the right as asked, so CanAskRight then depends only on the rationale
                // check.
                getPreferences(MODE_PRIVATE).edit().putBoolean(RightName, true).apply();
            }
        }

        // If every right is already granted, no dialog is shown and onRequestPermissionsResult is
        // not called.
        if(requestRights.size()>0){
            requestPermissions(requestRights.toArray(new String[requestRights.size()]), _iRightUI);
        }
    }

    // Unity调用Android的事件入口
    public void AfSdk_Event(String _sJson) {
        final String sJson = _sJson;

        // Commands run later on the UI thread, so this method returns before the command is
        // handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sJson.startsWith("SetDic,")) {
                    // 7 is the length of "SetDic,"; "SetDic,sdk_log,1" leaves "sdk_log,1", and the
                    // next step keeps "1".
                    String KeyAndValue = sJson.substring(7);
                    if (KeyAndValue.startsWith("sdk_log,")) {
                        _sSdkLog = KeyAndValue.substring(8);
                    }
                } else if (sJson.startsWith("AskRight,")) {
                    // 9 is the length of "AskRight,"; "AskRight,A,B" passes "A,B" to
                    // RequestPermission.
                    String sRight = sJson.substring(9);
                    RequestPermission(sRight);
                } else if(sJson.equals("System.exit")){
                    System.exit(0);
                } else if(sJson.equals("GetMac")){
                } else if(sJson.startsWith("SavePhoto,")){
                    // 10 is the length of "SavePhoto,", so the rest of the string is the file
                    // path.
                    String sPath = sJson.substring(10);
                    MainActivity activity = MainActivity.SdkActivity;
                    // 通知媒体库扫描新保存的图片
                    MediaScannerConnection.scanFile(activity, new String[]{sPath}, new String[]{"image/png"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            }
        });
    }

    protected void SdkLog(String _sJson) {
        // Logging is on only when _sSdkLog is exactly "1"; the default null leaves it off.
        if(!"1".equals(_sSdkLog)) return;
        android.util.Log.d("", "Unity.Java."+_sJson);
    }
    String _sSdkLog = null;// 为"1"时输出SdkLog
    public boolean IsSdkLogin(){
        return false;
    }
    public boolean OpenQuitPanel() {return false; }

    @Override
    public void onRequestPermissionsResult(int RequesstCode,String[] perStr,int[] perGrant){
        super.onRequestPermissionsResult(RequesstCode,perStr,perGrant);
        // Only results for this class's own request code are forwarded to Unity.
        if(RequesstCode==_iRightUI){
            // 发送给Unity层面权限状态改变
            UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent","RightChange");
        }
    }
}
