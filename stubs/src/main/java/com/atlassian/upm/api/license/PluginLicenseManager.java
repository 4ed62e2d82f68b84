// Stand-in for the app store's licence manager: it holds no licence unless a test's own call installs one.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public class PluginLicenseManager {
    private PluginLicense license;

    public Option<PluginLicense> getLicense() {
        return Option.option(license);
    }

    public void installForTest(PluginLicense license) {
        this.license = license;
    }
}
