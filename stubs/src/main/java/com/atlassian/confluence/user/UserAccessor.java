// Stand-in for the host's user accessor; the plugin takes it but calls nothing on it.
package com.atlassian.confluence.user;

public class UserAccessor {
}
