/*
 * Builds and caches per-class metadata by reflecting over a domain class's bean getters and the
 * JPA annotations on them. getEntityMeta loads the class by its fully qualified name and takes the
 * table name from @Table. It records many-to-many properties and the join columns of each getter,
 * then stores the result in entityMetas so later calls return the same instance.
 * getPropertyNameOfChildren goes through getEntityMeta to reach the class and lists the
 * association properties. getChildEntityName resolves the class a property leads to.
 */
package evdalio.core.datadict;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import evdalio.core.datadict.meta.DataEntityMeta;
import evdalio.core.datadict.meta.ForeignKeyMeta;
import evdalio.core.utilities.ClassUtilities;

/**
 * <p>
 * Description: 数据字典,从 domain 类 getter 上的 JPA 注解读取.
 * 实体名为 domain 类的全名.
 * </p>
 */
public class DataDictionaryManager {

	/**
	 * entityname=DataEntityMeta
	 */
	private Map<String, DataEntityMeta> entityMetas = new HashMap<String, DataEntityMeta>();

	/**
	 * The key is the fully qualified class name; a failed Class.forName throws before anything is
	 * cached, so an unknown name fails on every call.
	 */
	public DataEntityMeta getEntityMeta(String entity) {
		DataEntityMeta entityMeta = entityMetas.get(entity);

		if (entityMeta == null) {
			Class domainClazz;
			try {
				domainClazz = Class.forName(entity);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Unknown entity: " + entity, e);
			}
			entityMeta = new DataEntityMeta();
			entityMeta.setName(domainClazz.getName());
			entityMeta.setDomainClazz(domainClazz);
			// Project has @Table(schema = "HR") with no name, so name() is empty and the table
			// name falls back to the simple name "Project".
			Table table = (Table) domainClazz.getAnnotation(Table.class);
			entityMeta.setDbTableName(table == null
					|| table.name().length() == 0 ? domainClazz
					.getSimpleName() : table.name());

			for (PropertyDescriptor pd : getPropertyDescriptors(domainClazz)) {
				Method getter = pd.getReadMethod();
				// Annotations are read only from getters, so a property with only a setter is
				// skipped.
				if (getter == null) {
					continue;
				}
				// Employee.getProjects keeps its join columns inside @JoinTable, so it lands only
				// in many2Many and gets no foreign key entry.
				if (getter.isAnnotationPresent(ManyToMany.class)) {
					entityMeta.getMany2Many().add(pd.getName());
				}

				JoinColumn[] joinColumns = null;
				// When a getter has both annotations, the single @JoinColumn wins and @JoinColumns
				// is ignored.
				if (getter.isAnnotationPresent(JoinColumn.class)) {
					joinColumns = new JoinColumn[] { getter
							.getAnnotation(JoinColumn.class) };
				} else if (getter.isAnnotationPresent(JoinColumns.class)) {
					joinColumns = getter.getAnnotation(JoinColumns.class).value();
				}

				// Employee.getDepartment gives one entry, DEPARTMENT_ID to ID with nullable true
				// (the JPA default), stored under "department" and added to byReferenceOne2One.
				if (joinColumns != null) {
					List<ForeignKeyMeta> foreignKeyMetas = new ArrayList<ForeignKeyMeta>();
					for (JoinColumn joinColumn : joinColumns) {
						ForeignKeyMeta fk = new ForeignKeyMeta();
						fk.setName(joinColumn.name());
						fk.setReferenceName(joinColumn.referencedColumnName());
						fk.setNullable(joinColumn.nullable());
						foreignKeyMetas.add(fk);
					}
					entityMeta.setForeignKeyMeta(pd.getName(), foreignKeyMetas);
					// 本实体持有一对一或多对一的外键
					entityMeta.getByReferenceOne2One().add(pd.getName());
				}
			}
			// Cached only once fully built.
			entityMetas.put(entity, entityMeta);
		}

		return entityMeta;
	}

	/**
	 * @param entity
	 * @return getter 上有关联注解的属性名
	 */
	public List<String> getPropertyNameOfChildren(String entity) {
		List<String> children = new ArrayList<String>();

		// The inverse side counts too: Division.getDepartments has only @OneToMany(mappedBy), no
		// join column, yet is listed; order is whatever the Introspector returns.
		for (PropertyDescriptor pd : getPropertyDescriptors(getEntityMeta(
				entity).getDomainClazz())) {
			Method getter = pd.getReadMethod();
			if (getter != null
					&& (getter.isAnnotationPresent(OneToOne.class)
							|| getter.isAnnotationPresent(ManyToOne.class)
							|| getter.isAnnotationPresent(OneToMany.class) || getter
							.isAnnotationPresent(ManyToMany.class))) {
				children.add(pd.getName());
			}
		}

		return children;
	}

	/**
	 * @param domainClazz
	 * @param propertyName
	 * @return 属性类型的类名,泛型集合则取其元素类型
	 */
	public String getChildEntityName(Class domainClazz, String propertyName) {
		Method getter;
		try {
			// getAccessor throws IntrospectionException when the class has no such property,
			// rethrown here unchecked.
			getter = ClassUtilities.getAccessor(domainClazz, propertyName,
					"read");
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		Type type = getter.getGenericReturnType();

		// Division.getDepartments returns List<Department>, giving "evdalio.example.Department"
		// rather than java.util.List; Employee.getDepartment is not parameterized and takes the
		// plain return type.
		if (type instanceof ParameterizedType) {
			return ((Class) ((ParameterizedType) type)
					.getActualTypeArguments()[0]).getName();
		}

		return getter.getReturnType().getName();
	}

	/**
	 * Introspection stops at Object, so the inherited getClass never shows up as a property.
	 */
	private PropertyDescriptor[] getPropertyDescriptors(Class domainClazz) {
		try {
			return Introspector.getBeanInfo(domainClazz, Object.class)
					.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
