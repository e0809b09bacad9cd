package com.ixnevel.h5.ui;

import android.view.View;

/**
 * Bound to one owner; every click passes that owner and the clicked view to
 * BrowserController.handleCloseClick.
 */
final class BrowserCloseClickListener implements View.OnClickListener {

  private final BrowserController owner;

  private BrowserCloseClickListener(final BrowserController owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(final BrowserController owner) {
    return new BrowserCloseClickListener(owner);
  }

  @Override
  public void onClick(final View view) {
    BrowserController.handleCloseClick(this.owner, view);
  }
}
