/*
 * One id and name pair from the filter lists, with an isSelect flag kept alongside.
 */
package com.ixnevel.corelib.entity;

public class StudySectionItemEntity {

    public String id;
    public String name;
    public boolean isSelect;

    public StudySectionItemEntity() {
    }
}
