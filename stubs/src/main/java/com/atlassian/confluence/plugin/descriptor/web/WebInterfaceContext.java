// Stand-in for the host's context of a web item: the current space.
package com.atlassian.confluence.plugin.descriptor.web;

import com.atlassian.confluence.spaces.Space;

public class WebInterfaceContext {
    private final Space space;

    public WebInterfaceContext(Space space) {
        this.space = space;
    }

    public Space getSpace() {
        return space;
    }
}
