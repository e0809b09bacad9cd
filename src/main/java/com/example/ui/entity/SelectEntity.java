package com.example.ui.entity;

/**
 * One choice of a filter list.
 */
public class SelectEntity {
    public String id;
    public String name;
    public boolean isSelect;
}
