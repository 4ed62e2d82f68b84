/*
 * Shows activity stats across every non-personal space, for system or Confluence admins with a
 * valid licence only. GET clears stored rows and shows a date form. POST stores one row per
 * non-personal space, using its team labels as the category, then renders every stored row. The
 * date window works as in the space-level servlet: both ends are strict and the to-day itself is
 * excluded. When the access check fails, nothing is written to the response.
 */
package com.bh.ac.servlets;

import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.bh.ac.services.ConditionsCheckerService;
import com.bh.ac.services.FillingModelsService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Scanned
public class SpaceStatsAdminServlet extends HttpServlet {

    private final SpaceManager spaceManager;
    private final TemplateRenderer templateRenderer;
    private final FillingModelsService fillingModelsService;
    private final PageManager pageManager;
    private final PermissionManager permissionManager;
    private final SpaceLabelManager spaceLabelManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final ConditionsCheckerService conditionsCheckerService;

    public SpaceStatsAdminServlet(SpaceManager spaceManager, TemplateRenderer templateRenderer, FillingModelsService fillingModelsService, PageManager pageManager, PermissionManager permissionManager, SpaceLabelManager spaceLabelManager, PluginLicenseManager pluginLicenseManager, ConditionsCheckerService conditionsCheckerService) {
        this.spaceManager = spaceManager;
        this.templateRenderer = templateRenderer;
        this.fillingModelsService = fillingModelsService;
        this.pageManager = pageManager;
        this.permissionManager = permissionManager;
        this.spaceLabelManager = spaceLabelManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.conditionsCheckerService = conditionsCheckerService;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Space admins without system or Confluence admin rights fail this check and get an empty
        // response.
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

            final Map<String, Object> context = new HashMap<>();
            // Wipes all stored rows before the form is shown.
            fillingModelsService.deleteAll();
            context.put("contextPath", request.getContextPath());
            templateRenderer.render("templates/spaces-admin-menu-form.vm", context, response.getWriter());
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            final Map<String, Object> context = new HashMap<>();
            String from = request.getParameter("date-from");
            String to = request.getParameter("date-to");
            // Each date parses to midnight at the start of its day, in the server's default time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date dateFrom = null;
            Date dateTo = null;
            try {
                // Clearing comes before parsing, so a bad date renders an empty row list instead
                // of an earlier run's rows.
                fillingModelsService.deleteAll();
                dateFrom = simpleDateFormat.parse(from);
                dateTo = simpleDateFormat.parse(to);

                List<Space> allSpaces = spaceManager.getAllSpaces();
                for (Space space : allSpaces) {
                    // Personal spaces get no row at all, so they never appear in the results.
                    if (!space.isPersonal()) {
                        List<Page> createdPages = new ArrayList<>();
                        List<Page> editedPages = new ArrayList<>();
                        List<BlogPost> createdBlogs = new ArrayList<>();
                        List<BlogPost> editedBlogs = new ArrayList<>();

                        List<Page> spacePages = pageManager.getPages(space, true);
                        for (Page page : spacePages) {
                            // Strict on both ends: with from day A and to day B, only items
                            // created after midnight starting A and before midnight starting B
                            // count.
                            if (page.getCreationDate().after(dateFrom) && page.getCreationDate().before(dateTo)) {
                                createdPages.add(page);
                            }
                        }

                        // A page created and then edited inside the range is added here as well as
                        // to createdPages.
                        for (Page page : spacePages) {
                            if (page.getLastModificationDate().after(dateFrom) && page.getLastModificationDate().before(dateTo)) {
                                editedPages.add(page);
                            }
                        }

                        // The blog lookup only runs for spaces that pass the personal-space check.
                        List<BlogPost> spaceBlogs = pageManager.getBlogPosts(space, true);
                        if (spaceBlogs.size() > 0) {
                            for (BlogPost blogPost : spaceBlogs) {
                                if (blogPost.getCreationDate().after(dateFrom) && blogPost.getCreationDate().before(dateTo)) {
                                    createdBlogs.add(blogPost);
                                }
                            }

                            for (BlogPost blogPost : spaceBlogs) {
                                if (blogPost.getLastModificationDate().after(dateFrom) && blogPost.getLastModificationDate().before(dateTo)) {
                                    editedBlogs.add(blogPost);
                                }
                            }
                        }

                        // The category is the label collection's string form with every "[" and
                        // "]" removed, so a printed form [x, y] is stored as x, y. The total sums
                        // all four lists, so an item that is both created and edited in range
                        // counts twice.
                        fillingModelsService.createSpaceModel(space.getName(), space.getKey(), spaceLabelManager.getTeamLabelsOnSpace(space.getKey()).toString().replace("[", "").replace("]", ""), createdPages.size(), editedPages.size(), createdBlogs.size(), editedBlogs.size(), createdPages.size() + editedPages.size() + createdBlogs.size() + editedBlogs.size());
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // On a bad date the page still renders, with this message and no rows.
                context.put("error", "Enter both dates as yyyy-MM-dd.");
            }

            // No filtering here: every stored row is shown, one for each non-personal space
            // processed in this run.
            context.put("spaceModels", fillingModelsService.getAll());
            context.put("contextPath", request.getContextPath());
            templateRenderer.render("templates/spaces-admin-menu.vm", context, response.getWriter());
        }
    }
}
