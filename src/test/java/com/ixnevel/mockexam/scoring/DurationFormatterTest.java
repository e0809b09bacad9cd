/*
 * Checks DurationFormatter's two output styles, and that the app's string resources load under
 * Robolectric.
 */
package com.ixnevel.mockexam.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {

    @Test
    public void appNameComesFromTheAaptBuiltResources() {
        // Reading app_name through the test application only works if the built resource table is
        // available to Robolectric.
        assertEquals("模考配音", RuntimeEnvironment.getApplication().getString(zty.composeaudio.R.string.app_name));
    }

    @Test
    public void answerHomeDurationAddsHoursFromOneHourUp() {
        // 3599 s stays as minutes and seconds, while 3725 s, which is 1 h 2 min 5 s, gains a
        // leading hour with a colon; 125.9 s shows as 02:05, so the fraction is dropped, not
        // rounded up.
        assertEquals("59分59秒", DurationFormatter.formatChinese(3599));
        assertEquals("01:02分05秒", DurationFormatter.formatChinese(3725));
        assertEquals("02:05", DurationFormatter.formatColon(125.9));
    }
}
