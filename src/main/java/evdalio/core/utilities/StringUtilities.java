/*
 * Thin wrappers over Commons Lang StringUtils; splitting matches the whole separator string
 * literally, not as a regex or a set of characters.
 */
package evdalio.core.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: 字符串工具,分隔符按字面处理.
 * </p>
 */
public class StringUtilities {

	/**
	 * True for null as well as "".
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static String[] splitString2Array(String str, String separator) {
		return StringUtils.splitByWholeSeparator(str, separator);
	}

	/**
	 * Copying into an ArrayList gives a list that can grow, unlike the fixed-size Arrays.asList
	 * view.
	 */
	public static List<String> splitString(String str, String separator) {
		return new ArrayList<String>(Arrays.asList(splitString2Array(str,
				separator)));
	}
}
