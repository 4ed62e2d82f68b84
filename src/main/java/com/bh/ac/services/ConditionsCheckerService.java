/*
 * Access checks made before a request is served: licence validity, space admin, and system or
 * Confluence admin.
 */
package com.bh.ac.services;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

public interface ConditionsCheckerService {
    boolean isLicenseOK();

    boolean isSpaceAdmin(Space space);

    boolean isSystemConfAdmin(ConfluenceUser confluenceUser);
}
