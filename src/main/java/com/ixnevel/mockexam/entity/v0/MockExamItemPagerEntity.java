package com.ixnevel.mockexam.entity.v0;

import java.util.List;

/**
 * One page of the home list. has_unfinished is 1 when the user has an unfinished paper.
 */
public class MockExamItemPagerEntity {

    public List<MockExamItemEntity> paper;
    public int isVip;
    public int has_unfinished;

    public MockExamItemPagerEntity() {
    }
}
