// Stand-in for the absent DIF host framework: the data set of a Hibernate mapped model class.
package pt.bratevex.dif.model.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.TypedValue;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Data set of one mapped model class, over the current (thread bound) session of its session
 * factory. Each operation opens a transaction only when none is active, and commits only the one
 * it opened. Queries run as Hibernate Criteria.
 *
 * @param <T> the model class
 */
public class HibernateDataSet<T> implements IDataSet<T> {

	private final Class<T> beanClass;
	private final SessionFactory sessionFactory;
	private final String pkFieldList;
	private final IBeanAttributesDefinition definitions;

	/**
	 * @param beanClass the mapped model class
	 * @param sessionFactory its session factory
	 * @param pkFieldList the key properties, comma separated
	 * @param definitions the attribute definitions of the class
	 */
	public HibernateDataSet(Class<T> beanClass, SessionFactory sessionFactory, String pkFieldList,
			IBeanAttributesDefinition definitions) {
		this.beanClass = beanClass;
		this.sessionFactory = sessionFactory;
		this.pkFieldList = pkFieldList;
		this.definitions = definitions;
	}

	/**
	 * @return the current session of the session factory
	 */
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/** Work done in a session, inside a transaction */
	private interface SessionWork<R> {
		R run(Session session) throws DataSetException;
	}

	/**
	 * Runs the work in a transaction, opening (and then committing or rolling back) one only when
	 * none is active.
	 */
	private <R> R execute(SessionWork<R> work) throws DataSetException {
		Session session = getSession();
		boolean opened = !session.getTransaction().isActive();
		boolean done = false;
		if (opened)
			session.beginTransaction();
		try {
			R result = work.run(session);
			if (opened)
				session.getTransaction().commit();
			done = true;
			return result;
		} catch (HibernateException e) {
			throw new DataSetException(e.getMessage(), e);
		} finally {
			if (opened && !done && session.isOpen() && session.getTransaction().isActive())
				session.getTransaction().rollback();
		}
	}

	/** @return the Hibernate metadata of the model class */
	private ClassMetadata getMetadata() {
		return sessionFactory.getClassMetadata(beanClass);
	}

	/** Converts a key given as text to the identifier type of the class */
	private Serializable toIdentifier(String id) throws DataSetException {
		if (pkFieldList != null && pkFieldList.contains(","))
			throw new DataSetException("Composite keys are not supported by " + beanClass.getSimpleName());
		return (Serializable) Filter.toTypedValue(id, getMetadata().getIdentifierType().getReturnedClass());
	}

	@Override
	public Query<T> query() {
		return new HibernateQuery();
	}

	/**
	 * Reads an entity by key. Failures are unchecked here (a Hibernate exception, or an
	 * IllegalArgumentException for a key that is not a number).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T get(final String id) {
		if (id == null)
			return null;
		try {
			return execute(session -> (T) session.get(beanClass, toIdentifier(id)));
		} catch (DataSetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * @param id the identifier
	 * @return the entity, or null
	 */
	public T get(Long id) {
		return id == null ? null : get(id.toString());
	}

