package zty.composeaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnevel.mockexam.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainActivityTest extends HostTestCase {

    @Test
    public void startsOnTheMockExamListFromTheServerAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView exams = (RecyclerView) tabs.get(0).getView().findViewById(R.id.recycler_view);
        pump(15000, () -> exams.getChildCount() > 1);

        TextView firstTitle = (TextView) exams.getChildAt(0).findViewById(R.id.title);
        assertEquals("南京市中考英语听说模拟卷（一）", firstTitle.getText().toString());
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());

        activity.findViewById(zty.composeaudio.R.id.tab_dubbing).performClick();
        pump(1000, () -> tabs.get(0).isHidden());
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());
    }
}
