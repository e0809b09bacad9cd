/*
 * Holds the filter choices the get_query request returns: the list of study periods and the list
 * of video types.
 */
package com.ixnevel.corelib.entity;

import java.util.List;

/**
 * 学段与类型筛选条件
 */
public class StudySectionEntity {

    public List<StudySectionItemEntity> periods;
    public List<StudySectionItemEntity> types;

    public StudySectionEntity() {
    }
}
