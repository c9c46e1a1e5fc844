/*
 * Holds the SDK configuration: app id, server URL, channel id, orientation and package type, plus
 * one nested settings object each for Facebook, LINE, Google and AF. HttpClient reads appid,
 * channelid and packageType from here to tag every request.
 */
package com.pelmevo.gamesdk.open.bean;

public class SDKConfig {
    public FacebookConfig facebookConfig;
    public LineConfig lineConfig;
    public GoogleConfig googleConfig;
    public AFConfig afConfig;
    private String appid;
    private String serverUrl;
    /**
     * When this is null or empty, HttpClient uses a channel id read from the activity instead.
     */
    private String channelid ;
    private int orientation ;
    private int packageType;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * All four nested objects are created here, so their public fields can be set directly without
     * null checks. They are inner classes, so each one needs this enclosing instance.
     */
    public SDKConfig(String appid) {
        facebookConfig = new FacebookConfig();
        googleConfig = new GoogleConfig();
        afConfig = new AFConfig();
        lineConfig = new LineConfig();
        this.appid = appid;
    }


    public class GoogleConfig{
        public int type;
        public String googleRequestIdToken;//google登錄所需token
    }
    public class AFConfig{
        public int type;
        public String afDevKey; //AF的Devkey
    }
    public class LineConfig{
        public int type;
        public String mLineSdkChannelId; //line的ChannelId
    }
    public class FacebookConfig {
        public int type;
        public String facebookApplicationId;
        public String facebookClientToken;
    }
}
