package com.example.xylogistics.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;

import com.example.xylogistics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The range rules TheDateFilterDialog applies on confirm: an end before the start and a range of
 * more than 365 days are refused with the dialog left open, a valid range reaches the listener.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class TheDateFilterDialogTest {

    private TheDateFilterDialog dialog;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new TheDateFilterDialog(activity, R.style.dialog,
                (d, confirm, startDate, endDate) -> calls.add(confirm + " " + startDate + " " + endDate));
        dialog.show();
    }

    /** Taps the start or end label, then turns the picker to the date (month 1-based). */
    private void pick(int labelId, int year, int month, int day) {
        dialog.findViewById(labelId).performClick();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
    }

    private void confirm() {
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void endBeforeStartIsRefused() {
        pick(R.id.tv_start_time, 2024, 3, 10);
        pick(R.id.tv_end_time, 2024, 3, 9);
        confirm();

        assertTrue(calls.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThan365DaysIsRefused() {
        pick(R.id.tv_start_time, 2023, 1, 1);
        pick(R.id.tv_end_time, 2024, 1, 2);
        confirm();

        assertTrue(calls.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("开始时间结束时间不能超过1年", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validRangeReachesListener() {
        // Exactly 365 days is still allowed.
        pick(R.id.tv_start_time, 2023, 1, 1);
        pick(R.id.tv_end_time, 2024, 1, 1);
        confirm();

        assertEquals(1, calls.size());
        assertEquals("true 2023-01-01 2024-01-01", calls.get(0));
        assertFalse(dialog.isShowing());
    }
}
