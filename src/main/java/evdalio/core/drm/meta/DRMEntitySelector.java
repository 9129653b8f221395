/*
 * Pairs a parent entity's property name (selector) with the fully qualified class name it leads
 * to; the test prints one as department->evdalio.example.Department.
 */
package evdalio.core.drm.meta;

import java.io.Serializable;

/**
 * <p>
 * Description: 实体的子级:属性名(selector)及子实体名(entity)
 * </p>
 */
public class DRMEntitySelector implements Serializable {

	private String entity;
	private String selector;

	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
	public String getSelector() {
		return selector;
	}
	public void setSelector(String selector) {
		this.selector = selector;
	}
}
