/*
 * Makes host application services known to the plugin's Spring scanner: the class is scanned, and
 * each constructor parameter marked @ComponentImport is imported from the host so that other
 * scanned classes can take these services as constructor arguments. The constructor keeps no
 * references, so the class holds no state.
 */
package com.bh.ac;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import javax.inject.Inject;

@Scanned
public class ConfluenceImports {

    @Inject
    public ConfluenceImports(@ComponentImport PageManager pageManager,
                             @ComponentImport SpaceManager spaceManager,
                             @ComponentImport PluginLicenseManager pluginLicenseManager,
                             @ComponentImport TemplateRenderer templateRenderer,
                             @ComponentImport ActiveObjects activeObjects,
                             @ComponentImport PermissionManager permissionManager,
                             @ComponentImport SpaceLabelManager spaceLabelManager,
                             @ComponentImport HttpContext httpContext,
                             @ComponentImport SpacePermissionManager spacePermissionManager,
                             @ComponentImport UserAccessor userAccessor) {
        // Only declares the host components the plugin imports; nothing to store.
    }
}
