package com.ixnevel.h5.ui;

import android.view.View;

/**
 * Bound to one owner; every click passes that owner and the clicked view to
 * BrowserController.handleShareClick.
 */
final class BrowserShareClickListener implements View.OnClickListener {

  private final BrowserController owner;

  private BrowserShareClickListener(final BrowserController owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(final BrowserController owner) {
    return new BrowserShareClickListener(owner);
  }

  @Override
  public void onClick(final View view) {
    BrowserController.handleShareClick(this.owner, view);
  }
}
