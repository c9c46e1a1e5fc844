// Stand-in for the LINE SDK's com.linecorp.linesdk.LineApiResponseCode (served only as an AAR).
package com.linecorp.linesdk;

/**
 * Holds only three of the SDK's codes; the LINE SDK also has SERVER_ERROR and NETWORK_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
