/*
 * Where an old-format paper's answering resumes: the last problem's id.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

public class LastProblemEntity {

    public String id;

    public LastProblemEntity() {
    }
}