	@Override
	public T insert(final T bean) throws DataSetException {
		return execute(session -> {
			session.save(bean);
			return bean;
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public T update(final T bean) throws DataSetException {
		return execute(session -> (T) session.merge(bean));
	}

	@Override
	public void delete(final String id) throws DataSetException {
		execute(session -> {
			Object bean = session.get(beanClass, toIdentifier(id));
			if (bean != null)
				session.delete(bean);
			return null;
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public T refresh(final T bean) throws DataSetException {
		return execute(session -> {
			Object managed = session.contains(bean) ? bean
					: session.get(beanClass, getMetadata().getIdentifier(bean, EntityMode.POJO));
			if (managed != null)
				session.refresh(managed);
			return (T) managed;
		});
	}

	@Override
	public CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition() {
		return definitions.getAttributesDefinition();
	}

	@Override
	public boolean isAllowFilterSets() {
		return true;
	}

	/**
	 * Query run as a Criteria of the model class. Relation paths become aliases named after the
	 * path ("a.b" gives alias "a_b"), created first for the joins (in the order added), then as
	 * the filters and sorts need them (as left outer joins). A path ending in the id of a
	 * many-to-one that is not joined reads the foreign key, without a join.
	 */
	private class HibernateQuery extends Query<T> {

		private HibernateQuery() {
			super(HibernateDataSet.this);
		}

		@Override
		@SuppressWarnings("unchecked")
		public List<T> asList() throws DataSetException {
			return execute(session -> (List<T>) buildCriteria(session, false).list());
		}

		@Override
		public long count() throws DataSetException {
			return execute(session -> {
				Object count = buildCriteria(session, true).uniqueResult();
				return count == null ? 0L : ((Number) count).longValue();
			});
		}

		/** Builds the Criteria: aliases of the joins, then the filters, then sorts or the count */
		private Criteria buildCriteria(Session session, boolean forCount) throws DataSetException {
			Criteria criteria = session.createCriteria(beanClass);
			Paths paths = new Paths(criteria);
			for (Map.Entry<String, JoinType> join : getJoins().entrySet())
				paths.alias(join.getKey(), join.getValue() == JoinType.LEFT_OUTER_JOIN
						? CriteriaSpecification.LEFT_JOIN : CriteriaSpecification.INNER_JOIN);
			Criterion restriction = toCriterion(getRootFilterSet(), paths);
			if (restriction != null)
				criteria.add(restriction);
			if (forCount) {
				criteria.setProjection(isDistinctEntities()
						? Projections.countDistinct(getMetadata().getIdentifierPropertyName())
						: Projections.rowCount());
			} else {
				for (Sort sort : getSorts()) {
					String property = paths.property(sort.getAttribute());
					criteria.addOrder(sort.getMode() == SortMode.DESCENDING ? Order.desc(property) : Order.asc(property));
				}
				if (isDistinctEntities())
					criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			}
			if (getCacheName() != null)
				criteria.setCacheable(true).setCacheRegion(getCacheName());
			return criteria;
		}

		/** @return the Criterion of a filter set, or null when it is empty */
		private Criterion toCriterion(FilterSet<T> filterSet, Paths paths) throws DataSetException {
			if (filterSet.isEmpty())
				return null;
			Junction junction = filterSet.getOperator() == ConditionOperator.OR
					? Restrictions.disjunction() : Restrictions.conjunction();
			for (Filter filter : filterSet.getFilters())
				junction.add(toCriterion(filter, paths));
			for (FilterSet<T> nested : filterSet.getFilterSets()) {
				Criterion criterion = toCriterion(nested, paths);
				if (criterion != null)
					junction.add(criterion);
			}
			return junction;
		}

		/** @return the Criterion of one filter */
		private Criterion toCriterion(Filter filter, Paths paths) throws DataSetException {
			if (filter.getType() == FilterType.SQL) {
				Map<String, String> columns = new HashMap<String, String>();
				if (filter instanceof FilterExtendedSQL)
					for (Map.Entry<String, String> placeholder : ((FilterExtendedSQL) filter).getPlaceholders().entrySet())
						columns.put(placeholder.getKey(), paths.property(placeholder.getValue()));
				String aliasProperty = filter.getAttributeName() == null ? null
						: paths.alias(filter.getAttributeName(), CriteriaSpecification.LEFT_JOIN) + ".id";
				return new SQLCriterion(filter.getValue(), aliasProperty, columns);
			}
			String property = paths.property(filter.getAttributeName());
			Class<?> type = paths.type(filter.getAttributeName());
			EnumSet<FilterType> untyped = EnumSet.of(FilterType.LIKE, FilterType.NOT_LIKE, FilterType.IN, FilterType.NOT_IN,
					FilterType.IS_NULL, FilterType.IS_NOT_NULL);
			Object value = untyped.contains(filter.getType()) ? null : Filter.toTypedValue(filter.getValue(), type);
			switch (filter.getType()) {
				case EQUALS:
					return Restrictions.eq(property, value);
				case NOT_EQUALS:
					return Restrictions.or(Restrictions.ne(property, value), Restrictions.isNull(property));
				case LIKE:
					return ilike(property, filter.getValue());
				case NOT_LIKE:
					return Restrictions.or(Restrictions.not(ilike(property, filter.getValue())), Restrictions.isNull(property));
				case IN:
					return inValues(property, toValues(filter.getValue(), type));
				case NOT_IN:
					return Restrictions.or(Restrictions.not(inValues(property, toValues(filter.getValue(), type))),
							Restrictions.isNull(property));
				case IS_NULL:
					return Restrictions.isNull(property);
				case IS_NOT_NULL:
					return Restrictions.isNotNull(property);
				case GRATER_THAN:
					return Restrictions.gt(property, value);
				case GRATER_OR_EQUALS_THAN:
					return Restrictions.ge(property, value);
				case LESSER_THAN:
					return Restrictions.lt(property, value);
				case LESSER_OR_EQUALS_THAN:
					return Restrictions.le(property, value);
				case BETWEEN:
					return Restrictions.between(property, value, Filter.toTypedValue(filter.getValue2(), type));
				case NOT_BETWEEN:
					return Restrictions.not(Restrictions.between(property, value, Filter.toTypedValue(filter.getValue2(), type)));
				default:
					throw new DataSetException("Unsupported filter type " + filter.getType());
			}
		}

		/** Case-insensitive like, anywhere in the text unless the value holds a % wildcard */
		private Criterion ilike(String property, String value) {
			if (value == null)
				return Restrictions.isNull(property);
			return value.contains("%") ? Restrictions.ilike(property, value)
					: Restrictions.ilike(property, value, MatchMode.ANYWHERE);
		}

		/** In a list of values; an empty list matches nothing */
		private Criterion inValues(String property, Object[] values) {
			return values.length == 0 ? Restrictions.sqlRestriction("1 = 0") : Restrictions.in(property, values);
		}

		/** Splits a comma separated list and converts each value */
		private Object[] toValues(String values, Class<?> type) throws DataSetException {
			List<Object> result = new ArrayList<Object>();
			if (values != null)
				for (String value : values.split(","))
					if (!value.trim().isEmpty())
						result.add(Filter.toTypedValue(value.trim(), type));
			return result.toArray();
		}
	}

	/**
	 * Resolves relation paths of one Criteria to aliased property names, creating the aliases.
	 */
	private class Paths {

		private final Criteria criteria;
		/** Relation path to alias name */
		private final Map<String, String> aliases = new HashMap<String, String>();

		private Paths(Criteria criteria) {
			this.criteria = criteria;
		}

		/**
		 * @return the alias of a relation path, created (with its parent paths) when missing
		 */
		private String alias(String path, int joinType) {
			String alias = aliases.get(path);
			if (alias == null) {
				int dot = path.lastIndexOf('.');
				String association = dot < 0 ? path : alias(path.substring(0, dot), joinType) + path.substring(dot);
				alias = path.replace('.', '_');
				criteria.createAlias(association, alias, joinType);
				aliases.put(path, alias);
			}
			return alias;
		}

		/**
		 * @return the property name of an attribute path, for Restrictions and Order
		 */
		private String property(String path) throws DataSetException {
			int dot = path.lastIndexOf('.');
			if (dot < 0)
				return path;
			String relation = path.substring(0, dot);
			String attribute = path.substring(dot + 1);
			if (!aliases.containsKey(relation) && isManyToOneId(relation, attribute)) {
				int parentDot = relation.lastIndexOf('.');
				if (parentDot < 0)
					return path;
				return alias(relation.substring(0, parentDot), CriteriaSpecification.LEFT_JOIN) + path.substring(parentDot);
			}
			return alias(relation, CriteriaSpecification.LEFT_JOIN) + "." + attribute;
		}

		/** @return T if the relation is a many-to-one and the attribute is its identifier */
		private boolean isManyToOneId(String relation, String attribute) throws DataSetException {
			Type relationType = typeOf(relation);
			if (!(relationType instanceof EntityType))
				return false;
			ClassMetadata metadata = sessionFactory.getClassMetadata(((EntityType) relationType).getAssociatedEntityName());
			return attribute.equals(metadata.getIdentifierPropertyName());
		}

		/** @return the Java type of an attribute path, or null when it cannot be told */
		private Class<?> type(String path) throws DataSetException {
			Type type = typeOf(path);
			return type == null ? null : type.getReturnedClass();
		}

		/** @return the Hibernate type of the last element of a path (a collection type for a set) */
		private Type typeOf(String path) throws DataSetException {
			ClassMetadata metadata = getMetadata();
			Type type = null;
			for (String name : path.split("\\.")) {
				if (metadata == null)
					throw new DataSetException("Cannot follow \"" + path + "\" from " + beanClass.getSimpleName());
				try {
					type = name.equals(metadata.getIdentifierPropertyName()) ? metadata.getIdentifierType()
							: metadata.getPropertyType(name);
				} catch (HibernateException e) {
					throw new DataSetException("Unknown attribute \"" + path + "\" of " + beanClass.getSimpleName(), e);
				}
				Type elementType = type instanceof CollectionType
						? ((CollectionType) type).getElementType((SessionFactoryImplementor) sessionFactory) : type;
				metadata = elementType instanceof EntityType
						? sessionFactory.getClassMetadata(((EntityType) elementType).getAssociatedEntityName()) : null;
			}
			return type;
		}
	}

	/**
	 * A raw SQL condition. {alias} becomes the SQL alias of the root or of the given aliased
	 * property; each {name} placeholder becomes the column of its property.
	 */
	private static class SQLCriterion implements Criterion {

		private static final long serialVersionUID = 1L;

		private final String sql;
		private final String aliasProperty;
		private final Map<String, String> columns;

		private SQLCriterion(String sql, String aliasProperty, Map<String, String> columns) {
			this.sql = sql;
			this.aliasProperty = aliasProperty;
			this.columns = columns;
		}

		@Override
		public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) {
			String result = sql.replace("{alias}", aliasProperty == null ? criteriaQuery.getSQLAlias(criteria)
					: criteriaQuery.getSQLAlias(criteria, aliasProperty));
			for (Map.Entry<String, String> column : columns.entrySet())
				result = result.replace("{" + column.getKey() + "}",
						criteriaQuery.getColumnsUsingProjection(criteria, column.getValue())[0]);
			return result;
		}

		@Override
		public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) {
			return new TypedValue[0];
		}
	}
}
