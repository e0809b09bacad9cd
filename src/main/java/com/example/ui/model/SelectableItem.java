package com.example.ui.model;

/**
 * A row of SelectableItemAdapter: its text and whether it is the chosen one.
 */
public class SelectableItem {
    public String title;
    public boolean selected;
}
