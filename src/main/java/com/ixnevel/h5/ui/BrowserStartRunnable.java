package com.ixnevel.h5.ui;

/**
 * Stateless, so one shared instance is reused; run calls BrowserActivity.startEngineIfNotReady.
 */
final class BrowserStartRunnable implements Runnable {

  private static final BrowserStartRunnable instance = new BrowserStartRunnable();

  private BrowserStartRunnable() {

  }

  public static Runnable getInstance() {
    return BrowserStartRunnable.instance;
  }

  @Override
  public void run() {
    BrowserActivity.startEngineIfNotReady();
  }
}
