// Stand-in for the host's component lookup by name; the stand-in host hands it its components.
package com.atlassian.spring.container;

import org.springframework.beans.factory.BeanFactory;

public class ContainerManager {
    private static BeanFactory components;

    public static void setComponents(BeanFactory beanFactory) {
        components = beanFactory;
    }

    public static Object getComponent(String name) {
        return components.getBean(name);
    }
}
