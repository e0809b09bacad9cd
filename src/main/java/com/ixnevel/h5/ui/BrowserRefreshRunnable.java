/*
 * Wraps a reloadPage call on a fixed controller in a Runnable, so code that only takes a Runnable
 * can trigger it later.
 */
package com.ixnevel.h5.ui;

/**
 * Holds one owner; each run calls BrowserController.reloadPage with it.
 */
final class BrowserRefreshRunnable implements Runnable {

  private final BrowserController owner;

  private BrowserRefreshRunnable(final BrowserController owner) {
    this.owner = owner;
  }

  /**
   * Each call returns a new instance; the private constructor leaves this as the only way to build
   * one.
   */
  public static Runnable create(final BrowserController owner) {
    return new BrowserRefreshRunnable(owner);
  }

  @Override
  public void run() {
    BrowserController.reloadPage(this.owner);
  }
}
