package com.ixnevel.h5.ui;

import org.json.JSONObject;

/**
 * Keeps the JSONObject reference it was given, not a copy. Run passes owner and params to
 * BrowserController.sendRecordResult.
 */
final class BrowserJsonRunnable implements Runnable {

  private final BrowserController owner;

  private final JSONObject params;

  private BrowserJsonRunnable(final BrowserController owner, final JSONObject params) {
    this.owner = owner;
    this.params = params;
  }

  public static Runnable create(final BrowserController owner, final JSONObject params) {
    return new BrowserJsonRunnable(owner, params);
  }


  @Override
  public void run() {
    BrowserController.sendRecordResult(this.owner, this.params);
  }
}
