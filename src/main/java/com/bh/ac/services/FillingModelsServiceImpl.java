/*
 * Keeps SpaceStatsModel rows through ActiveObjects. The servlets call deleteAll, then
 * createSpaceModel once per space, then getAll or getSpaceModels to render. All rows share one
 * table, so each deleteAll wipes them for every space at once.
 */
package com.bh.ac.services;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.bh.ac.models.SpaceStatsModel;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FillingModelsServiceImpl implements FillingModelsService {

    private final ActiveObjects activeObjects;

    @Autowired
    public FillingModelsServiceImpl(ActiveObjects activeObjects){
        this.activeObjects = activeObjects;
    }

    /**
     * create inserts the row first. The setters change the entity in memory, and save() writes
     * those values, so without save the new row would keep none of them.
     */
    @Override
    public void createSpaceModel(String spaceName, String spaceKey, String category, int createdPages, int editedPages, int createdBlogs, int editedBlogs, int total) {
        SpaceStatsModel spaceStatsModel = activeObjects.create(SpaceStatsModel.class);
        spaceStatsModel.setSpaceName(spaceName);
        spaceStatsModel.setSpaceKey(spaceKey);
        spaceStatsModel.setSpaceCategory(category);
        spaceStatsModel.setCreatedPages(createdPages);
        spaceStatsModel.setEditedPages(editedPages);
        spaceStatsModel.setCreatedBlogs(createdBlogs);
        spaceStatsModel.setEditedBlogs(editedBlogs);
        spaceStatsModel.setTotalNumbers(total);

        spaceStatsModel.save();
    }

    @Override
    public List<SpaceStatsModel> getAll() {
        return Lists.newArrayList(activeObjects.find(SpaceStatsModel.class));
    }

    /**
     * find with no query returns every row, and delete removes all of them in a single call.
     */
    @Override
    public void deleteAll() {
        SpaceStatsModel[] spaceStatsModels = activeObjects.find(SpaceStatsModel.class);
        if (spaceStatsModels != null) {
            activeObjects.delete(spaceStatsModels);
        }
    }

    /**
     * Loads every row and keeps those whose key equals spaceKey exactly, which is case-sensitive.
     * When no row matches, the result is an empty list, not null.
     */
    @Override
    public List<SpaceStatsModel> getSpaceModels(String spaceKey) {
        List<SpaceStatsModel> modelsWithKey = new ArrayList<>();

        for (SpaceStatsModel spaceStatsModel : getAll()) {
            if (spaceStatsModel.getSpaceKey().equals(spaceKey)) {
                modelsWithKey.add(spaceStatsModel);
            }
        }

        return modelsWithKey;
    }
}
