/*
 * Deferred task that hands a list, captured at creation, to the activity's replaceItems when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import java.util.ArrayList;

final class SubmitListRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  /**
   * Stored by reference, so changes made to the list before run are what replaceItems receives.
   */
  private final ArrayList list;

  private SubmitListRunnable(TestPaperV1Activity activity, ArrayList list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(TestPaperV1Activity activity, ArrayList list) {
    return new SubmitListRunnable(activity, list);
  }

  @Override
  public void run() {
    TestPaperV1Activity.replaceItems(activity, list);
  }
}
