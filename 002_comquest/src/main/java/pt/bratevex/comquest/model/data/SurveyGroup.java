package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

/**
 * Pojo for Hibernate mapped table/view SurveyGroup
 * It is associated with the Hibernate Session SESSION_FACTORY_NAME
 *
 */
public class SurveyGroup extends AbstractBeanRelationsAttributes implements
		Serializable, IBeanAttributesDataSet<SurveyGroup>  {

	/**
	 * Every session lookup in this class reads this field, and so does getDataSetInstance. It is
	 * public and not final, so assigning it moves all of them to another factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {

		
		public static final String ID = "id";
		public static final String DESCRIPTION = "description";
		
		
		/**
		 * Builds a new list on each call, holding the two scalar field names, so callers can
		 * change it without side effects.
		 */
		public static List<String> values() {
			ArrayList<String> list = new ArrayList<String>();
			
			list.add(ID);
			list.add(DESCRIPTION);
			
			return list;
		}
	}
	
	/**
	 * A single shared static instance, returned by every bean's getDefinitions and passed to every
	 * data set this class creates.
	 */
	public static SurveyGroupFieldAttributes FieldAttributes = new SurveyGroupFieldAttributes();
	@Override
	public SurveyGroupFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	
	
	
	/*
	 * Builds the relation paths used to navigate this bean's associations
	 */
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {
	
	
		public Relations(String currentPath) {
			super(SurveyGroup.this, currentPath);
		}
	
	
		/**
		 * Each navigation method creates a throwaway target bean only so it can instantiate that
		 * type's inner Relations, passing this path extended by the association name. Chained
		 * calls such as FK().surveyGroup().account() therefore build up a longer path. surveyGroup
		 * and surveyGroups both go back to SurveyGroup, one for the single parent and one for the
		 * child set.
		 */
		public  Account.Relations account() {
	 	 	Account c = new Account();
			return c.new Relations(buildPath("account"));
		}		
		public  SurveyGroup.Relations surveyGroup() {
	 	 	SurveyGroup c = new SurveyGroup();
			return c.new Relations(buildPath("surveyGroup"));
		}		
		public  SurveyGroup.Relations surveyGroups() {
	 	 	SurveyGroup c = new SurveyGroup();
			return c.new Relations(buildPath("surveyGroups"));
		}		
		public  Survey.Relations surveys() {
	 	 	Survey c = new Survey();
			return c.new Relations(buildPath("surveys"));
		}
	

		public java.lang.String ID() {
			return buildPath("id");
		}
		public java.lang.String DESCRIPTION() {
			return buildPath("description");
		}
	}
	
	
	/**
	 * dummyObj serves only as the enclosing instance that FK needs in order to create a Relations.
	 * FK passes a null path, which marks the root of navigation.
	 */
	private static SurveyGroup dummyObj = new SurveyGroup();
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}
	@Override
	public IDataSet<SurveyGroup> getDataSet() {
		return SurveyGroup.getDataSetInstance();
	}
	/**
	 * Creates a new HibernateDataSet on every call, keyed by the primary-key string "id".
	 */
	public static IDataSet<SurveyGroup> getDataSetInstance() {
		return new HibernateDataSet(SurveyGroup.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
				getPKFieldListAsString(),FieldAttributes);
	}

	/**
	 * Names match case-insensitively. An unknown name returns null, which looks the same as a
	 * known field whose value is null.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName)) {
			return getId();
		}
		if ("account".equalsIgnoreCase(attributeName)) {
			return getAccount();
		}
		if ("surveyGroup".equalsIgnoreCase(attributeName)) {
			return getSurveyGroup();
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			return getDescription();
		}
		if ("surveyGroups".equalsIgnoreCase(attributeName)) {
			return getSurveyGroups();
		}
		if ("surveys".equalsIgnoreCase(attributeName)) {
			return getSurveys();
		}
		return null;
	}


	/**
	 * Unknown names are ignored. A value of the wrong runtime type throws ClassCastException. The
	 * set casts are unchecked, so the element type is never verified. Because the names are
	 * distinct, at most one branch runs.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if ("id".equalsIgnoreCase(attributeName)) {
			setId((Long)attributeValue);
		}
		if ("account".equalsIgnoreCase(attributeName)) {
			setAccount((Account)attributeValue);
		}
		if ("surveyGroup".equalsIgnoreCase(attributeName)) {
			setSurveyGroup((SurveyGroup)attributeValue);
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			setDescription((String)attributeValue);
		}
		if ("surveyGroups".equalsIgnoreCase(attributeName)) {
			setSurveyGroups((Set<pt.bratevex.comquest.model.data.SurveyGroup>)attributeValue);
		}
		if ("surveys".equalsIgnoreCase(attributeName)) {
			setSurveys((Set<pt.bratevex.comquest.model.data.Survey>)attributeValue);
		}
		}

	private java.lang.Long id;
	private pt.bratevex.comquest.model.data.Account account;
	private pt.bratevex.comquest.model.data.SurveyGroup surveyGroup;
	private java.lang.String description;
	/**
	 * Both collections start as empty sets, so their getters return non-null until a setter or the
	 * five-argument constructor stores null.
	 */
	private Set<pt.bratevex.comquest.model.data.SurveyGroup> surveyGroups = new HashSet<pt.bratevex.comquest.model.data.SurveyGroup>(0);
	private Set<pt.bratevex.comquest.model.data.Survey> surveys = new HashSet<pt.bratevex.comquest.model.data.Survey>(0);
	private static List<String> pkFieldList;
	/**
	 * Built lazily, once, under the class lock. Every caller gets the same list instance, so a
	 * caller that modifies it changes the primary-key handling for everyone.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);		}
		return pkFieldList;
	}
	/**
	 * Joins the key names with commas. With the single "id" entry the result is "id"; a two-field
	 * key such as a and b would give "a,b".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0)
				buffer.append(",");
			buffer.append(getPKFieldList().get(i));
			}
		return buffer.toString();
	}

	public String getDescriptionField() {
		return SurveyGroupFieldAttributes.getDescriptionField();
	}

	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}

	@Override
	public boolean isCompositePK() {
		return getPKFieldList().size() > 1 ;
	}

	public String getAttributeAsString(String attributeName) {
		
		// "Account.id" or any name starting with "Account.id." (case ignored) is answered from the
		// in-memory account reference's id, without parsing the path. A missing account or id
		// yields null, not "".
		if (attributeName.equalsIgnoreCase("Account.id" ) ||
			attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
			return (account == null || account.getId() == null ? null : account.getId().toString());
		}
		
		// "SurveyGroup.id" reads the parent group held in the surveyGroup field, not this bean's
		// own id.
		if (attributeName.equalsIgnoreCase("SurveyGroup.id" ) ||
			attributeName.toLowerCase().startsWith("SurveyGroup.id.".toLowerCase())) {
			return (surveyGroup == null || surveyGroup.getId() == null ? null : surveyGroup.getId().toString());
		}
		
		
		// Any other dotted path goes to the inherited path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		
		// Plain names go through the inherited getAttribute. A null value becomes "", and any
		// other value is converted to a string and trimmed.
		Object value = this.getAttribute(attributeName);
		if (value == null)
			return "";
		return value.toString().trim();

	}
	
	
	

	public SurveyGroup() {
	}

	
	
	/**
	 * Leaves the id and parent null, and keeps the two sets empty.
	 */
	public SurveyGroup(Account account, String description) {
		this.account = account;
		this.description = description;
	}
	
	/**
	 * Stores the caller's sets directly, so later changes to them through the caller also change
	 * this bean.
	 */
	public SurveyGroup(Account account, SurveyGroup surveyGroup, String description, Set<pt.bratevex.comquest.model.data.SurveyGroup> surveyGroups, Set<pt.bratevex.comquest.model.data.Survey> surveys) {
		this.account = account;
		this.surveyGroup = surveyGroup;
		this.description = description;
		this.surveyGroups = surveyGroups;
		this.surveys = surveys;
	}
	

	public java.lang.Long getId() {
		return this.id;
	}

	
	public SurveyGroup setId(java.lang.Long id) {
		this.id = id;
		return this;
	}
	public pt.bratevex.comquest.model.data.Account getAccount() {
		return this.account;
	}

	
	public SurveyGroup setAccount(pt.bratevex.comquest.model.data.Account account) {
		this.account = account;
		return this;
	}
	public pt.bratevex.comquest.model.data.SurveyGroup getSurveyGroup() {
		return this.surveyGroup;
	}

	
	public SurveyGroup setSurveyGroup(pt.bratevex.comquest.model.data.SurveyGroup surveyGroup) {
		this.surveyGroup = surveyGroup;
		return this;
	}
	public java.lang.String getDescription() {
		return this.description;
	}

	
	public SurveyGroup setDescription(java.lang.String description) {
		this.description = description;
		return this;
	}
	public Set<pt.bratevex.comquest.model.data.SurveyGroup> getSurveyGroups() {
		return this.surveyGroups;
	}

	
	public SurveyGroup setSurveyGroups(Set<pt.bratevex.comquest.model.data.SurveyGroup> surveyGroups) {
		this.surveyGroups = surveyGroups;
		return this;
	}
	public Set<pt.bratevex.comquest.model.data.Survey> getSurveys() {
		return this.surveys;
	}

	
	public SurveyGroup setSurveys(Set<pt.bratevex.comquest.model.data.Survey> surveys) {
		this.surveys = surveys;
		return this;
	}
			@JSONIgnore	
