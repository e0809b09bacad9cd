package com.ixnevel.h5.ui;

/**
 * The delay is fixed at creation; run passes owner and that delay to
 * BrowserController.endRecordOnTimeout.
 */
final class BrowserTimeoutRunnable implements Runnable {

  private final BrowserController owner;

  private final long delay;

  private BrowserTimeoutRunnable(final BrowserController owner, final long delay) {
    this.owner = owner;
    this.delay = delay;
  }

  public static Runnable create(final BrowserController owner, final long delay) {
    return new BrowserTimeoutRunnable(owner, delay);
  }

  @Override
  public void run() {
    BrowserController.endRecordOnTimeout(this.owner, this.delay);
  }
}
