package com.ixnevel.h5.ui;

import org.json.JSONObject;

/**
 * Keeps the JSONObject reference it was given, not a copy. Run passes owner and result to
 * BrowserController.sendRecordResult.
 */
final class BrowserJsonRunnable implements Runnable {

  private final BrowserController owner;

  private final JSONObject result;

  private BrowserJsonRunnable(final BrowserController owner, final JSONObject result) {
    this.owner = owner;
    this.result = result;
  }

  public static Runnable create(final BrowserController owner, final JSONObject result) {
    return new BrowserJsonRunnable(owner, result);
  }


  @Override
  public void run() {
    BrowserController.sendRecordResult(this.owner, this.result);
  }
}
