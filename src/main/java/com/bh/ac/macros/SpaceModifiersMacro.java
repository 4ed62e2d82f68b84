/*
 * Confluence macro that renders the users who last modified a page in the space where the macro is
 * rendered. It loads that space's pages by the conversion context's space key and collects each
 * page's last modifier into a set. It then passes the set to a Velocity template chosen by license
 * state.
 */
package com.bh.ac.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.user.User;
import com.bh.ac.services.ConditionsCheckerService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Scanned
public class SpaceModifiersMacro implements Macro {

    private final PageManager pageManager;
    private final SpaceManager spaceManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final ConditionsCheckerService conditionsCheckerService;

    public SpaceModifiersMacro(PageManager pageManager,
                               SpaceManager spaceManager,
                               PluginLicenseManager pluginLicenseManager,
                               ConditionsCheckerService conditionsCheckerService) {
        this.pageManager = pageManager;
        this.spaceManager = spaceManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.conditionsCheckerService = conditionsCheckerService;
    }

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {

        String TEMPLATE = getTemplate();
        Map<String, Object> context = MacroUtils.defaultVelocityContext();

        // The true flag limits the list to current pages rather than historical versions.
        List<Page> spacePages = pageManager.getPages(spaceManager.getSpace(conversionContext.getSpaceKey()), true);
        Set<User> usersSet = new HashSet<>();
        for (Page page : spacePages) {
            // The set drops repeats, so a user who last edited ten pages appears once. Iteration
            // order is not defined, so the template sees users in no fixed order.
            usersSet.add(page.getLastModifier());
        }
        context.put("usersSet", usersSet);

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
     * License state affects only the template; the users set is built and put in the context
     * either way.
     */
    private String getTemplate() {
        if (conditionsCheckerService.isLicenseOK()) {
            return "templates/modifiers-template.vm";
        }
        return "templates/no-license.vm";
    }
}
