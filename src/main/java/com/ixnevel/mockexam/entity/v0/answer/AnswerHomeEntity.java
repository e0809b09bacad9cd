package com.ixnevel.mockexam.entity.v0.answer;

import java.util.List;

/**
 * A paper's answer home (and its report): the paper, its question categories and the user's VIP
 * flag (1 for VIP).
 */
public class AnswerHomeEntity {

    public AnswerPaperEntity paper;
    public List<AnswerQuestionsEntity> category;
    public int isVip;

    public AnswerHomeEntity() {
    }
}
