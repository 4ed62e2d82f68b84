// Stand-in for the host's template renderer: renders as the host's template helper does.
package com.atlassian.templaterenderer;

import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class TemplateRenderer {
    public void render(String templateName, Map<String, Object> context, Writer writer) throws IOException {
        writer.write(VelocityUtils.getRenderedTemplate(templateName, context));
    }
}
