/*
 * Checks the DateUtil helpers used to read and write dates: parsing and formatting yyyy-MM-dd,
 * adding days, counting whole days between dates, listing dates backwards, reading yyyy-MM-dd
 * HH:mm:ss times and naming the weekday. Each test runs with the default time zone set to
 * Asia/Shanghai, and the earlier zone is put back after it, so the results do not depend on the
 * machine.
 */
package com.example.xylogistics.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Dates as the filter dialogs, the clock-in screen and the check-work strip read and write them.
 */
public class DateUtilTest {

    /**
     * The zone that was in force before the test, restored in tearDown.
     */
    private TimeZone before;

    @Before
    public void setUp() {
        before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        // Restoring the zone keeps the change from leaking into other tests run in the same JVM.
        TimeZone.setDefault(before);
    }

    @Test
    public void dateTextRoundTripsToTheListForm() throws ParseException {
        // "2024-3-5" without leading zeros parses, and formatting writes it back padded as
        // "2024-03-05".
        assertEquals("2024-03-05", DateUtil.getDateForYYYY_MM_DD(DateUtil.getDateForYYYY_MM_DD("2024-3-5")));
        // One day before 1 March 2024 is 29 February, because 2024 is a leap year.
        assertEquals("2024-02-29", DateUtil.getStringForYYYY_MM_DD(
                DateUtil.offsetDay(DateUtil.getDateForYYYY_MM_DD("2024-03-01"), -1)));
    }

    @Test(expected = ParseException.class)
    public void textThatIsNoDateThrows() throws ParseException {
        DateUtil.getDateForYYYY_MM_DD("today");
    }

    @Test
    public void gapCountsWholeDaysFromStartToEnd() throws ParseException {
        assertEquals(0, DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD("2024-03-05"),
                DateUtil.getDateForYYYY_MM_DD("2024-03-05")));
        assertEquals(-1, DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD("2024-03-05"),
                DateUtil.getDateForYYYY_MM_DD("2024-03-04")));
        // 2024 has 366 days, so 1 January 2024 to 1 January 2025 counts as 366.
        assertEquals(366, DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD("2024-01-01"),
                DateUtil.getDateForYYYY_MM_DD("2025-01-01")));
        // The time of day does not count: 23:59 to 00:01 of the next day is one day.
        assertEquals(1, DateUtil.getGapCount(new Date(DateUtil.getStringTimeToLong2("2024-03-05 23:59:00")),
                new Date(DateUtil.getStringTimeToLong2("2024-03-06 00:01:00"))));
    }

    @Test
    public void gapIsWholeAcrossAClockChange() throws ParseException {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // New York clocks go forward on 10 March 2024, so 9 to 11 March spans only 47 hours, yet
        // it still counts as two days.
        assertEquals(2, DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD("2024-03-09"),
                DateUtil.getDateForYYYY_MM_DD("2024-03-11")));
    }

    @Test
    public void dateListStartsAtTheDateAndGoesBack() throws ParseException {
        // The list holds the given count of dates, starting at the date and going back one day per
        // entry.
        List<String> list = DateUtil.getDateList(DateUtil.getDateForYYYY_MM_DD("2024-03-02"), 90);
        assertEquals(90, list.size());
        assertEquals("2024-03-02", list.get(0));
        assertEquals("2024-03-01", list.get(1));
        assertEquals("2024-02-29", list.get(2));
        // Going back from 2 March: index 2 is 29 February, index 31 is 31 January, index 62 is 31
        // December, and index 89 is 4 December.
        assertEquals("2023-12-04", list.get(89));
    }

    @Test
    public void lastClockTimeReadsForTheTwoHourCheck() {
        // Two hours is 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, DateUtil.getStringTimeToLong2("2024-03-05 08:00:00")
                - DateUtil.getStringTimeToLong2("2024-03-05 06:00:00"));
        // Unreadable text gives 0, so the clock-out goes ahead without the warning.
        assertEquals(0, DateUtil.getStringTimeToLong2("08:00"));
        // 5 March 2024 fell on a Tuesday.
        assertEquals("星期二", DateUtil.getWeekday(new Date(DateUtil.getStringTimeToLong2("2024-03-05 08:07:09"))));
    }
}
