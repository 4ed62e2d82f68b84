// Stand-in for the host's permission manager: administrators and page view restrictions, in memory.
package com.atlassian.confluence.security;

import com.atlassian.user.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionManager {
    private final Set<User> systemAdministrators = new HashSet<>();
    private final Set<User> confluenceAdministrators = new HashSet<>();
    private final Map<Object, Set<User>> viewers = new HashMap<>();

    public void addSystemAdministrator(User user) {
        systemAdministrators.add(user);
    }

    public void addConfluenceAdministrator(User user) {
        confluenceAdministrators.add(user);
    }

    /**
     * From now on only the given users, added by further calls, may view the target.
     */
    public void restrictView(Object target, User user) {
        viewers.computeIfAbsent(target, key -> new HashSet<>()).add(user);
    }

    public boolean hasPermission(User user, Permission permission, Object target) {
        return permission == Permission.VIEW && (!viewers.containsKey(target) || viewers.get(target).contains(user));
    }

    public boolean isSystemAdministrator(User user) {
        return systemAdministrators.contains(user);
    }

    public boolean isConfluenceAdministrator(User user) {
        return confluenceAdministrators.contains(user);
    }
}
