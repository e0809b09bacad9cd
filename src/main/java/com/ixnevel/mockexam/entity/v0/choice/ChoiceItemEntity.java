package com.ixnevel.mockexam.entity.v0.choice;

/**
 * One option. answer is the letter shown for it ("A", "B", ...).
 */
public class ChoiceItemEntity {

    public String pic;
    public String name;
    public String answer;
    public boolean isSelect;

    public ChoiceItemEntity() {
    }
}
