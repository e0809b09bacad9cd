package com.ixnevel.mockexam.entity.v0;

/**
 * One record of an unfinished or scored paper. exaEnddate is "yyyy-MM-dd HH:mm:s"; scoreStatus is
 * 0 while scoring and 1 or 2 once done; score is "-.-" when there is none.
 */
public class MockExamRecordsEntity {

    public String id;
    public String pagerId;
    public String taskId;
    public String astring;
    public String exaEnddate;
    public int scoreStatus;
    public String score;
    public double totalScore;

    public MockExamRecordsEntity() {
    }
}
