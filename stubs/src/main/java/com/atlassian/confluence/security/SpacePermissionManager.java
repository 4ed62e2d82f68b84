// Stand-in for the host's space permission manager: the granted space permissions, in memory.
package com.atlassian.confluence.security;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SpacePermissionManager {
    private final Set<Object> grants = new HashSet<>();

    public void grant(String permission, Space space, User user) {
        grants.add(Arrays.asList(permission, space, user));
    }

    public boolean hasPermission(String permission, Space space, User user) {
        return grants.contains(Arrays.asList(permission, space, user));
    }
}
