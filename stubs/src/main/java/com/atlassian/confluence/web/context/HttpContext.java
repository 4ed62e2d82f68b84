// Stand-in for the host's access to the request being served; the stand-in host sets it.
package com.atlassian.confluence.web.context;

import javax.servlet.http.HttpServletRequest;

public class HttpContext {
    private HttpServletRequest request;

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }
}
