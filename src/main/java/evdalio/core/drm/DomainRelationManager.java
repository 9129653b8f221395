/*
 * Contract for building join metadata from a root entity and property paths, and for listing an
 * entity's child properties.
 */
package evdalio.core.drm;

import java.util.List;

import evdalio.core.drm.exception.DRMException;
import evdalio.core.drm.meta.DRMCriterionBaseMeta;
import evdalio.core.drm.meta.DRMEntitySelector;
import evdalio.core.drm.meta.DRMMeta;

public interface DomainRelationManager {

	/**
	 * Each selector is a dot-separated chain of property names walked from rootEntity;
	 * criterionMetas can add filter conditions to the joins.
	 */
	public DRMMeta getDRMMeta(String rootEntity, List<String> selectors,
			DRMCriterionBaseMeta[] criterionMetas) throws DRMException;

	/**
	 * 查找entity 在 DataDictionary 里的子级
	 * 
	 * @param entity
	 * @return
	 * @throws DRMException
	 */
	public List<DRMEntitySelector> getChildren(String entity)
			throws DRMException;

}
