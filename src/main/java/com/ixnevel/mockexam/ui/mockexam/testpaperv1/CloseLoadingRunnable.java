/*
 * Stateless task that closes the loading dialog when run; getInstance hands out one shared
 * instance because the task captures no state.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.corelib.utils.DialogUtils;

final class CloseLoadingRunnable implements Runnable {
  private static final CloseLoadingRunnable instance = new CloseLoadingRunnable();

  private CloseLoadingRunnable() {
  }

  public static Runnable getInstance() {
    return instance;
  }

  @Override
  public void run() {
    DialogUtils.closeLoadingDialog();
  }
}
