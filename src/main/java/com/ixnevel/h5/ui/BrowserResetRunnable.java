package com.ixnevel.h5.ui;

/**
 * Stateless, so one shared instance serves all callers; run calls BrowserController.stopPlay.
 */
final class BrowserResetRunnable implements Runnable {

  private static final BrowserResetRunnable instance = new BrowserResetRunnable();

  private BrowserResetRunnable() {
  }

  public static Runnable getInstance() {
    return BrowserResetRunnable.instance;
  }

  @Override
  public void run() {
    BrowserController.stopPlay();
  }
}