public java.lang.Long getAccountId() {
			if (account == null)
				return null;
			return account.getId();
		}
				public SurveyGroup setAccountProxyFromId(java.lang.Long id) {
				// A value of -1 is treated like null and clears the account. Otherwise the account
				// is set from Account.getProxy.
				if (id == null || id.equals(-1L))
					this.account = null;
				else 
					this.account = Account.getProxy(id);
				return this;
			}
				public SurveyGroup setAccountInstanceFromId(java.lang.Long id) {
				if (id == null || id.equals(-1L))
					this.account = null;
				else 
					this.account = Account.getInstance(id);
				return this;
			}

					@JSONIgnore	
public java.lang.Long getSurveyGroupId() {
			if (surveyGroup == null)
				return null;
			return surveyGroup.getId();
		}
				public SurveyGroup setSurveyGroupProxyFromId(java.lang.Long id) {
				// Calls this class's own static getProxy, because the parent is also a
				// SurveyGroup.
				if (id == null || id.equals(-1L))
					this.surveyGroup = null;
				else 
					this.surveyGroup = getProxy(id);
				return this;
			}
				public SurveyGroup setSurveyGroupInstanceFromId(java.lang.Long id) {
				// Unlike the proxy variant, this calls getInstance, which runs session.get and can
				// leave null when no row exists.
				if (id == null || id.equals(-1L))
					this.surveyGroup = null;
				else 
					this.surveyGroup = getInstance(id);
				return this;
			}


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		// Produces text like "...SurveyGroup@1f [id='3' description='Staff' ]". Both equals and
		// any change to the field order depend on this layout.
		buffer.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");
		buffer.append("description").append("='").append(getDescription()).append("' ");
		buffer.append("]");
		
		return buffer.toString();
	}

	/**
	 * This overloads equals for a SurveyGroup argument rather than overriding equals(Object). It
	 * compares everything after " [", so the class name and identity hash are skipped and only id
	 * and description matter. For example, id 3 with description "Staff" matches another bean with
	 * exactly those values.
	 */
	public boolean equals(SurveyGroup other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}


	/**
	 * Only id and description can be set from text. For id, null or "" gives a null id and
	 * non-numeric text throws NumberFormatException. The description is stored exactly as given.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue) {
		if ("id".equalsIgnoreCase(attributeName)) {
			setId(attributeValue == null || "".equals(attributeValue) ? null : Long.valueOf(attributeValue));
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			setDescription(attributeValue);
		}
	}


	public Session getSession() {
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

	public static SurveyGroup getProxy(Session session,
									   java.lang.Long id) {
		if (id == null)
			return null;
		// Hibernate's load returns a proxy without checking that the row exists. A missing row
		// shows up only when the proxy is first initialized.
		return (SurveyGroup) session.load(SurveyGroup.class, id); 
	}

	public static SurveyGroup getProxy(java.lang.Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Records whether the caller already had a transaction, so this method commits only a
		// transaction it began itself.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		SurveyGroup result = (SurveyGroup) session.load(SurveyGroup.class, id);
		if (!wasActive)
			session.getTransaction().commit();
		return result;
	}


	public static SurveyGroup getInstanceForSession(Session session,
													java.lang.Long id) {
		if (id == null)
			return null;
		// Hibernate's get queries immediately and returns null when no row has this id.
		return (SurveyGroup) session.get(SurveyGroup.class, id);
	}

	public static SurveyGroup getInstance(java.lang.Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		SurveyGroup result;
		try {
			result = (SurveyGroup) session.get(SurveyGroup.class, id);
		} catch (RuntimeException e) {
			if (!wasActive)
				session.getTransaction().rollback();
			throw e;
		}
		if (!wasActive)
			session.getTransaction().commit();
		return result;
	}
}
