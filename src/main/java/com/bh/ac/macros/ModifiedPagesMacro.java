/*
 * Confluence macro that renders, as a block, the pages under a root page that the viewer may see
 * and that were last modified after a cutoff date. The root is the page named by space-key and
 * page-title when both are given, else the content holding the macro. The cutoff is last-edit-date
 * in dd/MM/yyyy form, or seven days before today by default. ConditionsCheckerService picks the
 * template by license state, and the license flag and filtered list go to Velocity.
 */
package com.bh.ac.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.bh.ac.services.ConditionsCheckerService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Scanned
public class ModifiedPagesMacro implements Macro {

    private final PageManager pageManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final ConditionsCheckerService conditionsCheckerService;

    public ModifiedPagesMacro(PageManager pageManager, PluginLicenseManager pluginLicenseManager,
                              ConditionsCheckerService conditionsCheckerService) {
        this.pageManager = pageManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.conditionsCheckerService = conditionsCheckerService;
    }

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {

        // The template is picked before any page work, and the rest of the method runs the same
        // way whichever template is used.
        String TEMPLATE = getTemplate();
        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        context.put("licenseOK", conditionsCheckerService.isLicenseOK());

        String dateFromParams = params.get("last-edit-date");
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate resultDateFromParams;
        if (dateFromParams != null) {
            // Text that is not a two-digit day, two-digit month and four-digit year joined by
            // slashes throws DateTimeParseException, which is not caught here.
            resultDateFromParams = LocalDate.parse(dateFromParams, dateTimeFormatter);
        } else {
            // The default cutoff is today in the server zone minus seven days.
            resultDateFromParams = LocalDate.now().minusDays(7);
        }

        Page parentPage;
        // Both keys must be present; when only one is given, the macro falls back to the content
        // it is rendered on.
        if (params.get("space-key") != null && params.get("page-title") != null) {
            parentPage = pageManager.getPage(params.get("space-key"), params.get("page-title"));
        } else {
            parentPage = pageManager.getPage(conversionContext.getEntity().getId());
        }
        // No such page leaves the list empty.
        List<Page> pageDescendants = new ArrayList<>();
        if (parentPage != null) {
            // The root page is appended to its descendants so it goes through the same permission
            // and date checks.
            pageDescendants = parentPage.getDescendants();
            pageDescendants.add(parentPage);
        }

        List<Page> modifiedPages = new ArrayList<>();
        ConfluenceUser viewer = AuthenticatedUserThreadLocal.get();
        PermissionManager permissionManager = getPermissionManager();
        for (Page page : pageDescendants) {
            // Pages the viewer cannot view are left out of the rendered list.
            if (!permissionManager.hasPermission(viewer, Permission.VIEW, page)) {
                continue;
            }
            Date modificationDate = page.getLastModificationDate();
            // The timestamp becomes a calendar date in the server's default zone, so the
            // comparison is by day and time of day is ignored.
            LocalDate modificationLocalDate =
                    modificationDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

            // Strictly after: with a cutoff day D, a page edited on D is left out and one edited
            // on D plus one is kept.
            if (modificationLocalDate.isAfter(resultDateFromParams)) {
                modifiedPages.add(page);
            }
        }
        context.put("modifiedPages", modifiedPages);

        return VelocityUtils.getRenderedTemplate(TEMPLATE, context);
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    @Override
    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }

    /**
     * Looked up by name from the static container on every execute call instead of being injected.
     */
    private static PermissionManager getPermissionManager() {
        return (PermissionManager) ContainerManager.getComponent("permissionManager");
    }

    private String getTemplate() {
        if (!conditionsCheckerService.isLicenseOK()) {
            return "templates/no-license.vm";
        } else {
            return "templates/modified-pages-template.vm";
        }
    }
}
