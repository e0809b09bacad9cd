package com.ixnevel.h5.ui;

import com.engine.EvaluateResult;

/**
 * Keeps the EvaluateResult reference given at creation. Every run passes owner and entity to
 * BrowserController.handleEvaluateEnd.
 */
final class BrowserDataRunnable implements Runnable {

  private final BrowserController owner;

  private final EvaluateResult entity;

  private BrowserDataRunnable(final BrowserController owner, final EvaluateResult entity) {
    this.owner = owner;
    this.entity = entity;
  }

  public static Runnable create(final BrowserController owner, final EvaluateResult entity) {
    return new BrowserDataRunnable(owner, entity);
  }

  @Override
  public void run() {
    BrowserController.handleEvaluateEnd(this.owner, this.entity);
  }
}
