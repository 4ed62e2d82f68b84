/*
 * Web-item condition that shows its item when the current user is a system administrator, a
 * Confluence administrator, or holds the SETSPACEPERMISSIONS permission in the space taken from
 * the web context. The user comes from the thread-local authenticated user, not from the context,
 * and all three checks run before they are combined.
 */
package com.bh.ac.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;

public class MySpaceAdminCondition extends BaseConfluenceCondition {

    private SpacePermissionManager spacePermissionManager;
    private PermissionManager permissionManager;
    private UserAccessor userAccessor;

    public MySpaceAdminCondition(SpacePermissionManager spacePermissionManager,
                                 PermissionManager permissionManager,
                                 UserAccessor userAccessor) {
        this.spacePermissionManager = spacePermissionManager;
        this.permissionManager = permissionManager;
        this.userAccessor = userAccessor;
    }

    @Override
    protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {
        Space space = webInterfaceContext.getSpace();
        // Null for an anonymous viewer, and it is passed as is to every permission check.
        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        boolean isSystemAdmin = permissionManager.isSystemAdministrator(user);
        boolean isConfluenceAdmin = permissionManager.isConfluenceAdministrator(user);
        // SETSPACEPERMISSIONS is the space-administration permission key, checked against the
        // context's space.
        boolean hasPermission = spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", space, user);

        // Any one check is enough; a user who is neither kind of administrator but can set
        // permissions in this space still sees the item.
        return isSystemAdmin || isConfluenceAdmin || hasPermission;
    }
}
