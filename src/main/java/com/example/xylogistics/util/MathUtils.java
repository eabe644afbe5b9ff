package com.example.xylogistics.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and quantity arithmetic done in decimal (BigDecimal) so that sums such as 0.1 + 0.2 come
 * out exact. Each double is taken by its decimal text (BigDecimal.valueOf), and a given scale is
 * rounded half up.
 */
public class MathUtils {

    /**
     * a + b, exact in decimal. Boxed so callers may also ask for doubleValue().
     */
    public static Double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a + b rounded half up to scale decimals.
     */
    public static BigDecimal add(double a, double b, int scale) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * a − b, exact in decimal: 128.35 − 0.35 gives 128.0.
     */
    public static Double sub(Double a, Double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a − b rounded half up to scale decimals.
     */
    public static BigDecimal sub(double a, double b, int scale) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * a ÷ b rounded half up to scale decimals: 100 ÷ 3 at 6 gives 33.333333. b must not be 0.
     */
    public static BigDecimal divide(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP);
    }

    /**
     * count × price, exact in decimal: 3 × 0.1 gives 0.3.
     */
    public static double multiply(int count, double price) {
        return BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(price)).doubleValue();
    }

    /**
     * count × price rounded half up to scale decimals.
     */
    public static BigDecimal multiply2(int count, double price, int scale) {
        return BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(price)).setScale(scale, RoundingMode.HALF_UP);
    }

    public static int multiplyInt(int a, int b) {
        return a * b;
    }

    /**
     * The amount as shown and handed on as text: always two decimals, rounded half up, with a '.'
     * and no grouping whatever the locale, so it parses back with Double.parseDouble.
     * 12.5 gives "12.50", 2.675 gives "2.68", 128 gives "128.00".
     */
    public static String priceDataFormat(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
