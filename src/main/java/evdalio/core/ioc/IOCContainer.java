/*
 * Wraps a Spring context loaded once from a classpath XML file in the constructor and hands out
 * beans by name; getService returns Object, so callers cast.
 */
package evdalio.core.ioc;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>
 * Description: 以 Spring 为基础的 IoC 容器
 * </p>
 */
public class IOCContainer {

	private ApplicationContext context;

	public IOCContainer(String configLocation) {
		context = new ClassPathXmlApplicationContext(configLocation);
	}

	public Object getService(String name) {
		return context.getBean(name);
	}
}
