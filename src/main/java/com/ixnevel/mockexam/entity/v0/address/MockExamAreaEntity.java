package com.ixnevel.mockexam.entity.v0.address;

/**
 * A city to pick papers by.
 */
public class MockExamAreaEntity {

    public String id;
    public String name;
    public boolean isSelect;

    public MockExamAreaEntity() {
    }
}
