/*
 * Two-outcome callback, success or fail, with no data passed either way.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnFcmListener {
    void success();

    void fail();
}
