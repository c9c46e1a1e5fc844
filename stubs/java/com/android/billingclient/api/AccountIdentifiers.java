// Stand-in for Google Play Billing's com.android.billingclient.api.AccountIdentifiers (not served on Maven Central):
// the obfuscated account id a purchase flow was launched with.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
