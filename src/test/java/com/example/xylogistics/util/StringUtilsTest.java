/*
 * Fixes which remark texts inputJudge2 flags as special and which strings isNumeric accepts as a
 * barcode. Chinese and ASCII punctuation, %, parentheses and newlines pass, while emoji, @, angle
 * brackets, + and = are flagged.
 */
package com.example.xylogistics.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The remark check before a payment or receipt is confirmed, and the barcode test of the product
 * search.
 */
public class StringUtilsTest {

    @Test
    public void ordinaryRemarksPass() {
        assertFalse(StringUtils.inputJudge2("门店已关门，明天上午再送。"));
        assertFalse(StringUtils.inputJudge2("Paid 50% cash (rest online), ok?"));
        assertFalse(StringUtils.inputJudge2("少2箱\n退货：3瓶"));
    }

    @Test
    public void emojiAndSymbolsAreSpecial() {
        assertTrue(StringUtils.inputJudge2("已送达😀"));
        assertTrue(StringUtils.inputJudge2("a@b"));
        assertTrue(StringUtils.inputJudge2("<script>"));
        assertTrue(StringUtils.inputJudge2("1+1=2"));
    }

    @Test
    public void onlyAsciiDigitsAreABarcode() {
        assertTrue(StringUtils.isNumeric("6901234567892"));
        assertFalse(StringUtils.isNumeric(""));
        assertFalse(StringUtils.isNumeric("690a"));
        // Full-width digits count as Unicode digits but are not ASCII, so they are rejected; the
        // empty string is rejected too.
        assertFalse(StringUtils.isNumeric("１２３４"));
    }
}
