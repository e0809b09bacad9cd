package com.ixnevel.h5.ui;

/**
 * Holds one owner; each run calls BrowserController.access$4700 with it.
 */
final class BrowserReleaseRunnable implements Runnable {

  private final BrowserController owner;

  private BrowserReleaseRunnable(final BrowserController owner) {
    this.owner = owner;
  }

  public static Runnable create(final BrowserController owner) {
    return new BrowserReleaseRunnable(owner);
  }

  @Override
  public void run() {
    BrowserController.access$4700(this.owner);
  }
}
