/*
 * Holds one database column name, set and read through its accessor pair.
 */
package evdalio.core.datadict.meta;

/**
 * <p>
 * Description: 数据字段元类
 * </p>
 */
public class DataFieldMeta {

	private String dbFieldName;

	public String getDbFieldName() {
		return dbFieldName;
	}
	public void setDbFieldName(String dbFieldName) {
		this.dbFieldName = dbFieldName;
	}
}
