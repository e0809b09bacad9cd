package com.ixnevel.h5.ui;

/**
 * Captures owner and message at creation; every run passes those same values to
 * BrowserController.loadRequestedUrl.
 */
final class BrowserLoadUrlRunnable implements Runnable {

  private final BrowserController owner;

  private final String message;

  private BrowserLoadUrlRunnable(final BrowserController owner, final String message) {
    this.owner = owner;
    this.message = message;
  }

  public static Runnable create(final BrowserController owner, final String message) {
    return new BrowserLoadUrlRunnable(owner, message);
  }

  @Override
  public void run() {
    BrowserController.loadRequestedUrl(this.owner, this.message);
  }
}
