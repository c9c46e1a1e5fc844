/*
 * Three pay outcomes, each naming the cpOrder; fail also carries a code and a message.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnPayListener {
    void complete(String cpOrder);

    void cancel(String cpOrder);

    void fail(String cpOrder, int code, String msg);
}
