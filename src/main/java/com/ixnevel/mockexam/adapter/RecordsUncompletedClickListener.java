/*
 * Turns a click on the empty-state button of RecordsUncompletedAdapter into a callback on that
 * adapter's context.
 */
package com.ixnevel.mockexam.adapter;

import android.view.View;

import com.ixnevel.corelib.callback.ExceptionViewCallBack;

final class RecordsUncompletedClickListener implements View.OnClickListener {

  private final RecordsUncompletedAdapter adapter;

  private RecordsUncompletedClickListener(RecordsUncompletedAdapter adapter) {
    this.adapter = adapter;
  }

  public static View.OnClickListener create(RecordsUncompletedAdapter adapter) {
    return new RecordsUncompletedClickListener(adapter);
  }

  @Override
  public void onClick(final View view) {
    // Forwards only when the context implements ExceptionViewCallBack, passing the view and the
    // code 2; any other context ignores the click.
    if (adapter.context instanceof ExceptionViewCallBack) {
      ((ExceptionViewCallBack) this.adapter.context).exceptionViewCallBack(view, 2);
    }
  }
}
