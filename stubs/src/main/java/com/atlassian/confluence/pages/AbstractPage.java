// Stand-in for the host's content shared by pages and blog posts.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Date;

public abstract class AbstractPage {
    private final long id;
    private final Space space;
    private final String title;
    private final Date creationDate;
    private final Date lastModificationDate;
    private final ConfluenceUser lastModifier;

    /**
     * Everything is fixed at construction here, whereas the host's content is changed through
     * setters such as setTitle.
     */
    protected AbstractPage(long id, Space space, String title, Date creationDate, Date lastModificationDate,
                           ConfluenceUser lastModifier) {
        this.id = id;
        this.space = space;
        this.title = title;
        this.creationDate = creationDate;
        this.lastModificationDate = lastModificationDate;
        this.lastModifier = lastModifier;
    }

    public long getId() {
        return id;
    }

    public Space getSpace() {
        return space;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public ConfluenceUser getLastModifier() {
        return lastModifier;
    }
}
