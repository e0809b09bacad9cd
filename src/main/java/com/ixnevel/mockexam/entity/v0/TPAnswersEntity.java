package com.ixnevel.mockexam.entity.v0;

/**
 * One submitted answer: the problem's id and the answer given, "" when none was given (a form
 * field can't be null).
 */
public class TPAnswersEntity {

    public String problemId;
    public String result = "";

    public TPAnswersEntity() {
    }
}
