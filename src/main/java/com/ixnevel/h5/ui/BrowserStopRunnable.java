package com.ixnevel.h5.ui;

/**
 * Stateless, so one shared instance is reused; run calls BrowserActivity.stopRecord.
 */
final class BrowserStopRunnable implements Runnable {

  private static final BrowserStopRunnable instance = new BrowserStopRunnable();

  private BrowserStopRunnable() {
  }

  public static Runnable getInstance() {
    return BrowserStopRunnable.instance;
  }

  @Override
  public void run() {
    BrowserActivity.stopRecord();
  }
}
