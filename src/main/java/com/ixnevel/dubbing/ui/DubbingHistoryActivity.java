/*
 * A static starter plus a screen that reuses the shared dubbing page layout. The toolbar gets the
 * history title and a back action, and the text view shows the empty-history string.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.base.R;
import com.ixnevel.corelib.core.base.BaseActivity;

/**
 * 配音历史: nothing is handed to it, so it shows its title and the empty history.
 */
public class DubbingHistoryActivity extends BaseActivity {

    /**
     * No extras are sent, so the screen needs nothing from its caller.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DubbingHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_page);
        SToolBar toolBar = (SToolBar) findViewById(R.id.dubbing_page_tool_bar);
        toolBar.setCenterTxt(R.string.dubbing_history_title);
        // The left button only finishes, which returns to the screen that started this one.
        toolBar.setLeftClickListener(v -> finish());
        ((TextView) findViewById(R.id.dubbing_page_text)).setText(R.string.dubbing_history_empty);
    }
}
