// Stand-in for the host's page manager: the pages and blog posts the stand-in host was given, in memory.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageManager {
    private final Map<Long, AbstractPage> contents = new LinkedHashMap<>();

    public void addContent(AbstractPage content) {
        contents.put(content.getId(), content);
    }

    public Page getPage(long id) {
        AbstractPage content = contents.get(id);
        return content instanceof Page ? (Page) content : null;
    }

    public Page getPage(String spaceKey, String title) {
        for (Page page : getAll(Page.class, null)) {
            if (page.getSpace().getKey().equals(spaceKey) && page.getTitle().equals(title)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The stand-in keeps no old versions, so every page is current.
     */
    public List<Page> getPages(Space space, boolean currentOnly) {
        return getAll(Page.class, space);
    }

    /**
     * currentOnly is ignored here too, whereas the host's manager uses it to leave out old
     * versions.
     */
    public List<BlogPost> getBlogPosts(Space space, boolean currentOnly) {
        return getAll(BlogPost.class, space);
    }

    private <T extends AbstractPage> List<T> getAll(Class<T> type, Space space) {
        List<T> found = new ArrayList<>();
        for (AbstractPage content : contents.values()) {
            if (type.isInstance(content) && (space == null || content.getSpace() == space)) {
                found.add(type.cast(content));
            }
        }
        return found;
    }
}
