/*
 * One query condition: the selector path it applies to, a column name set through the inherited
 * setDbFieldName, an operator, a single value or a from/to range, and whether it is optional.
 */
package evdalio.core.drm.meta;

/**
 * <p>
 * Description: DRM的查询条件
 * </p>
 */
public class DRMCriterionBaseMeta extends DRMDataFieldBaseMeta {

	private String entitySelector;//条件所在的域
	private String alias;//字段别名
	private String operator;
	private Object fromValue;
	/**
	 * In the tests, ID from 1 to 9 turns into DEPARTMENT.ID>=? AND DEPARTMENT.ID<=? with params 1
	 * and 9.
	 */
	private Object toValue;//非空时为between
	private boolean optional;

	public String getEntitySelector() {
		return entitySelector;
	}
	public void setEntitySelector(String entitySelector) {
		this.entitySelector = entitySelector;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public Object getFromValue() {
		return fromValue;
	}
	public void setFromValue(Object fromValue) {
		this.fromValue = fromValue;
	}
	public Object getToValue() {
		return toValue;
	}
	public void setToValue(Object toValue) {
		this.toValue = toValue;
	}
	public boolean isOptional() {
		return optional;
	}
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
