// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi (served only as an AAR). No
// LINE service is reached: the login result is read from the extras of the activity result.
package com.linecorp.linesdk.auth;

import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    /** Extras of the login result; an intent with none of them holds no LINE result. */
    public static final String EXTRA_ACCESS_TOKEN = "line_access_token";
    public static final String EXTRA_USER_ID = "line_user_id";
    public static final String EXTRA_DISPLAY_NAME = "line_display_name";
    public static final String EXTRA_ERROR = "line_error";
    /** A LINE login that the player cancelled. */
    public static final String EXTRA_CANCELLED = "line_cancelled";

    private LineLoginApi() {
    }

    /**
     * Unlike the LINE SDK, whose own login activity puts a whole result object in the intent,
     * these string and boolean extras decide it, and an error extra wins over cancel.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, data.getStringExtra(EXTRA_ERROR));
        }
        if (data != null && data.getBooleanExtra(EXTRA_CANCELLED, false)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        if (data == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, "no LINE login result in the intent");
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))),
                new LineProfile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_DISPLAY_NAME)), null);
    }
}
