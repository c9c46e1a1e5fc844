/*
 * Hides the middle digits of a phone number for display.
 */
package com.pelmevo.gamesdk.utils;

public class PhoneMaskUtils {
    /**
     * Keeps the first 3 and last 4 digits: "13812345678" gives "138****5678". Shorter numbers are
     * returned as they are.
     */
    public static String mask(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        // At length 8 only one digit is hidden, yet the output still carries four stars:
        // "12345678" gives "123****5678".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
