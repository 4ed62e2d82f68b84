// Stand-in for the host's macro helpers: the default template context is a plain map.
package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

public class MacroUtils {
    public static Map<String, Object> defaultVelocityContext() {
        return new HashMap<>();
    }
}
