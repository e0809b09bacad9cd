package com.ixnevel.mockexam.entity.v0.answer;

/**
 * totalTime in seconds; nowTime is the server's time as text; vipNeed is 1 when only VIP users may
 * answer again; myScore is the user's score as text.
 */
public class AnswerPaperEntity {

    public String id;
    public String aname;
    public int totalTime;
    public int totalQuestion;
    public String nowTime;
    public int category;
    public int vipNeed;
    public double totalScore;
    public String myScore;

    public AnswerPaperEntity() {
    }
}
