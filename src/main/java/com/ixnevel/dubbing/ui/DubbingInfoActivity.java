/*
 * startActivity carries a video key to the screen as an Intent extra. The screen shows that key
 * under the info title, in the same dubbing page layout the history screen uses.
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
 * 配音详情 of one video: shows the video key it was opened with.
 */
public class DubbingInfoActivity extends BaseActivity {

    /**
     * The key is private, so startActivity is the only shown way to put the value into the Intent.
     */
    private static final String EXTRA_VIDEO_KEY = "dubbing_info_a.video_key";

    public static void startActivity(Activity activity, String videoKey) {
        Intent intent = new Intent(activity, DubbingInfoActivity.class);
        // A null videoKey is stored as a null extra. onCreate then reads null, and the text view
        // shows nothing.
        intent.putExtra(EXTRA_VIDEO_KEY, videoKey);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_page);
        SToolBar toolBar = (SToolBar) findViewById(R.id.dubbing_page_tool_bar);
        toolBar.setCenterTxt(R.string.dubbing_info_title);
        toolBar.setLeftClickListener(v -> finish());
        ((TextView) findViewById(R.id.dubbing_page_text)).setText(getIntent().getStringExtra(EXTRA_VIDEO_KEY));
    }
}
