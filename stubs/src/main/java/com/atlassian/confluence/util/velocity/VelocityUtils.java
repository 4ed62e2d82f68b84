// Stand-in for the host's template helper: Velocity renders the template from the classpath.
package com.atlassian.confluence.util.velocity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class VelocityUtils {
    private static final VelocityEngine ENGINE = new VelocityEngine();

    static {
        ENGINE.setProperty("resource.loaders", "classpath");
        ENGINE.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        ENGINE.init();
    }

    /**
     * Renders with a bare engine that reads templates from the classpath only, not with the host's
     * configured Velocity engine.
     */
    public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
        StringWriter writer = new StringWriter();
        ENGINE.getTemplate(templateName, "UTF-8").merge(new VelocityContext(new HashMap<>(context)), writer);
        return writer.toString();
    }
}
