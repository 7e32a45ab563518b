/*
 * Checks that getSecond turns days and hours into seconds, for example 2 days into 172800, and
 * leaves other units unchanged.
 */
package rcm.lib.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeHelperTest {
    @Test
    public void daysAndHoursBecomeSecondsAndOtherFormatsStayUnchanged() {
        assertEquals(172800L, TimeHelper.getSecond(2, 'd'));
        assertEquals(10800L, TimeHelper.getSecond(3, 'h'));
        assertEquals(5L, TimeHelper.getSecond(5, 'm'));
    }
}
