package evdalio.core.utilities;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * <p>
 * Description: 类工具
 * </p>
 */
public class ClassUtilities {

	/**
	 * @param clazz
	 * @param propertyName
	 * @param accessorType
	 *            "read" 取 getter,否则取 setter
	 * @return
	 * @throws IntrospectionException
	 *             属性不存在
	 */
	public static Method getAccessor(Class clazz, String propertyName,
			String accessorType) throws IntrospectionException {
		// Unlike DataDictionaryManager, this introspects up to Object, so "class" is a valid
		// property name here.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz)
				.getPropertyDescriptors()) {
			if (pd.getName().equals(propertyName)) {
				// May return null when the property lacks the asked accessor, e.g. "write" on a
				// read-only property.
				return "read".equals(accessorType) ? pd.getReadMethod() : pd
						.getWriteMethod();
			}
		}
		// Reached only when no property name matches exactly.
		throw new IntrospectionException(clazz.getName() + " has no property "
				+ propertyName);
	}
}
