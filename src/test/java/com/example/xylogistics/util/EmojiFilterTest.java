/*
 * Robolectric tests that put typed text through an EditText carrying all three emoji filters and
 * compare what the field keeps. Each test appends to the field's editable, so the filters treat
 * the text as input, then reads back the stored string.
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

/**
 * The three emoji filters together, as the remark fields of the payment and receipt dialogs set
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiFilterTest {

    private EditText remark;

    @Before
    public void setUp() {
        remark = new EditText(RuntimeEnvironment.getApplication());
        // The field runs its filters in array order, each on what the previous one let through;
        // these expectations hold for all three together.
        remark.setFilters(new InputFilter[]{new EmojiFilter(), new EmojiFilter2(), new EmojiFilter3()});
    }

    @Test
    public void emojiAreDroppedAndTheRestIsKept() {
        remark.getText().append("已送达👍🏻，谢谢☺️");
        assertEquals("已送达，谢谢", remark.getText().toString());
    }

    @Test
    public void composedEmojiLeaveNothingBehind() {
        // Keycap and family sequences are built from combining marks and zero-width joiners; "1号门"
        // as the result means only the digit of the keycap is kept.
        remark.getText().append("1️⃣号门👨‍👩‍👧");
        assertEquals("1号门", remark.getText().toString());
    }

    @Test
    public void plainTextPassesUntouched() {
        remark.getText().append("少2箱, rest ok (3/5)");
        assertEquals("少2箱, rest ok (3/5)", remark.getText().toString());
    }
}
