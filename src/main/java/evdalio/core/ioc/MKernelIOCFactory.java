/*
 * Creates the container from mkernel-ioc.xml on first call and returns that same instance
 * afterwards.
 */
package evdalio.core.ioc;

/**
 * <p>
 * Description: IoC 容器工厂,首次调用时创建唯一的容器.
 * </p>
 */
public class MKernelIOCFactory {

	private static IOCContainer iocContainer;

	public static IOCContainer getIocContainer() {
		if (iocContainer == null) {
			iocContainer = new IOCContainer("mkernel-ioc.xml");
		}
		return iocContainer;
	}
}
