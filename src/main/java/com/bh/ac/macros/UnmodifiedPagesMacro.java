/*
 * Confluence macro that renders, as a block, the pages under a root page that the viewer may see
 * and that were last modified before a cutoff date. The root page and cutoff come from the same
 * parameters and defaults as the modified-pages macro: space-key with page-title, else the current
 * content, and last-edit-date, else seven days ago. The license check picks the template, and the
 * filtered list goes to Velocity.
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
import com.bh.ac.services.ConditionsCheckerService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Scanned
public class UnmodifiedPagesMacro implements Macro {

    private final PageManager pageManager;
    private final ConditionsCheckerService conditionsCheckerService;

    public UnmodifiedPagesMacro(PageManager pageManager,
                                ConditionsCheckerService conditionsCheckerService) {
        this.pageManager = pageManager;
        this.conditionsCheckerService = conditionsCheckerService;
    }

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {

        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        // The template is chosen up front, and the page list below is computed whichever template
        // results.
        String TEMPLATE = getTemplate();
        String dateFromParams = params.get("last-edit-date");
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate resultDateFromParams;

        if (dateFromParams != null) {
            // The pattern needs two-digit day and month and a four-digit year separated by
            // slashes. Other text throws DateTimeParseException out of execute.
            resultDateFromParams = LocalDate.parse(dateFromParams, dateTimeFormatter);
        } else {
            // The default cutoff is seven days before today in the server's zone.
            resultDateFromParams = LocalDate.now().minusDays(7);
        }

        Page parentPage;
        if (params.get("space-key") != null && params.get("page-title") != null) {
            // Used only when both keys are given; otherwise the page whose rendering runs the
            // macro is the root.
            parentPage = pageManager.getPage(params.get("space-key"), params.get("page-title"));
        } else {
            parentPage = pageManager.getPage(conversionContext.getEntity().getId());
        }
        // No such page leaves the list empty.
        List<Page> pageDescendants = new ArrayList<>();
        if (parentPage != null) {
            // The root page joins its descendants so it is filtered like any other page.
            pageDescendants = parentPage.getDescendants();
            pageDescendants.add(parentPage);
        }

        List<Page> unmodifiedPages = new ArrayList<>();
        ConfluenceUser viewer = AuthenticatedUserThreadLocal.get();
        PermissionManager permissionManager = getPermissionManager();
        for (Page page : pageDescendants) {
            // Pages hidden from the viewer are skipped and never reach the template.
            if (!permissionManager.hasPermission(viewer, Permission.VIEW, page)) {
                continue;
            }
            Date modificationDate = page.getLastModificationDate();
            LocalDate modificationLocalDate =
                    modificationDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

            // Strictly before: a page edited on the cutoff day itself is excluded. With the
            // default cutoff, a page edited exactly seven days ago appears in neither this list
            // nor the modified-pages list.
            if (modificationLocalDate.isBefore(resultDateFromParams)) {
                unmodifiedPages.add(page);
            }
        }
        context.put("unmodifiedPages", unmodifiedPages);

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
     * Resolved by name from the static container on each call rather than through the constructor.
     */
    private static PermissionManager getPermissionManager() {
        return (PermissionManager) ContainerManager.getComponent("permissionManager");
    }

    private String getTemplate() {
        if (!conditionsCheckerService.isLicenseOK()) {
            return "templates/no-license.vm";
        }
        return "templates/unmodified-pages-template.vm";
    }
}
