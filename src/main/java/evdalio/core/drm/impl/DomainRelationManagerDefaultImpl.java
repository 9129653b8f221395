/*
 * Builds the FROM and JOIN part of a query by walking dot-separated property paths from a root
 * entity through data dictionary metadata. getDRMMeta first drops paths that are prefixes of other
 * paths. For each step it resolves the child entity and gets a join fragment from the treePath
 * cache, or builds one from the parent's foreign keys or a many-to-many JoinTable annotation,
 * falling back to the child's reverse one-to-one foreign keys. Each distinct path prefix is joined
 * once and followed by its matching optional criteria, whose values are collected as positional
 * parameters. The three maps are caches kept for the life of the instance, and
 * setDataDictionaryManager must be called before any lookup.
 */
package evdalio.core.drm.impl;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;

import evdalio.core.datadict.DataDictionaryManager;
import evdalio.core.datadict.meta.DataEntityMeta;
import evdalio.core.datadict.meta.ForeignKeyMeta;
import evdalio.core.drm.DomainRelationManager;
import evdalio.core.drm.exception.DRMException;
import evdalio.core.drm.meta.DRMCriterionBaseMeta;
import evdalio.core.drm.meta.DRMEntitySelector;
import evdalio.core.drm.meta.DRMMeta;
import evdalio.core.ioc.MKernelIOCFactory;
import evdalio.core.trace.TraceManager;
import evdalio.core.trace.TraceProducer;
import evdalio.core.utilities.ClassUtilities;
import evdalio.core.utilities.ObjectUtilities;
import evdalio.core.utilities.StringUtilities;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 一种domain relation link 的分析方式 判断一个路径是否为合法路径，及创建出一个合法路径的连接，此处不再需要tree的结构来维护条理关系。
 * <p>
 * 缺省实现查询条件捕获算法: 输入: 根实体名、筛选条件 输出: 查询字符串，例: select ... from ... where....;
 * <p>
 * c1= (实体名.筛选域名称@字段名=有效值)∪ (实体名.筛选域名称@子域名称@字段名=有效值) ...∪
 * (实体名.筛选域名称@子域名称@子域名称@字段名=有效值) ┊ 请注意，在实现实际方案时，通常都是用户以界面填写的数据作为查询结果筛选的条件，故以数组的结构存入。
 * 用于实例下的实体属性的查询筛选
 * <p>
 * c2=(实体名.筛选域名称=实体名){关联表.{(左侧)关联字段=(右侧)关联字段}(∩(左侧)关联字段=(右侧)关联字段)...}
 * ∪(实体名.筛选域名称=子域名称){关联表.{(左侧)关联字段=(右侧)关联字段}(∩(左侧)关联字段=(右侧)关联字段)...}
 * ∪(实体名.筛选域名称=子域名称=子域名称){关联表.{(左侧)关联字段=(右侧)关联字段}(∩(左侧)关联字段=(右侧)关联字段)...}
 * ┊ c2会被c1重用;
 * <p>
 * 在有别名的情况下，被c1重用的c2会被as关联字段覆盖而变成复试表达式{(左侧)关联字段=as关联字段}，
 * 这时c1需要规范as关联字段(使用原关联字段)才可以进行重用。
 * 例如：组织结构 公司@division.id=division.department.id改为 公司@division.id=division.id as division.department.id
 */
