/*
 * Describes one join column of a property, copied from a JPA @JoinColumn: the key column, the
 * column it points to, and whether it may be null.
 */
package evdalio.core.datadict.meta;

/**
 * <p>
 * Description: 外键元类
 * </p>
 */
public class ForeignKeyMeta {

	private String name;//持有外键的表中的字段
	private String referenceName;//被指向的字段
	/**
	 * Defaults to false here, but DataDictionaryManager always sets it from the annotation, whose
	 * own default is true.
	 */
	private boolean nullable;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReferenceName() {
		return referenceName;
	}
	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}
	public boolean isNullable() {
		return nullable;
	}
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
