package evdalio.core.utilities;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * <p>
 * Description: 对象工具
 * </p>
 */
public class ObjectUtilities {

	/**
	 * @param e
	 * @return 异常堆栈的文本
	 */
	public static String printExceptionStack(Exception e) {
		// The text is in printStackTrace form, including any "Caused by" sections.
		return ExceptionUtils.getStackTrace(e);
	}
}
