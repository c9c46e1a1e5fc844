// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginResult (served only as an AAR):
// the outcome of a LINE login, with the credential and profile on success.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineProfile lineProfile;
    private final String errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, LineProfile lineProfile, String errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.lineProfile = lineProfile;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    /** What went wrong, for INTERNAL_ERROR. */
    public String getErrorData() {
        // A plain string here, where the LINE SDK's getErrorData returns a LineApiError object.
        return errorData;
    }
}
