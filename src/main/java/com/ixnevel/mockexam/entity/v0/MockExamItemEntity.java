package com.ixnevel.mockexam.entity.v0;

/**
 * One paper of the home list. completed is "1" when answered; isVip (copied from the page) is 1 for
 * a VIP user; free is 1 for a paper anyone may answer.
 */
public class MockExamItemEntity {

    public String id;
    public String aname;
    public String tag;
    public String completed;
    public int isVip;
    public int free;

    public MockExamItemEntity() {
    }

    public boolean isCompleted() {
        return "1".equals(completed);
    }
}
