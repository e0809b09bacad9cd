package com.ixnevel.mockexam.entity.v0.testpager;

/**
 * The answer of "start exam". reTime: seconds left, 0 or less when the whole time is left;
 * resultEndTime: when the task closes; startQuestionId (new papers) and lastProblem (old papers):
 * where answering goes on.
 */
public class StartTestPagerEntity {

    public int reTime;
    public String resultEndTime;
    public String startQuestionId;
    public LastProblemEntity lastProblem;

    public StartTestPagerEntity() {
    }
}
