package com.ixnevel.mockexam.listener;

/**
 * The end of a recording as SpeechEvaluator reports it; a non-zero code means it failed.
 */
public interface RecordListener {

    void onRecordEnd(int code, String msg);
}
