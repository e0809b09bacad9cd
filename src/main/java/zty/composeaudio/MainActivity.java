package zty.composeaudio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixnevel.dubbing.ui.DubbingFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamHomeFragment;

/**
 * The launcher: the mock exam list and the dubbing list as two tabs, one shown and the other
 * hidden.
 */
public class MainActivity extends FragmentActivity {

    private final Fragment[] tabs = {MockExamHomeFragment.newInstance(), DubbingFragment.newInstance()};
    private final int[] tabButtons = {R.id.tab_mock_exam, R.id.tab_dubbing};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew, so no saved fragments are restored beside them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content, tabs[0])
                .add(R.id.tab_content, tabs[1])
                .commit();
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            findViewById(tabButtons[i]).setOnClickListener(v -> showTab(tab));
        }
        showTab(0);
    }

    private void showTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            findViewById(tabButtons[i]).setSelected(i == tab);
            if (i == tab) {
                getSupportFragmentManager().beginTransaction().show(tabs[i]).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(tabs[i]).commit();
            }
        }
    }
}
