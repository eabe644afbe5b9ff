/*
 * Types into an EditText guarded by EditInputFilter one key at a time and checks which keys the
 * filter lets through. The tests cover the maximum value, where a refused key is reported to the
 * listener, and the number of decimals, two by default or as set by setPointerLength. They also
 * check that only digits and a single point are accepted, with a zero added in front of a lone
 * point. The filter also checks whole text set with setText.
 */
package com.example.xylogistics.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The amount fields of the payment dialogs and collection screens, typed into key by key.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInputFilterTest {

    private EditInputFilter filter;
    private EditText field;
    /**
     * Each maximum the filter reports when a key is refused for going over it.
     */
    private final List<Double> toldMax = new ArrayList<>();

    @Before
    public void setUp() {
        filter = new EditInputFilter();
        filter.setOnOutMaxValueListener(toldMax::add);
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{filter});
    }

    /**
     * Each character is inserted at the end on its own, so the filter judges it the way it would
     * judge a key press.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            field.getText().insert(field.getText().length(), String.valueOf(c));
        }
    }

    @Test
    public void capRefusesTheKeyThatGoesOverAndTellsTheListener() {
        filter.setMaxValue(999999.99);
        type("999999.99");
        assertEquals("999999.99", field.getText().toString());
        assertEquals(0, toldMax.size());

        field.setText("");
        // The first six digits give 100000. The seventh would make 1000000, which is over
        // 999999.99, so it is refused and the listener is told once.
        type("1000000");
        assertEquals("100000", field.getText().toString());
        assertEquals(1, toldMax.size());
        assertEquals(999999.99, toldMax.get(0), 0);
    }

    @Test
    public void capFromTheAmountDueAlsoHoldsForFilledText() {
        filter.setMaxValue(120.5);
        field.setText("120.5");
        assertEquals("120.5", field.getText().toString());
        // "120.51" is over 120.5, so the whole set text is refused and the field is left empty.
        field.setText("120.51");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void twoDecimalsUnlessThePointerLengthIsSet() {
        // The third decimal, 5, is refused under the default limit of two.
        type("12.345");
        assertEquals("12.34", field.getText().toString());

        filter.setPointerLength(3);
        field.setText("");
        type("12.3456");
        assertEquals("12.345", field.getText().toString());
    }

    @Test
    public void onlyDigitsAndOnePointAndALonePointGetsAZero() {
        // The lone point is turned into "0." before the 5 is added.
        type(".5");
        assertEquals("0.5", field.getText().toString());
        // A letter, a second point and a minus sign are all refused.
        type(".a-");
        assertEquals("0.5", field.getText().toString());

        field.setText("5.");
        // Deleting the 5 leaves a lone point, which again becomes "0.".
        field.getText().delete(0, 1);
        assertEquals("0.", field.getText().toString());
    }
}
