// Stand-in for the host's page, with its place in the page tree.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Page extends AbstractPage {
    private final List<Page> children = new ArrayList<>();

    public Page(long id, Space space, Page parent, String title, Date creationDate, Date lastModificationDate,
                ConfluenceUser lastModifier) {
        super(id, space, title, creationDate, lastModificationDate, lastModifier);
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * All pages below this one, as a new list the caller may change.
     */
    public List<Page> getDescendants() {
        List<Page> descendants = new ArrayList<>();
        for (Page child : children) {
            descendants.add(child);
            descendants.addAll(child.getDescendants());
        }
        return descendants;
    }
}
