package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View callbacks for the mock-exam paper screen, implemented by TestPaperV1Activity. There,
 * countdownPrepare, startRecordCountdown and showNetworkErrorAndWait sleep or wait on the calling
 * thread. Callers must therefore invoke them off the UI thread.
 */
public interface TestPaperV1View {
  /**
   * 刷新试卷
   */
  void refreshItems(ArrayList<Object> successEntityList);

  void showListenTip();

  void countdownPrepare(double listenCountDown);

  void startRecordCountdown(boolean isPartLast, double recordEndTime);

  void showListenRound(int time);

  void showSubmitting();

  void showFinishPaper();

  String getDownloadDir();

  void showNetworkErrorAndWait(String message, boolean isAutoListen);

  void showSubmitDone();

  /**
   * Both positions are inclusive adapter indexes.
   */
  void resetItemRange(int startPosition, int endPosition);

  /**
   * Both positions are inclusive adapter indexes and must lie inside the current item list.
   */
  HashMap<String, String> buildAnswerParams(int lastReadingPos, int currentReading);

  void showListenQuestion();

  void onCurrentIndexChanged(int mLastReadingPos,int currentReading);
}
