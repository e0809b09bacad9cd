/*
 * Wraps a backToNative call on a fixed controller in a Runnable, for code that accepts a Runnable
 * and runs it later.
 */
package com.ixnevel.h5.ui;

/**
 * Holds one owner; each run calls BrowserController.backToNative with it.
 */
final class BrowserReleaseRunnable implements Runnable {

  private final BrowserController owner;

  private BrowserReleaseRunnable(final BrowserController owner) {
    this.owner = owner;
  }

  /**
   * Each call returns a new instance; the private constructor leaves this as the only way to build
   * one.
   */
  public static Runnable create(final BrowserController owner) {
    return new BrowserReleaseRunnable(owner);
  }

  @Override
  public void run() {
    BrowserController.backToNative(this.owner);
  }
}
