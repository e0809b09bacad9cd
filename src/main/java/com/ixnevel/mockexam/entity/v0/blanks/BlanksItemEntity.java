package com.ixnevel.mockexam.entity.v0.blanks;

/**
 * One blank of a fill-in question; FillInTheBlanksView makes one row per item.
 */
public class BlanksItemEntity {

    public BlanksItemEntity() {
    }
}
