/*
 * Runs double amounts through BigDecimal. valueOf takes each double's shortest decimal text, so
 * add(0.1, 0.2) gives 0.3, not 0.30000000000000004.
 */
package com.pelmevo.gamesdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal money arithmetic, free of double rounding errors.
 */
public class MoneyUtil {
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b, int scale) {
        // Rounds the product half up: multiply(19.99, 3, 2) gives 59.97.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double divide(double a, double b, int scale) {
        // A zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Two decimals: 12.5 gives "12.50".
     */
    public static String format(double value) {
        // HALF_UP rounds a tie away from zero: 2.345 gives "2.35" and -2.345 gives "-2.35".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
