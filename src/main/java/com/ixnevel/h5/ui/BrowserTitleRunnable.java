package com.ixnevel.h5.ui;

/**
 * Captures owner and message at creation; every run passes exactly those to
 * BrowserController.updateBar.
 */
final class BrowserTitleRunnable implements Runnable {

  private final BrowserController owner;

  private final String message;

  private BrowserTitleRunnable(final BrowserController owner, final String message) {
    this.owner = owner;
    this.message = message;
  }

  public static Runnable create(final BrowserController owner, final String message) {
    return new BrowserTitleRunnable(owner, message);
  }

  @Override
  public void run() {
    BrowserController.updateBar(this.owner, this.message);
  }
}
