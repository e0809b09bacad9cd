/*
 * Starts MainActivity against the stub server and checks three things. The first tab shows the
 * exam list the server sends. Tapping the dubbing tab hides that tab and shows the second. The
 * stub Tracker then holds exactly one hit, the screen view of the shown tab.
 */
package zty.composeaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.AnalyticsApplication;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.mockexam.R;
import com.tencent.bugly.CrashModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends HostTestCase {

    @Test
    public void startsOnTheMockExamListFromTheServerAndSwitchesTabs() {
        // A process has one application; each test here has a new one, so the agent is made anew.
        ReflectionHelpers.setStaticField(AnalyticsEventAgent.class, "intence", null);
        AnalyticsApplication application = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        // The build is debuggable, so the start leaves crash reporting off.
        assertTrue(MobileUtil.isApkDebugable(application));
        // The activity has not started yet, so this checks only what the application's own start
        // did.
        assertFalse(CrashModule.getInstance().hasInitialized());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView exams = (RecyclerView) tabs.get(0).getView().findViewById(R.id.recycler_view);
        // Waits up to 15 s until the exam list has more than one row attached, which means the
        // server's answer has been bound.
        pump(15000, () -> exams.getChildCount() > 1);

        TextView firstTitle = (TextView) exams.getChildAt(0).findViewById(R.id.title);
        assertEquals("南京市中考英语听说模拟卷（一）", firstTitle.getText().toString());
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());

        activity.findViewById(zty.composeaudio.R.id.tab_dubbing).performClick();
        pump(1000, () -> tabs.get(0).isHidden());
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());

        // The shown tab's screen view carries the user that the list's first load fetched.
        Map<String, String> hit = new HashMap<>();
        // Flattened name/value pairs of the one expected hit. "&cd" is the screen name that the
        // stub Tracker adds to every hit it is sent.
        String[] pairs = {"&t", "screenview", "&cd", "配音", "&cd1", "10001", "&cd2", "3001", "&cd3", "9",
                "&cd4", "4001", "&cd5", "0", "&cd6", "student", "&cd7", "1.0", "&cd8", "official"};
        for (int i = 0; i < pairs.length; i += 2) {
            hit.put(pairs[i], pairs[i + 1]);
        }
        // The whole list is compared, so any other hit, such as one for the first tab, fails the
        // test.
        assertEquals(java.util.Collections.singletonList(hit), application.getDefaultTracker().getHits());
    }
}
