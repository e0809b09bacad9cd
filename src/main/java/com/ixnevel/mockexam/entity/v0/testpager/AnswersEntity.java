/*
 * One element of an old-format paper's answer or skey_point array.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

public class AnswersEntity {

    public String text;
    public String answer;

    public AnswersEntity() {
    }
}
