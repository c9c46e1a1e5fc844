/*
 * One callback, agree, with no arguments and no matching refusal.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnUserAgreementListener {
    void agree();
}
