package com.ixnevel.mockexam.entity.v0.answer;

/**
 * One question category of a paper. completed is 1 when answered and 0 when not.
 */
public class AnswerQuestionsEntity {

    public String name;
    public int completed;
    public String totalScore;
    public String score;

    public AnswerQuestionsEntity() {
    }
}
