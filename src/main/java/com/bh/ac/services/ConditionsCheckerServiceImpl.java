/*
 * Answers the servlets' access questions. It reports whether the plugin licence is present and
 * free of errors, whether the current thread's user may set permissions on a space, and whether a
 * given user is a system or Confluence administrator. It keeps no state beyond the three injected
 * managers.
 */
package com.bh.ac.services;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.upm.api.license.PluginLicenseManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConditionsCheckerServiceImpl implements ConditionsCheckerService {
    private final PluginLicenseManager pluginLicenseManager;
    private final SpacePermissionManager spacePermissionManager;
    private final PermissionManager permissionManager;

    @Autowired
    public ConditionsCheckerServiceImpl(final PluginLicenseManager pluginLicenseManager, SpacePermissionManager spacePermissionManager, PermissionManager permissionManager) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.spacePermissionManager = spacePermissionManager;
        this.permissionManager = permissionManager;
    }


    /**
     * Returns false when no licence is installed, and also when a licence is present but carries
     * an error. getLicense is called a second time for the error check.
     */
    @Override
    public boolean isLicenseOK() {
        if (!pluginLicenseManager.getLicense().isDefined()) {
            return false;
        }

        if (pluginLicenseManager.getLicense().get().getError().isDefined()) {
            return false;
        }
        return true;
    }

    /**
     * The user is taken from the request thread, not from a parameter. Holding SETSPACEPERMISSIONS
     * on the space is what counts as space admin here.
     */
    @Override
    public boolean isSpaceAdmin(Space space) {
        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        return spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", space, user);
    }

    /**
     * Both checks always run before the OR, and either one being true is enough.
     */
    @Override
    public boolean isSystemConfAdmin(ConfluenceUser confluenceUser) {
        boolean isSystemAdmin = permissionManager.isSystemAdministrator(confluenceUser);
        boolean isConfAdmin = permissionManager.isConfluenceAdministrator(confluenceUser);

        return isConfAdmin || isSystemAdmin;
    }
}
