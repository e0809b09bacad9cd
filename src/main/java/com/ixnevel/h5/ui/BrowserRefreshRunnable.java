package com.ixnevel.h5.ui;

/**
 * Holds one owner; each run calls BrowserController.access$4500 with it.
 */
final class BrowserRefreshRunnable implements Runnable {

  private final BrowserController owner;

  private BrowserRefreshRunnable(final BrowserController owner) {
    this.owner = owner;
  }

  public static Runnable create(final BrowserController owner) {
    return new BrowserRefreshRunnable(owner);
  }

  @Override
  public void run() {
    BrowserController.access$4500(this.owner);
  }
}
