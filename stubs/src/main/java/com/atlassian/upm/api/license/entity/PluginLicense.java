// Stand-in for the app store's licence of this plugin, with the error it may carry.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public class PluginLicense {
    private final String error;

    public PluginLicense(String error) {
        this.error = error;
    }

    public Option<String> getError() {
        return Option.option(error);
    }
}
