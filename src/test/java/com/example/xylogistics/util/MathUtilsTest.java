/*
 * Checks the decimal arithmetic helpers against errors that plain doubles make, and pins how
 * scaled results and price text round. The double results are compared with a delta of 0, so any
 * leftover binary error fails the test.
 */
package com.example.xylogistics.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Amounts as the payment and order screens compute, show and send them.
 */
public class MathUtilsTest {

    @Test
    public void sumsAndDifferencesAreExactInDecimal() {
        // With plain doubles 0.1 + 0.2 gives 0.30000000000000004 and 1.1 - 0.9 gives
        // 0.20000000000000007; a zero delta demands the exact decimal result.
        assertEquals(0.3, MathUtils.add(0.1, 0.2), 0);
        assertEquals(0.2, MathUtils.sub(1.1, 0.9), 0);
        assertEquals(0.3, MathUtils.multiply(3, 0.1), 0);
        assertEquals(320.0, MathUtils.sub(500, 180, 3).stripTrailingZeros().doubleValue(), 0);
        assertEquals(20.0, MathUtils.add(10.0005, 9.9995, 3).stripTrailingZeros().doubleValue(), 0);
    }

    @Test
    public void scaledResultsRoundHalfUp() {
        // BigDecimal.equals compares scale as well as value: 2/3 at scale 2 is 0.666… rounded half
        // up to 0.67, and 0.1255 - 0.0005 = 0.1250 is expected at scale 3 as 0.125.
        assertEquals(new BigDecimal("33.333333"), MathUtils.divide(100, 3, 6));
        assertEquals(new BigDecimal("0.67"), MathUtils.divide(2, 3, 2));
        assertEquals(new BigDecimal("0.125"), MathUtils.sub(0.1255, 0.0005, 3));
        assertEquals(799.999992, MathUtils.multiply2(24, 33.333333, 6).stripTrailingZeros().doubleValue(), 0);
        // 1 × 0.0005 at scale 3 rounds half up to 0.001; half-even rounding would give 0.000.
        assertEquals(new BigDecimal("0.001"), MathUtils.multiply2(1, 0.0005, 3));
    }

    @Test
    public void priceTextHasTwoDecimalsRoundedHalfUp() {
        assertEquals("12.50", MathUtils.priceDataFormat(12.5));
        assertEquals("128.00", MathUtils.priceDataFormat(128));
        // The double nearest 2.675 lies slightly below it, so "2.68" requires rounding the decimal
        // form of the number, not its binary value.
        assertEquals("2.68", MathUtils.priceDataFormat(2.675));
        assertEquals("0.00", MathUtils.priceDataFormat(0.004));
        assertEquals("-10.00", MathUtils.priceDataFormat(-10));
    }

    @Test
    public void priceTextParsesBackInAnyLocale() {
        Locale before = Locale.getDefault();
        // A German default locale would give a locale-aware formatter a decimal comma and
        // grouping. The point-only text stays parseable by Double.parseDouble, and finally
        // restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            String text = MathUtils.priceDataFormat(1234567.891);
            assertEquals("1234567.89", text);
            assertEquals(1234567.89, Double.parseDouble(text), 0);
        } finally {
            Locale.setDefault(before);
        }
    }
}
