/*
 * Web-item condition that shows its item only while the plugin has a license and that license
 * reports no error. shouldDisplay ignores the web context and defers to licenseOK.
 */
package com.bh.ac.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

public class MyLicenseCondition extends BaseConfluenceCondition {

    private final PluginLicenseManager pluginLicenseManager;

    public MyLicenseCondition(PluginLicenseManager pluginLicenseManager) {
        this.pluginLicenseManager = pluginLicenseManager;
    }

    @Override
    protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {
        return licenseOK();
    }

    private boolean licenseOK() {
        // An absent license fails first, so the get() below is reached only when a license exists.
        if (!pluginLicenseManager.getLicense().isDefined()) {
            return false;
        }
        // A license that exists but carries an error, such as an expired one, also hides the item.
        if (((PluginLicense) pluginLicenseManager.getLicense().get()).getError().isDefined()) {
            return false;
        }
        return true;
    }
}
