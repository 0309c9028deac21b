/*
 * Checks two text rules of MyUtils with fixed cases: how long ago a timestamp string was, and the
 * shortening of visit counts into K and M forms.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;

import com.aj.currentadda.utils.MyUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rules the news rows show: how long ago a date was, and shortened visit counts. */
public class FormatRulesTest extends AppTestBase {

    private static String ago(long seconds) {
        // The timestamp is written in the default time zone. The extra seconds in the callers keep
        // each case clear of a unit boundary; for example, 3 * 3600 + 10 is 10810 seconds, just
        // over three hours.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void relativeDatesAndVisitCounts() {
        assertEquals("just now", MyUtils.timestampToJavaDate(ago(5), "ago"));
        assertEquals("1 minute ago", MyUtils.timestampToJavaDate(ago(90), "ago"));
        assertEquals("3 hours ago", MyUtils.timestampToJavaDate(ago(3 * 3600 + 10), "ago"));
        assertEquals("2 days ago", MyUtils.timestampToJavaDate(ago(2 * 86400 + 10), "ago"));
        // Text that does not parse as a date is returned unchanged.
        assertEquals("not a date", MyUtils.timestampToJavaDate("not a date", "ago"));

        assertEquals("950", MyUtils.formatNumber("950"));
        // Counts keep one decimal: 1500 gives 1.5K and 1200345 gives 1.2M. 2000000 drops the zero
        // decimal and gives 2M, and an empty string stays empty.
        assertEquals("1.5K", MyUtils.formatNumber("1500"));
        assertEquals("1.2M", MyUtils.formatNumber("1200345"));
        assertEquals("2M", MyUtils.formatNumber("2000000"));
        assertEquals("", MyUtils.formatNumber(""));
    }
}
