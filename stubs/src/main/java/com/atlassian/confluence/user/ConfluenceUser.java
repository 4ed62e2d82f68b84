// Stand-in for the host's user: one instance a user name, made by the stand-in host.
package com.atlassian.confluence.user;

import com.atlassian.user.User;

public class ConfluenceUser implements User {
    private final String name;

    public ConfluenceUser(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
