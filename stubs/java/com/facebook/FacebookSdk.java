// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (served only as an AAR): checks that the
// application id and client token are set before the SDK starts.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static String clientToken;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static void setClientToken(String clientToken) {
        FacebookSdk.clientToken = clientToken;
    }

    public static void sdkInitialize(Context context) {
        // Only the setters count here; the Facebook SDK can also read both values from the
        // manifest.
        if (applicationId == null || clientToken == null) {
            throw new FacebookException("the application id and client token must be set first");
        }
    }
}
