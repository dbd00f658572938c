/*
 * Exercises the date helpers on fixed text timestamps. It covers whole-unit differences, a day,
 * hour and minute difference string, shifting a date by whole days, and converting between
 * patterns. It also checks what unparseable or empty text yields.
 */
package feezu.wcz_lib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateTimeTest {

    private static final String FMT = "yyyy-MM-dd HH:mm";

    @Test
    public void dateDiffCountsWholeUnits() {
        assertEquals("12", DateUtils.dateDiff("2016-01-05 10:00", "2016-01-05 10:12", FMT, "M"));
        // 10:00 to 13:59 is 3 h 59 min, so the expected 3 shows that partial units are dropped,
        // not rounded.
        assertEquals("3", DateUtils.dateDiff("2016-01-05 10:00", "2016-01-05 13:59", FMT, "H"));
        // Crosses a month end: Jan 30 10:00 to Feb 1 11:00 is two days and one hour, which gives
        // 2.
        assertEquals("2", DateUtils.dateDiff("2016-01-30 10:00", "2016-02-01 11:00", FMT, "D"));
        // An end before the start gives a negative count.
        assertEquals("-5", DateUtils.dateDiff("2016-01-05 10:05", "2016-01-05 10:00", FMT, "M"));
    }

    @Test
    public void getDiffShowsDaysHoursMinutes() {
        assertEquals("1天2小时30分钟", DateUtils.getDiff("2016-01-05 10:00", "2016-01-06 12:30", FMT));
        // Zero parts are left out of the text, yet a zero difference still yields 0分钟 rather than
        // an empty string.
        assertEquals("2天", DateUtils.getDiff("2016-01-05 10:00", "2016-01-07 10:00", FMT));
        assertEquals("0分钟", DateUtils.getDiff("2016-01-05 10:00", "2016-01-05 10:00", FMT));
    }

    @Test
    public void dateAfterOrBeforeMovesWholeDays() {
        // The 23:30 time does not carry into another day: Feb 28 plus two days in leap year 2016
        // is Mar 1, and only the date part comes back.
        assertEquals("2016-03-01", DateUtils.getDateAfterOrBefore("2016-02-28 23:30:00", 2));
        assertEquals("2015-12-31", DateUtils.getDateAfterOrBefore("2016-01-01", -1));
    }

    @Test
    public void formatsConvertAndBadTextGivesNothing() {
        assertEquals("01-05 21:30", TimeUtils.changeDateFormat("2016-01-05 21:30", FMT, "MM-dd HH:mm"));
        assertEquals("2016-01-05", TimeUtils.changeDateFormat("2016-01-05 21:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Text that fits no pattern yields an empty string here, while parse on empty text yields
        // null.
        assertEquals("", TimeUtils.changeDateFormat("soon", FMT, "MM-dd HH:mm"));
        assertEquals("2016-01-05 21:30", DateUtils.format(DateUtils.parse("2016-01-05 21:30", FMT), FMT));
        // Parsing with a pattern shorter than the text must give the same Date as parsing the bare
        // date, so the trailing 08:00 has no effect on the result.
        assertEquals(TimeUtils.getDate("2016-01-05", "yyyy-MM-dd"), DateUtils.parse("2016-01-05 08:00", "yyyy-MM-dd"));
        assertNull(DateUtils.parse("", FMT));
    }
}
