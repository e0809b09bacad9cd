/*
 * Turns a click on the empty-state button of RecordsCompletedAdapter into a callback on that
 * adapter's context.
 */
package com.ixnevel.mockexam.adapter;

import android.view.View;

import com.ixnevel.corelib.callback.ExceptionViewCallBack;

final class RecordsCompletedClickListener implements View.OnClickListener {

  private final RecordsCompletedAdapter adapter;

  private RecordsCompletedClickListener(RecordsCompletedAdapter adapter) {
    this.adapter = adapter;
  }

  public static View.OnClickListener create(RecordsCompletedAdapter adapter) {
    return new RecordsCompletedClickListener(adapter);
  }

  @Override
  public void onClick(final View view) {
    // Forwards only when the context implements ExceptionViewCallBack, passing the view and the
    // code 2; otherwise the click does nothing.
    if (adapter.context instanceof ExceptionViewCallBack) {
      ((ExceptionViewCallBack) this.adapter.context).exceptionViewCallBack(view, 2);
    }
  }
}