public class DomainRelationManagerDefaultImpl implements
		DomainRelationManager {

	/**
	 * Initialised when the class loads, so the IoC container must already provide a traceManager
	 * service at that point.
	 */
	private static TraceProducer tracer = ((TraceManager) MKernelIOCFactory
			.getIocContainer().getService("traceManager"))
			.createTraceProducer(DomainRelationManagerDefaultImpl.class
					.getName());

	/**
	 * Invariant
	 */

	private DataDictionaryManager ddm;

	/**
	 * Variant Attributes
	 */

	/**
	 * 存放 Accessor 和 JoinTable 对应的ORM 注解元数据（当一个属性在某个实体中上具有JoinTable注解元数据）。 <br>
	 * entityname.propertyname=JoinTableAnnotation
	 */
	private Map<String, JoinTable> joinTableCache = new HashMap<String, JoinTable>();

	/**
	 * 存放根节点兼实体名+树图路径对应的抽象表达式(树图上2个节点的领接表达式c1),<br>
	 * rootEntity.entityName...propertyname=c1
	 */
	private Map<String, String> treePath = new HashMap<String, String>();
	/**
	 * 存放entity 在 DataDictionary 里的子级 selector 的 Registry。
	 * 以列表的方式存放property的名字。<br>
	 * entityname=List[DRMEntitySelector]
	 */
	private Map<String, List<DRMEntitySelector>> drmSelectorRegistry = new HashMap<String, List<DRMEntitySelector>>();

	/**
	 * @param entity
	 * @return
	 * @throws DRMException
	 */
	public List<DRMEntitySelector> getChildren(String entity)
			throws DRMException {
		// TODO 记录DataDictionary引入的内含实体和内含属性的Exception

		List<DRMEntitySelector> childrenSelector = drmSelectorRegistry
				.get(entity);

		// Children are read from the data dictionary only on the first call per entity; later
		// calls return the same cached list instance, so changes a caller makes to it are seen by
		// every later caller.
		if (childrenSelector == null) {
			childrenSelector = new ArrayList<DRMEntitySelector>();

			List<String> children = ddm.getPropertyNameOfChildren(entity);
			DataEntityMeta dataEntityMeta = ddm.getEntityMeta(entity);
			Class domainClazz = dataEntityMeta.getDomainClazz();

			for (String propertyName : children) {

				// Each child property is resolved to the entity it points at, using the parent's
				// domain class.
				String subEntity = ddm.getChildEntityName(domainClazz,
						propertyName);

				DRMEntitySelector drmEntitySelector = new DRMEntitySelector();
				drmEntitySelector.setEntity(subEntity);
				drmEntitySelector.setSelector(propertyName);

				childrenSelector.add(drmEntitySelector);
			}
			drmSelectorRegistry.put(entity, childrenSelector);
		}

		return childrenSelector;
	}

	/**
	 * @param rootEntity
	 * @param selectors
	 * @param criterionMetas
	 * @return
	 * @throws DRMException
	 */
	public DRMMeta getDRMMeta(String rootEntity, List<String> selectors,
			DRMCriterionBaseMeta[] criterionMetas) throws DRMException {
		DRMMeta drmMeta = new DRMMeta();
		DataEntityMeta dataEntityMeta = ddm.getEntityMeta(rootEntity);
		StringBuffer sb = new StringBuffer();
		List<String> joinedSelectors = new ArrayList<String>();

		// The root table opens the clause without an alias; getTableAlias with an empty path
		// returns this same name uppercased, and the final uppercase makes join conditions match
		// it.
		sb.append(dataEntityMeta.getDbTableName());
		// 优化语句
		selectors = filterSelector(selectors);

		// Example: root company with selectors division.department and division.manager gives the
		// steps division, division.department, division again (already joined, so skipped) and
		// division.manager.
		for (String selector : selectors) {
			String[] notations = StringUtilities.splitString2Array(selector,
					".");
			// stepEntity, stepClazz and stepSelector describe the parent of the current step; they
			// start at the root with an empty path and advance at the end of each step.
			DataEntityMeta stepEntity = dataEntityMeta;
			String stepSelector = "";
			Class stepClazz = dataEntityMeta.getDomainClazz();

			for (String notation : notations) {
				String stepEntityName = ddm.getChildEntityName(stepClazz,
						notation);

				DataEntityMeta childEntityMeta = ddm
						.getEntityMeta(stepEntityName);

				// _stepSelector is the full path up to and including this step, e.g. division then
				// division.department; it keys both the cache and the child's alias.
				String _stepSelector = stepSelector;
				if (!StringUtils.isEmpty(stepSelector)) {
					_stepSelector += ".";// 缓存key中 stepSelector就不以.结尾
				}

				_stepSelector += notation;

				// The cache key includes rootEntity, so the same path under another root, whose
				// parent alias differs, is built separately.
				String _criteria = treePath.get(rootEntity + "."
						+ _stepSelector);

				if (_criteria == null) {
					_criteria = createJoinColumnCriteria(//
							stepEntity,//
							getTableAlias(rootEntity, stepSelector),//
							notation,//
							childEntityMeta,//
							getTableAlias(rootEntity, _stepSelector//
									));
					// An empty result means the parent has neither a foreign key nor a mapped join
					// table for this property, so the link is looked up from the child's side.
					if (StringUtils.isEmpty(_criteria)) {
						_criteria = reverseCreateJoinColumnCriteria(//
								childEntityMeta,//
								getTableAlias(rootEntity, _stepSelector),//
								stepEntity,//
								getTableAlias(rootEntity, stepSelector));
					}
					// The result is stored even when both attempts gave an empty string, so a
					// failed lookup is not retried for this root and path.
					treePath.put(rootEntity + "." + _stepSelector, _criteria);
				}

				// selector 共有的前段只连接一次
				if (!joinedSelectors.contains(_stepSelector)) {
					// Criteria are appended right after this join's on clause, so they become part
					// of that join condition rather than a where clause.
					joinedSelectors.add(_stepSelector);
					sb.append(_criteria);
					appendCriteria(drmMeta, rootEntity, _stepSelector, sb,
							criterionMetas);
				}
				stepEntity = childEntityMeta;
				stepClazz = stepEntity.getDomainClazz();
				stepSelector = _stepSelector;
			}
		}
		// Uppercasing covers table names, aliases and operators; parameter values are unaffected
		// because they are held separately in params.
		drmMeta.setConcatenation(sb.toString().toUpperCase());

		return drmMeta;
	}

	/**
	 * Keeps only the longest of the paths that share a prefix, comparing whole dot-separated
	 * segments, so ab is not taken as a prefix of a.b. Example: division, division.department
	 * becomes division.department in either order, and an exact duplicate is dropped.
	 */
	private List<String> filterSelector(List<String> selectors) {
		List<String> _selectors = new ArrayList<String>();

		for (String selector : selectors) {
			List<String> notations = StringUtilities.splitString(selector,
					".");

			boolean add = true;

			// 如果selector是列表中某个selector的前段，那么就直接跳过。
			for (int i = 0; i < _selectors.size(); i++) {
				List<String> _notations = StringUtilities.splitString(
						_selectors.get(i), ".");
				// indexOfSubList equal to 0 means the new path's segments start the kept path's
				// segments, so the new path is a prefix of it or equal to it.
				if (Collections.indexOfSubList(_notations, notations) == 0) {
					add = false;
					break;
				}

				// 如果链表中有selector是当前selector的前段，那就删除链表中的这个selector，
				// 然后加入当前selector。
				if (Collections.indexOfSubList(notations, _notations) == 0) {
					// Only the first kept path that is a prefix of the new one is replaced before
					// the loop stops.
					_selectors.remove(i);
					break;
				}
			}

			if (add) {
				_selectors.add(selector);
			}
		}

		return _selectors;
	}

	/**
	 * Example: path division.department gives DIVISION_DEPARTMENT; an empty path gives the root's
	 * table name, uppercased.
	 */
	private String getTableAlias(String rootEntity, String selector) {
		if (!StringUtils.isEmpty(selector)) {
			return StringUtils.replace(selector, ".", "_").toUpperCase();
		}

		return ddm.getEntityMeta(rootEntity).getDbTableName().toUpperCase();
	}

	private void appendCriteria(DRMMeta drmMeta, String rootEntity,
			String selector, StringBuffer sb,
			DRMCriterionBaseMeta[] criterionMetas) {
		// When criterionMetas is null, nothing is appended.
		if (criterionMetas != null) {
			for (DRMCriterionBaseMeta criterion : criterionMetas) {
				// Only criteria flagged optional whose selector equals this exact path are added;
				// the paths passed here are never empty, so a criterion aimed at the root itself
				// is not emitted by this method.
				if (selector.equals(criterion.getEntitySelector())// 等于同域名
				&& criterion.isOptional()// 非必要的条件
				) {
					sb.append(" and ");
					// Values are added in the same order as the ? placeholders written below, the
					// from value first and then the to value.
					drmMeta.getParams().add(criterion.getFromValue());
					if (criterion.getToValue() != null) {
						// "between"子句
						drmMeta.getParams().add(criterion.getToValue());

						// Example: selector division, field AGE, values 10 and 20 give " and
						// DIVISION.AGE>=? and DIVISION.AGE<=? " with params 10, 20.
						sb.append(getTableAlias(rootEntity, criterion
								.getEntitySelector()));
						sb.append(".");
						sb.append(getDbFieldName(criterion));
						sb.append(">=? and ");

						sb.append(getTableAlias(rootEntity, criterion
								.getEntitySelector()));
						sb.append(".");
						sb.append(getDbFieldName(criterion));
						sb.append("<=? ");
					} else {
						sb.append(getTableAlias(rootEntity, criterion
								.getEntitySelector()));
						sb.append(".");
						sb.append(getDbFieldName(criterion));

						// TODO 关于Like操作的数据预处理及参数正确分布待加入
						if ((criterion.getFromValue() instanceof String)
								&& ((String) criterion.getFromValue())
										.indexOf("%") != -1) {
							// A string from value containing % switches the operator to like. This
							// is written back to the criterion object, so it stays like on later
							// calls that use the same criterion.
							criterion.setOperator(" like ");
						}

						// An empty operator defaults to equality, e.g. field NAME on division
						// gives " and DIVISION.NAME=?".
						if (StringUtils.isEmpty(criterion.getOperator())) {
							criterion.setOperator("=");
						}

						sb.append(criterion.getOperator());
						sb.append("?");
					}
				}
			}
		}
	}

	private String getDbFieldName(DRMCriterionBaseMeta criterionMeta) {
		// A non-empty alias takes priority over the dictionary column name.
		if (!StringUtils.isEmpty(criterionMeta.getAlias())) {
			return criterionMeta.getAlias();
		}

		return criterionMeta.getDbFieldName();
	}

	/**
	 * 当childProperty是子域反向主动ByReferenceOne2One时，不建立连接条件，
	 * 进而把选择程序导向另一个处理重定向的方法
	 * {@link #reverseCreateJoinColumnCriteria}。
	 * 
	 * @param parent
	 * @param parentAlias
	 * @param childProperty
	 * @param child
	 * @param childAlias
	 * @return
	 * @see DomainRelationManagerDefaultImpl#reverseCreateJoinColumnCriteria
	 */
	private String createJoinColumnCriteria(DataEntityMeta parent,
			String parentAlias, String childProperty, DataEntityMeta child,
			String childAlias) {
		StringBuffer criterion = new StringBuffer();

		// one 2 one or many 2 one
		List<ForeignKeyMeta> foreignKeyList = parent
				.getForeignKeyMeta(childProperty);

		// Forward link, where the parent holds the foreign key columns. One non-nullable column is
		// enough to make it an inner join. Example: parent alias COMPANY, key DIVISION_ID
		// referencing ID, child table T_DIVISION aliased DIVISION give " left join T_DIVISION
		// DIVISION on COMPANY.DIVISION_ID=DIVISION.ID".
		if (!CollectionUtils.isEmpty(foreignKeyList)) {
			String joinType = " left join ";

			for (ForeignKeyMeta fk : foreignKeyList) {
				if (!fk.isNullable()) {
					joinType = " inner join ";
				}

				if (!StringUtilities.isEmpty(criterion.toString())) {
					criterion.append(" and ");
				}

				criterion.append(parentAlias + "." + fk.getName() + "="
						+ childAlias + "." + fk.getReferenceName());
			}

			return joinType + child.getDbTableName() + " " + childAlias
					+ " on " + criterion;
		}

		// many 2 many
		if (parent.getMany2Many().contains(childProperty)) {

			// TODO 建立多对多，单向多对多关系有待验证
			String key = parent.getName() + "." + childProperty;

			try {
				// The JoinTable annotation is read from the property's read accessor and cached
				// per entity.property; when the accessor has no such annotation, nothing is stored
				// and the lookup repeats on each call for that key.
				if (!joinTableCache.containsKey(key)) {
					Method getter = ClassUtilities.getAccessor(//
							parent.getDomainClazz(),//
							childProperty, "read");

					if (getter.isAnnotationPresent(JoinTable.class)) {
						joinTableCache.put(key, getter
								.getAnnotation(JoinTable.class));
					}
				}

				JoinTable joinTable = joinTableCache.get(key);

				// Two joins are produced: parent to join table through joinColumns, then join
				// table to child through inverseJoinColumns. The join table is referenced by its
				// own name, not an alias.
				if (joinTable != null) {
					criterion.append(" left join ");
					criterion.append(joinTable.name());

					String leftCriteria = createJoinColumnCriteria(//
							joinTable.joinColumns(),//
							joinTable.name(),//
							parentAlias//
							);
					String rightCriteria = createJoinColumnCriteria(//
							joinTable.inverseJoinColumns(),//
							joinTable.name(),//
							childAlias//
							);

					criterion.append(" on ");
					criterion.append(leftCriteria);
					criterion.append(" left join ");
					criterion.append(child.getDbTableName());
					criterion.append(" ");
					criterion.append(childAlias);
					criterion.append(" on ");
					criterion.append(rightCriteria);
				}
			} catch (IntrospectionException e) {
				// The accessor lookup fails before anything is appended, so the empty result lets
				// the caller fall back to the reverse link.
				tracer.logError(ObjectUtilities.printExceptionStack(e));
			}
		}
		// An empty string comes back when the property is neither a foreign-key link nor a
		// many-to-many with a JoinTable annotation.
		return criterion.toString();
	}

	/**
	 * 处理需要反向进行关联的情况。 如果一对一或多对一的关联关系中，处于被动方子域可以添置主动方子域的属性指向，
	 * 可类似于被动方ByReferenceOne2One就可以把childProperty不做处理。
	 * 
	 * @param childEntityMeta
	 * @param childAlias
	 * @param parent
	 * @param parentAlias
	 * @return
	 */
	private String reverseCreateJoinColumnCriteria(//
			DataEntityMeta childEntityMeta, //
			String childAlias, DataEntityMeta parent, String parentAlias) {

		// Reverse link, where the child holds the foreign key back to the parent. Only the first
		// by-reference one-to-one property whose target is the parent is used; if it has no
		// foreign keys, or no property matches, an empty string is returned.
		List<String> byReferenceOne2One = childEntityMeta.getByReferenceOne2One();
		
		StringBuffer criterion = new StringBuffer();

		for (String one2One : byReferenceOne2One) {
			String stepEntityName = ddm.getChildEntityName(//
					childEntityMeta.getDomainClazz(), //
					one2One);
			if (stepEntityName.equals(parent.getName())) {
				List<ForeignKeyMeta> foreignKeyList = childEntityMeta.getForeignKeyMeta(one2One);
				if (!CollectionUtils.isEmpty(foreignKeyList)) {
					String joinType = " left join ";
	
					for (ForeignKeyMeta fk : foreignKeyList) {
						if (!fk.isNullable()) {
							joinType = " inner join ";
						}
	
						if (!StringUtilities.isEmpty(criterion.toString())) {
							criterion.append(" and ");
						}
	
						// The sides are swapped compared with the forward case: the parent's
						// referenced column equals the child's key column, e.g.
						// COMPANY.ID=DIVISION.COMPANY_ID.
						criterion.append(parentAlias + "." + fk.getReferenceName() + "="
								+ childAlias + "." + fk.getName());
					}
	
					return joinType + childEntityMeta.getDbTableName() + " " + childAlias
							+ " on " + criterion;
				}
				break;
			}
		}
		return criterion.toString();
	}

	/**
	 * Joins each column pair with and, putting the column name on tableName and the referenced
	 * column on refTableName, e.g. JT.A_ID=PARENT.ID; an empty array gives an empty string.
	 */
	private String createJoinColumnCriteria(JoinColumn[] joinColumns,
			String tableName, String refTableName) {
		String criterion = "";
		for (JoinColumn joinColumn : joinColumns) {
			if (!StringUtilities.isEmpty(criterion)) {
				criterion = criterion + " and ";
			}

			criterion += tableName + "." + joinColumn.name() + "="
					+ refTableName + "." + joinColumn.referencedColumnName();
		}

		return criterion;
	}

	/**
	 * Must be called before getChildren or getDRMMeta, which both read from ddm.
	 */
	public void setDataDictionaryManager(DataDictionaryManager ddm) {
		this.ddm = ddm;
	}

}
