/*
 * Adapts toolbar clicks to the activity's static handleBackClick, passing the activity captured in
 * create and the clicked view.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.view.View;

import com.example.ui.widget.toolbar.SToolBar;

final class ToolBarClickListener implements SToolBar.OnToolBarClickListener {
  /**
   * Kept for the listener's lifetime; every click goes to this same activity.
   */
  private final TestPaperV1Activity activity;

  private ToolBarClickListener(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static SToolBar.OnToolBarClickListener create(TestPaperV1Activity activity) {
    return new ToolBarClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    TestPaperV1Activity.handleBackClick(activity, v);
  }
}
