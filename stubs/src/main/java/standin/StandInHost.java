// Stand-in for the host program: loads the plugin as its descriptor declares and serves one request as one user.
package standin;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import net.java.ao.RawEntity;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds a fake site from text lines, registers stub host services as Spring singletons, scans
 * com.bh.ac for plugin components and migrates the entity classes listed in atlassian-plugin.xml,
 * then serves a single macro, servlet or web-item request as the named user.
 */
public class StandInHost {
    private final Map<String, ConfluenceUser> users = new HashMap<>();
    private final SpaceManager spaceManager = new SpaceManager();
    private final PageManager pageManager = new PageManager();
    private final PermissionManager permissionManager = new PermissionManager();
    private final SpacePermissionManager spacePermissionManager = new SpacePermissionManager();
    private final SpaceLabelManager spaceLabelManager = new SpaceLabelManager();
    private final PluginLicenseManager pluginLicenseManager = new PluginLicenseManager();
    private final HttpContext httpContext = new HttpContext();
    private final ActiveObjects activeObjects = new ActiveObjects();
    private final AnnotationConfigApplicationContext components = new AnnotationConfigApplicationContext();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    private final Element descriptor;

    @SuppressWarnings("unchecked")
    public StandInHost(List<String> siteLines) throws Exception {
        for (String line : siteLines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                fill(line.trim().split("\\s+"));
            }
        }
        Map<String, Object> hostComponents = new HashMap<>();
        hostComponents.put("spaceManager", spaceManager);
        hostComponents.put("pageManager", pageManager);
        hostComponents.put("permissionManager", permissionManager);
        hostComponents.put("spacePermissionManager", spacePermissionManager);
        hostComponents.put("spaceLabelManager", spaceLabelManager);
        hostComponents.put("pluginLicenseManager", pluginLicenseManager);
        hostComponents.put("httpContext", httpContext);
        hostComponents.put("activeObjects", activeObjects);
        hostComponents.put("templateRenderer", new TemplateRenderer());
        hostComponents.put("userAccessor", new UserAccessor());
        hostComponents.forEach(components.getBeanFactory()::registerSingleton);
        components.scan("com.bh.ac");
        components.refresh();
        ContainerManager.setComponents(components);

        try (InputStream in = getClass().getClassLoader().getResourceAsStream("atlassian-plugin.xml")) {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        NodeList entities = descriptor.getElementsByTagName("entity");
        for (int i = 0; i < entities.getLength(); i++) {
            activeObjects.migrate((Class<? extends RawEntity<?>>) Class.forName(entities.item(i).getTextContent().trim()));
        }
    }

    public PluginLicenseManager getPluginLicenseManager() {
        return pluginLicenseManager;
    }

    private void fill(String[] words) throws Exception {
        switch (words[0]) {
            case "user":
                ConfluenceUser user = new ConfluenceUser(words[1]);
                users.put(words[1], user);
                if (words.length > 2 && words[2].equals("sysadmin")) {
                    permissionManager.addSystemAdministrator(user);
                } else if (words.length > 2 && words[2].equals("confadmin")) {
                    permissionManager.addConfluenceAdministrator(user);
                }
                break;
            case "space":
                spaceManager.addSpace(new Space(words[1], rest(words, 3), words[2].equals("personal")));
                break;
            case "spaceadmin":
                spacePermissionManager.grant("SETSPACEPERMISSIONS", spaceManager.getSpace(words[1]), users.get(words[2]));
                break;
            case "label":
                spaceLabelManager.addTeamLabel(words[1], rest(words, 2));
                break;
            case "page":
                Page parent = words[3].equals("-") ? null : pageManager.getPage(Long.parseLong(words[3]));
                pageManager.addContent(new Page(Long.parseLong(words[1]), spaceManager.getSpace(words[2]), parent,
                        rest(words, 7), time.parse(words[4]), time.parse(words[5]), users.get(words[6])));
                break;
            case "blog":
                pageManager.addContent(new BlogPost(Long.parseLong(words[1]), spaceManager.getSpace(words[2]),
                        rest(words, 6), time.parse(words[3]), time.parse(words[4]), users.get(words[5])));
                break;
            case "restrict":
                for (int i = 2; i < words.length; i++) {
                    permissionManager.restrictView(pageManager.getPage(Long.parseLong(words[1])), users.get(words[i]));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown site line: " + String.join(" ", words));
        }
    }

    private static String rest(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    /**
     * Serves one request: "macro name page-id [param=value ...]", "get|post url-pattern [param=value ...]"
     * or "web-item key [space-key]".
     */
    public String serve(String userName, String kind, String target, String... rest) throws Exception {
        AuthenticatedUserThreadLocal.set(users.get(userName));
        Map<String, String> params = new HashMap<>();
        for (String param : rest) {
            String[] pair = param.split("=", 2);
            if (pair.length == 2) {
                params.put(pair[0], pair[1]);
            }
        }
        switch (kind) {
            case "macro":
                Macro macro = (Macro) create(module("xhtml-macro", "name", target));
                return macro.execute(params, "", new ConversionContext(pageManager.getPage(Long.parseLong(rest[0]))));
            case "get":
            case "post":
                MockHttpServletRequest request = new MockHttpServletRequest(kind.toUpperCase(), "/plugins/servlet" + target);
                request.setParameters(params);
                MockHttpServletResponse response = new MockHttpServletResponse();
                httpContext.setRequest(request);
                ((HttpServlet) create(servletFor(target))).service(request, response);
                return response.getContentAsString();
            case "web-item":
                NodeList conditions = module("web-item", "key", target).getElementsByTagName("condition");
                Space space = rest.length > 0 ? spaceManager.getSpace(rest[0]) : null;
                for (int i = 0; i < conditions.getLength(); i++) {
                    // Each condition is created without a call to init with its param elements,
                    // and an invert attribute or a grouping conditions element has no effect here,
                    // unlike Confluence, which applies all three.
                    if (!((BaseConfluenceCondition) create((Element) conditions.item(i))).isShown(space)) {
                        return "hidden";
                    }
                }
                return "shown";
            default:
                throw new IllegalArgumentException("Unknown request kind: " + kind);
        }
    }

    private Element module(String type, String attribute, String value) {
        NodeList modules = descriptor.getElementsByTagName(type);
        for (int i = 0; i < modules.getLength(); i++) {
            if (((Element) modules.item(i)).getAttribute(attribute).equals(value)) {
                return (Element) modules.item(i);
            }
        }
        throw new IllegalArgumentException("No " + type + " " + value + " in atlassian-plugin.xml");
    }

    private Element servletFor(String urlPattern) {
        NodeList patterns = descriptor.getElementsByTagName("url-pattern");
        for (int i = 0; i < patterns.getLength(); i++) {
            if (patterns.item(i).getTextContent().trim().equals(urlPattern)) {
                return (Element) patterns.item(i).getParentNode();
            }
        }
        throw new IllegalArgumentException("No servlet at " + urlPattern + " in atlassian-plugin.xml");
    }

    private Object create(Element module) throws ClassNotFoundException {
        return components.getAutowireCapableBeanFactory().createBean(Class.forName(module.getAttribute("class")),
                AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    public static void main(String[] args) throws Exception {
        StandInHost host = new StandInHost(Files.readAllLines(Paths.get(args[0])));
        System.out.println(host.serve(args[1], args[2], args[3], Arrays.copyOfRange(args, 4, args.length)));
    }
}
