/*
 * Persistent bean that links an Account to an integrator class id string and a configuration
 * string, keyed by a single Long id. Besides plain getters and fluent setters, it offers attribute
 * access by case-insensitive field name, query path building through the nested Relations class
 * and FK(), and static helpers that load instances or proxies. Those helpers use the Hibernate
 * session factory named by SESSION_FACTORY_NAME. getDataSetInstance ties these parts together by
 * passing the class, that factory, the primary key list and FieldAttributes to a new
 * HibernateDataSet.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

@SuppressWarnings("serial")
public class AccountIntegrator extends AbstractBeanRelationsAttributes implements Serializable , IBeanAttributesDataSet<AccountIntegrator>{

	/**
	 * Read on every session lookup in this class, so reassigning it switches getSession, getProxy,
	 * getInstance and getDataSetInstance to another factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";

	/**
	 * values() returns a fresh list on each call, in the order id, integratorClassId,
	 * configurationParams. It leaves out account, which is a relation.
	 */
	public static class Fields {
		public final static String ID = "id";
		public final static String INTEGRATORCLASSID = "integratorClassId";
		public final static String CONFIGURATIONPARAMS = "configurationParams";
		
		public static List<String> values() {
    			ArrayList<String> values = new ArrayList<String>();
    			values.add(ID);
    			values.add(INTEGRATORCLASSID);
    			values.add(CONFIGURATIONPARAMS);
    			return values;
    		}
	}

	/**
	 * Shared by every instance through getDefinitions; it also supplies the description field and
	 * the attributes passed to each new data set.
	 */
	public static AccountIntegratorFieldAttributes FieldAttributes = new AccountIntegratorFieldAttributes();
	
	@Override
	public AccountIntegratorFieldAttributes getDefinitions(){
		return FieldAttributes;
	}

	/**
	 * An inner class, so each Relations is tied to an enclosing bean. Each method hands its field
	 * name to the inherited buildPath together with the path this object was made with, and
	 * account() continues the path into Account.Relations.
	 */
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path){
			super(AccountIntegrator.this,path);
		}

		public Account.Relations account(){
			Account bean = new Account();
			return bean.new Relations(buildPath("account"));
		}

		public String ID(){
			return buildPath("id");
		}

		public String INTEGRATORCLASSID(){
			return buildPath("integratorClassId");
		}

		public String CONFIGURATIONPARAMS(){
			return buildPath("configurationParams");
		}
	}
	
	/**
	 * Used only as the enclosing object for FK() and as the source of the class object in
	 * getDataSetInstance.
	 */
	private static AccountIntegrator dummyObj = new AccountIntegrator();
	
	/**
	 * Starts a relation path at the root, with a null prefix.
	 */
	public static Relations FK(){
		return dummyObj.new Relations(null);
	}

	@Override
	public IDataSet<AccountIntegrator> getDataSet() {
		return getDataSetInstance();
	}

	/**
	 * Builds a new data set on every call; nothing is cached here.
	 */
	public static IDataSet<AccountIntegrator> getDataSetInstance() {
		return new HibernateDataSet<AccountIntegrator>((Class<AccountIntegrator>)dummyObj.getClass(), HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(),FieldAttributes);
	}

	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName))
			return this.id;
		if ("account".equalsIgnoreCase(attributeName))
			return this.account;
		if ("integratorClassId".equalsIgnoreCase(attributeName))
			return this.integratorClassId;
		if ("configurationParams".equalsIgnoreCase(attributeName))
			return this.configurationParams;
		return null;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = (Long)value;
		if ("account".equalsIgnoreCase(attributeName))
			this.account = (Account)value;
		if ("integratorClassId".equalsIgnoreCase(attributeName))
			this.integratorClassId = (String)value;
		if ("configurationParams".equalsIgnoreCase(attributeName))
			this.configurationParams = (String)value;
	}

	private static List<String> pkFieldList;

	/**
	 * Built lazily once under the class lock; every caller gets the same mutable list.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList	= new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}

	/**
	 * Joins the primary key names with commas; with the single key here the result is just "id".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append(getPKFieldList().get(i));
		}

		return sb.toString();
	}

	@Override
	public String getDescriptionField() {
	    return FieldAttributes.getDescriptionField();
	}

	@Override
	public List<String> getPKFields(){
		return  getPKFieldList();
	}

	public boolean isCompositePK() {
		return getPKFieldList().size() > 1;
	}

	public String getAttributeAsString(String attributeName) {
		// The comparison is case-insensitive, so "Account.id" and anything starting with
		// "account.id." are answered from the related account's id. A null account or id gives
		// null, unlike the empty string returned for a null plain attribute.
		if(attributeName.equalsIgnoreCase("Account.id") || attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())){
			if (account!=null && account.getId()!=null)
				return account.getId().toString();
			else
				return null;
		} else if (attributeName.contains(".")) {
			// Other dotted names go to the inherited bean path parser.
			return getAttributeAsStringParseBeanPath(attributeName);
		} else {
			Object value = getAttribute(attributeName);
			// For plain names, null becomes an empty string and other values are trimmed; for
			// example, a configurationParams of " a=1 " gives "a=1".
			return value == null ? "" : value.toString().trim();
		}
	}

	private Long id;
	private Account account;
	private String integratorClassId;
	private String configurationParams;

	public AccountIntegrator() {
	}

	public AccountIntegrator(Account account, String integratorClassId) {
		this.account = account;
		this.integratorClassId = integratorClassId;
	}

	public AccountIntegrator(Account account, String integratorClassId, String configurationParams) {
		this.account = account;
		this.integratorClassId = integratorClassId;
		this.configurationParams = configurationParams;
	}

	public Long getId() {
		return this.id;
	}

	public AccountIntegrator setId(Long id) {
		this.id = id;
		return this;
	}

	public Account getAccount() {
		return this.account;
	}

	public AccountIntegrator setAccount(Account account) {
		this.account = account;
		return this;
	}

	public String getIntegratorClassId() {
		return this.integratorClassId;
	}

	public AccountIntegrator setIntegratorClassId(String integratorClassId) {
		this.integratorClassId = integratorClassId;
		return this;
	}

	public String getConfigurationParams() {
		return this.configurationParams;
	}

	public AccountIntegrator setConfigurationParams(String configurationParams) {
		this.configurationParams = configurationParams;
		return this;
	}

	@JSONIgnore
	public Long getAccountId() {
		// Read from the related account reference; gives null when no account is set.
		if (this.account == null)
			return null;
		return this.account.getId();
	}

	/**
	 * Null or -1 clears the account, so -1 acts as a no-selection value. Otherwise the reference
	 * comes from Account.getProxy, while setAccountInstanceFromId below uses Account.getInstance
	 * under the same null and -1 rule.
	 */
	public AccountIntegrator setAccountProxyFromId(Long id) {
		if (id == null || id.equals(-1L))
			this.account = null;
		else
			this.account = Account.getProxy(id);
		return this;
	}

	public AccountIntegrator setAccountInstanceFromId(Long id) {
		if (id == null || id.equals(-1L))
			this.account = null;
		else
			this.account = Account.getInstance(id);
		return this;
	}


	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		// The class name and identity hash code come first, and equals below skips that prefix by
		// cutting at " [". The account is not in the text, so equals does not compare it.
		result.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		result.append("id").append("='").append(getId()).append("' ");
		result.append("integratorClassId").append("='").append(getIntegratorClassId()).append("' ");
		result.append("configurationParams").append("='").append(getConfigurationParams()).append("' ");
		result.append("]");
		return result.toString();
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and Hibernate never call
	 * it. It compares the toString text past the hash code; a null argument gives false.
	 */
	public boolean equals(AccountIntegrator other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	@Override
	public void setAttributeFromString(String attributeName, String value) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = value == null || "".equals(value) ? null :Long.valueOf(value);
		if ("integratorClassId".equalsIgnoreCase(attributeName))
			this.integratorClassId = value;
		if ("configurationParams".equalsIgnoreCase(attributeName))
			this.configurationParams = value;
	}

	public Session getSession(){
		// Returns the factory's current session as it is, without the closed-session check that
		// ComQuestFactory.getSession performs.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

	public static AccountIntegrator getProxy(Session session, Long id) {
		if (id == null)
			return null;
		// Session.load may return an uninitialised proxy, so a missing row only shows up once the
		// proxy is first used.
		return (AccountIntegrator)session.load(AccountIntegrator.class, id );
	}

	public static AccountIntegrator getProxy(Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// A transaction is begun and committed here only if none was active, so a call inside an
		// outer transaction leaves that transaction open.
		boolean transActive = session.getTransaction().isActive();
		if (!transActive)
			session.beginTransaction();
		AccountIntegrator result = (AccountIntegrator)session.load(AccountIntegrator.class, id );
		if (!transActive)
			session.getTransaction().commit();
		return result;
	}

	public static AccountIntegrator getInstanceForSession(Session session, Long id) {
		if (id == null)
			return null;
		// Session.get returns null when no row has this id.
		return (AccountIntegrator)session.get(AccountIntegrator.class, id );
	}

	public static AccountIntegrator getInstance(Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean transActive = session.getTransaction().isActive();
		if (!transActive)
			session.beginTransaction();
		AccountIntegrator result;
		// A RuntimeException from get rolls back only a transaction begun here, then is rethrown
		// unchanged.
		try {
			result = (AccountIntegrator)session.get(AccountIntegrator.class, id );
		} catch (RuntimeException e) {
			if (!transActive)
				session.getTransaction().rollback();
			throw e;
		}
		if (!transActive)
			session.getTransaction().commit();
		return result;
	}

}
