// Stand-in for the host's page macro type.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {
    /**
     * Each enum holds one constant here, while the host's also offer PLAIN_TEXT and RICH_TEXT
     * bodies and INLINE output.
     */
    enum BodyType { NONE }

    enum OutputType { BLOCK }

    String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException;

    BodyType getBodyType();

    OutputType getOutputType();
}
