/*
 * Adds a raw, untyped map of extension properties to the data dictionary field metadata.
 */
package evdalio.core.drm.meta;

import java.util.HashMap;
import java.util.Map;

import evdalio.core.datadict.meta.DataFieldMeta;

/**
 * <p>
 * Description:
 * 数据打码实体元类,扩展属性以map类型保存.
 * </p>
 */
public class DRMDataFieldBaseMeta extends DataFieldMeta {

	private Map extensionProperties = new HashMap();
	public Map getExtensionProperties() {
		return extensionProperties;
	}
	/**
	 * Replaces the map reference itself, so passing null makes the getter return null.
	 */
	public void setExtensionProperties(Map extensionProperties) {
		this.extensionProperties = extensionProperties;
	}
	
}
