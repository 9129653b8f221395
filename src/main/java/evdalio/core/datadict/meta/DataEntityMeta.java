/*
 * Holds what DataDictionaryManager extracts for one domain class: name, table name, class object,
 * per-property join columns, and the properties that are many-to-many or hold a foreign key. The
 * two lists are returned live and filled by the caller, while foreign keys go through
 * setForeignKeyMeta.
 */
package evdalio.core.datadict.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 数据实体元类
 * </p>
 */
public class DataEntityMeta {

	private String name;//domain类的全名
	private String dbTableName;
	private Class domainClazz;
	/**
	 * Each list keeps the order of the join columns on the getter.
	 */
	private Map<String, List<ForeignKeyMeta>> foreignKeyMetas = new HashMap<String, List<ForeignKeyMeta>>();//property=外键
	private List<String> many2Many = new ArrayList<String>();
	/**
	 * Filled for every getter with join columns, many-to-one as well as one-to-one.
	 */
	private List<String> byReferenceOne2One = new ArrayList<String>();//本实体持有外键的property

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDbTableName() {
		return dbTableName;
	}
	public void setDbTableName(String dbTableName) {
		this.dbTableName = dbTableName;
	}
	public Class getDomainClazz() {
		return domainClazz;
	}
	public void setDomainClazz(Class domainClazz) {
		this.domainClazz = domainClazz;
	}
	/**
	 * Returns null for a property whose getter has no join columns.
	 */
	public List<ForeignKeyMeta> getForeignKeyMeta(String property) {
		return foreignKeyMetas.get(property);
	}
	public void setForeignKeyMeta(String property,
			List<ForeignKeyMeta> foreignKeyMeta) {
		foreignKeyMetas.put(property, foreignKeyMeta);
	}
	public List<String> getMany2Many() {
		return many2Many;
	}
	public List<String> getByReferenceOne2One() {
		return byReferenceOne2One;
	}
}
