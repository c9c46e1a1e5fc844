/*
 * Generic one-method callback that is handed a single result of type T.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnPublicListener<T> {
    void onCallback(T result);
}
