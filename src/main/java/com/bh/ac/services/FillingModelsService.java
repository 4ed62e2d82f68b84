/*
 * Stores and reads per-space stats rows. @Transactional makes each call run inside an Active
 * Objects transaction.
 */
package com.bh.ac.services;

import com.atlassian.activeobjects.tx.Transactional;
import com.bh.ac.models.SpaceStatsModel;

import java.util.List;

@Transactional
public interface FillingModelsService {
    void createSpaceModel(String spaceName, String spaceKey, String category, int createdPages, int editedPages, int createdBlogs, int editedBlogs, int total);

    List<SpaceStatsModel> getAll();

    void deleteAll();

    List<SpaceStatsModel> getSpaceModels(String spaceKey);
}
