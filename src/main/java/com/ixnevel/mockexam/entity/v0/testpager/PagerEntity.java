/*
 * A plain record with no behaviour, reached through TestPaperEntity.pager; ids, timestamps, codes
 * and memo stay text, while the flags and counters are ints.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

/**
 * The paper's own record, filled by TestPaperParser from "pager" (snake_case keys for the
 * camelCase fields).
 */
public class PagerEntity {

    public String id;
    public String createId;
    public String created;
    public String updateId;
    public String updated;
    public int state;
    public int category;
    public int atype;
    public int stype;
    public String aname;
    public String areaCode;
    public int partyear;
    public int subject;
    public int period;
    public int semester;
    public String memo;
    public String download;
    public int etype;
    public int schoolId;
    public int auditing;
    public int isDel;
    /**
     * A whole number here, while AnswerPaperEntity and MockExamRecordsEntity keep totalScore as a
     * double.
     */
    public int totalScore;
    public int totalTime;
    public String appId;
    public int sort;

    public PagerEntity() {
    }
}
