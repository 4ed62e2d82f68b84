// Stand-in for the host's rendering context: the page a macro is rendered on.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.pages.AbstractPage;

public class ConversionContext {
    private final AbstractPage entity;

    public ConversionContext(AbstractPage entity) {
        this.entity = entity;
    }

    public AbstractPage getEntity() {
        return entity;
    }

    public String getSpaceKey() {
        return entity.getSpace().getKey();
    }
}
