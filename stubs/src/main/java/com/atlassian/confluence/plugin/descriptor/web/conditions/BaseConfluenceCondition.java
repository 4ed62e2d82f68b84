// Stand-in for the host's base of web item conditions.
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.spaces.Space;

public abstract class BaseConfluenceCondition {
    /**
     * The host asks a condition through shouldDisplay with a context map, while this entry takes
     * only the current space.
     */
    public boolean isShown(Space currentSpace) {
        return shouldDisplay(new WebInterfaceContext(currentSpace));
    }

    protected abstract boolean shouldDisplay(WebInterfaceContext webInterfaceContext);
}
