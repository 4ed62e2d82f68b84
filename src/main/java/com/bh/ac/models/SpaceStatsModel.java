/*
 * Maps one stored row of per-space activity stats to the SSModels table through Active Objects. It
 * holds the space's name, key and category, four activity counts and their total. @Preload loads
 * every column whenever rows are fetched.
 */
package com.bh.ac.models;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Preload
@Table("SSModels")
public interface SpaceStatsModel extends Entity {
    void setSpaceName(String spaceName);

    String getSpaceName();

    void setSpaceKey(String spaceKey);

    String getSpaceKey();

    void setSpaceCategory(String spaceCategory);

    String getSpaceCategory();

    void setCreatedPages(int createdPages);

    int getCreatedPages();

    void setEditedPages(int editedPages);

    int getEditedPages();

    void setCreatedBlogs(int createdBlogs);

    int getCreatedBlogs();

    void setEditedBlogs(int editedBlogs);

    int getEditedBlogs();

    /**
     * Holds the sum of the four counts as passed in by the caller; nothing here recomputes it.
     */
    void setTotalNumbers(int totalNumbers);

    int getTotalNumbers();
}
