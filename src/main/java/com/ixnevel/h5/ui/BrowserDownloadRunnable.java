package com.ixnevel.h5.ui;

import com.ixnevel.corelib.entity.FileDownloadEntity;

/**
 * Captures the owner and the FileDownloadEntity at creation. Every run hands that same pair to
 * BrowserController.reportDownload.
 */
final class BrowserDownloadRunnable implements Runnable {

  private final BrowserController owner;

  private final FileDownloadEntity download;

  private BrowserDownloadRunnable(final BrowserController owner, final FileDownloadEntity download) {
    this.owner = owner;
    this.download = download;
  }

  public static Runnable create(final BrowserController owner, final FileDownloadEntity download) {
    return new BrowserDownloadRunnable(owner, download);
  }

  @Override
  public void run() {
    BrowserController.reportDownload(this.owner, this.download);
  }
}
