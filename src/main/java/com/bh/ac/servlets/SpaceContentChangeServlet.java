/*
 * Serves activity stats for one space, named by the "key" request parameter. GET clears stored
 * rows and shows a date form. POST counts that space's pages and blog posts created and last
 * modified in the range, stores one row, and renders the rows for that key. Both handlers need a
 * valid licence plus either the space-permission right or system or Confluence admin. When neither
 * holds, nothing is written to the response.
 */
package com.bh.ac.servlets;

import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.templaterenderer.TemplateRenderer;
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
public class SpaceContentChangeServlet extends HttpServlet {
    private final TemplateRenderer templateRenderer;
    private final HttpContext httpContext;
    private final FillingModelsService fillingModelsService;
    private final PageManager pageManager;
    private final SpaceManager spaceManager;
    private final SpacePermissionManager spacePermissionManager;
    private final ConditionsCheckerService conditionsCheckerService;

    public SpaceContentChangeServlet(final TemplateRenderer templateRenderer, HttpContext httpContext, FillingModelsService fillingModelsService, final PageManager pageManager, SpaceManager spaceManager, SpacePermissionManager spacePermissionManager, ConditionsCheckerService conditionsCheckerService) {
        this.templateRenderer = templateRenderer;
        this.httpContext = httpContext;
        this.fillingModelsService = fillingModelsService;
        this.pageManager = pageManager;
        this.spaceManager = spaceManager;
        this.spacePermissionManager = spacePermissionManager;
        this.conditionsCheckerService = conditionsCheckerService;
    }

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        // && binds tighter than ||, so this reads (licence and space admin) or (licence and
        // system/Confluence admin). A valid licence is therefore needed on either branch.
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSpaceAdmin(spaceManager.getSpace(httpContext.getRequest().getParameter("key")))
                || conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

            Space space = spaceManager.getSpace(httpContext.getRequest().getParameter("key"));
            ConfluenceUser user = AuthenticatedUserThreadLocal.get();
            // A user with SETSPACEPERMISSIONS on the space gets the form, and so does a system or
            // Confluence admin without that space permission, who passed the check above too.
            boolean isSpaceAdmin = spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", space, user)
                    || conditionsCheckerService.isSystemConfAdmin(user);
            if (isSpaceAdmin) {
                // Clears every stored row for all spaces, not just this one, each time the form is
                // shown.
                fillingModelsService.deleteAll();
                final Map<String, Object> context = new HashMap<>();
                context.put("key", request.getParameter("key"));
                context.put("contextPath", request.getContextPath());
                templateRenderer.render("templates/space-menu-form.vm", context, response.getWriter());
            }
        }
    }

    /**
     * Parses both dates and filters the space's pages and blog posts by strict date comparisons.
     * It then stores a single summary row and renders the rows stored under this space's key.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSpaceAdmin(spaceManager.getSpace(httpContext.getRequest().getParameter("key")))
                || conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            final Map<String, Object> context = new HashMap<>();
            String from = request.getParameter("date-from");
            String to = request.getParameter("date-to");
            // A yyyy-MM-dd value parses to midnight at the start of that day, in the server's
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Space space = spaceManager.getSpace(request.getParameter("key"));

            Date dateFrom = null;
            Date dateTo = null;
            try {
                // This runs before parsing, so a bad date leaves the table empty instead of
                // showing a row from an earlier run.
                fillingModelsService.deleteAll();
                dateFrom = simpleDateFormat.parse(from);
                dateTo = simpleDateFormat.parse(to);

                List<Page> createdPages = new ArrayList<>();
                List<Page> editedPages = new ArrayList<>();
                List<BlogPost> createdBlogs = new ArrayList<>();
                List<BlogPost> editedBlogs = new ArrayList<>();

                List<Page> spacePages = pageManager.getPages(space, true);
                List<BlogPost> spaceBlogs = pageManager.getBlogPosts(space, true);

                for (Page page : spacePages) {
                    // after and before are both strict, and dateTo is the start of its day. With
                    // from day A and to day B, an item counts only if created after midnight
                    // starting A and before midnight starting B. Anything made on day B itself is
                    // left out.
                    if (page.getCreationDate().after(dateFrom) && page.getCreationDate().before(dateTo)) {
                        createdPages.add(page);
                    }
                }

                // This is a second pass over the same list, so one page can land in both lists,
                // for example when it is created and later edited inside the range.
                for (Page page : spacePages) {
                    if (page.getLastModificationDate().after(dateFrom) && page.getLastModificationDate().before(dateTo)) {
                        editedPages.add(page);
                    }
                }

                // The size check only skips two loops that would do nothing anyway; the blog
                // counts stay zero either way.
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

                // Category is empty at space level. The total adds the four counts, so an item in
                // both the created and edited lists counts twice. Two new pages and one new blog,
                // each also edited in range, give 2+2+1+1=6.
                fillingModelsService.createSpaceModel(space.getName(), space.getKey(), "", createdPages.size(), editedPages.size(), createdBlogs.size(), editedBlogs.size(), createdPages.size() + editedPages.size() + createdBlogs.size() + editedBlogs.size());

            } catch (ParseException e) {
                // On a bad date the response still renders, with a message and no rows.
                e.printStackTrace();
                context.put("error", "Enter both dates as yyyy-MM-dd.");
            }

            // Keeps only rows whose key matches this space exactly, so another space's rows are
            // not shown.
            context.put("spaceModels", fillingModelsService.getSpaceModels(space.getKey()));
            context.put("key", space.getKey());
            context.put("contextPath", request.getContextPath());
            templateRenderer.render("templates/space-menu.vm", context, response.getWriter());
        }
    }
}
