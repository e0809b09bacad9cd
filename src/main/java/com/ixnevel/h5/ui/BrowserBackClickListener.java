package com.ixnevel.h5.ui;

import android.view.View;

/**
 * Bound to one owner; every click passes that owner and the clicked view to
 * BrowserController.handleBackClick.
 */
final class BrowserBackClickListener implements View.OnClickListener {

  private final BrowserController owner;

  private BrowserBackClickListener(final BrowserController owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(final BrowserController owner) {
    return new BrowserBackClickListener(owner);
  }

  @Override
  public void onClick(final View view) {
    BrowserController.handleBackClick(this.owner, view);
  }
}
