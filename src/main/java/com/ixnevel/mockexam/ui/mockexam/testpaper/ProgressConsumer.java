/*
 * Adapts one RxJava Consumer onto the static TestPaperActivity.handlePlaybackTick, so that handler
 * can be subscribed without a lambda. The activity, entity and view are fixed when the object is
 * built and reused on every emission.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

/**
 * Forwards each received value, with the held activity, entity and view, to handlePlaybackTick.
 */
final class ProgressConsumer implements io.reactivex.functions.Consumer{
  private final TestPaperActivity activity;
  private final TestPaperEntity entity;
  private final View view;

  private ProgressConsumer(TestPaperActivity activity, TestPaperEntity entity, View view) {
    this.activity = activity;
    this.entity = entity;
    this.view = view;
  }

  /**
   * Returns the raw Consumer interface, so callers can subscribe it directly without knowing this
   * class.
   */
  public static io.reactivex.functions.Consumer create(TestPaperActivity activity, TestPaperEntity entity, View view) {
    return new ProgressConsumer(activity, entity, view);
  }

  /**
   * Each emitted value must be an Integer; any other type fails the cast with ClassCastException,
   * which accept throws to the stream.
   */
  @Override public void accept(Object value) throws Exception {
    TestPaperActivity.handlePlaybackTick(activity, entity, view, (Integer) value);
  }
}
