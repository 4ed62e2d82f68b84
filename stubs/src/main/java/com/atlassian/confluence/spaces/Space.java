// Stand-in for the host's space.
package com.atlassian.confluence.spaces;

public class Space {
    private final String key;
    private final String name;
    private final boolean personal;

    /**
     * isPersonal returns a flag fixed here, whereas the host's space derives it from its space
     * type.
     */
    public Space(String key, String name, boolean personal) {
        this.key = key;
        this.name = name;
        this.personal = personal;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isPersonal() {
        return personal;
    }
}
