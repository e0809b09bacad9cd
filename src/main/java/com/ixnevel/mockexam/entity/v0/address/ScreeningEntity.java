package com.ixnevel.mockexam.entity.v0.address;

import java.util.List;

/**
 * 筛选条件: the user's chosen city ids (curCondition) and every province with its cities
 * (dicCondition).
 */
public class ScreeningEntity {

    public CurCondition curCondition;
    public DicCondition dicCondition;

    public ScreeningEntity() {
    }

    public static class CurCondition {
        public List<String> area;

        public CurCondition() {
        }
    }

    public static class DicCondition {
        public List<AreaEntity> area;

        public DicCondition() {
        }
    }
}
