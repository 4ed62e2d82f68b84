// Stand-in for the host's space label manager: each space's team labels, in memory.
package com.atlassian.confluence.labels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceLabelManager {
    private final Map<String, List<String>> teamLabels = new HashMap<>();

    public void addTeamLabel(String spaceKey, String label) {
        teamLabels.computeIfAbsent(spaceKey, key -> new ArrayList<>()).add(label);
    }

    public List<String> getTeamLabelsOnSpace(String spaceKey) {
        return new ArrayList<>(teamLabels.getOrDefault(spaceKey, Collections.emptyList()));
    }
}
