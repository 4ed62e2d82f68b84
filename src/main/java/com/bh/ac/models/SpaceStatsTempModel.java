/*
 * Plain holder for one space's name, key, categories and four activity counts, set and read only
 * through its getters and setters. Unlike the stored SpaceStatsModel row, it has no total field,
 * so a total must be summed from the four counts by whoever needs it.
 */
package com.bh.ac.models;

import java.util.List;

public class SpaceStatsTempModel {
    private String spaceName;
    private String spaceKey;
    /**
     * Raw List, so any element type is accepted, and getCategories hands back the same list object
     * that was set, not a copy.
     */
    private List categories;
    private int createdPagesCount;
    private int editedPagesCount;
    private int createdBlogsCount;
    private int editedBlogsCount;

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public List getCategories() {
        return categories;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public int getCreatedPagesCount() {
        return createdPagesCount;
    }

    public void setCreatedPagesCount(int createdPagesCount) {
        this.createdPagesCount = createdPagesCount;
    }

    public int getEditedPagesCount() {
        return editedPagesCount;
    }

    public void setEditedPagesCount(int editedPagesCount) {
        this.editedPagesCount = editedPagesCount;
    }

    public int getCreatedBlogsCount() {
        return createdBlogsCount;
    }

    public void setCreatedBlogsCount(int createdBlogsCount) {
        this.createdBlogsCount = createdBlogsCount;
    }

    public int getEditedBlogsCount() {
        return editedBlogsCount;
    }

    public void setEditedBlogsCount(int editedBlogsCount) {
        this.editedBlogsCount = editedBlogsCount;
    }
}
