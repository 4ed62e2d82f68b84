// Stand-in for the host's blog post.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Date;

public class BlogPost extends AbstractPage {
    /**
     * Built only with every field given, whereas the host's blog post also has a no-argument
     * constructor.
     */
    public BlogPost(long id, Space space, String title, Date creationDate, Date lastModificationDate,
                    ConfluenceUser lastModifier) {
        super(id, space, title, creationDate, lastModificationDate, lastModifier);
    }
}
