/*
 * Plain mutable holder of a title and a description, the data ItemListAdapter puts into each row.
 */
package com.calvalix.smartsystemmonitor.model;

/**
 * One row of a detail list: a title and its description.
 */
public class Item {

    private String title;
    private String description;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public Item() {
    }

    public Item(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
