/*
 * Holds one account user: a link to an Account, a user id, a free-text parameter string and seven
 * single-character permission flags, read and written through the Hibernate session factory named
 * by SESSION_FACTORY_NAME. Generic code reaches the fields by name through
 * getAttributeNoGraphNavigation, setAttribute, setAttributeFromString and getAttributeAsString,
 * and names are matched without regard to case. Fields and Relations supply the names and relation
 * paths to use. Column metadata comes from the shared AccountUserFieldAttributes instance, and the
 * key is the single field id. The static getProxy and getInstance helpers fetch rows by id,
 * opening and closing a transaction only when none is already active.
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

public class AccountUser extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<AccountUser> {
    /**
     * Every session lookup in this class, and the data set built by getDataSetInstance, goes by
     * this factory name. It is not final, so reassigning it changes where all later lookups go.
     */
    public static String SESSION_FACTORY_NAME = "ComQuest";

    /**
     * String constants for the plain attributes. account is not among them, so code that walks
     * values() sees ten names but never the relation.
     */
    public static class Fields {
        public static final String ID = "id";
        public static final String USERID = "userId";
        public static final String CUSTOMPARAMS = "customParams";
        public static final String CANDELETE = "canDelete";
        public static final String CANCREATEMAILINGS = "canCreateMailings";
        public static final String CANCHANGEINSTSTATUS = "canChangeInstStatus";
        public static final String CANSEEUNRESTSURVEYS = "canSeeUnrestSurveys";
        public static final String CANEDITSURVEY = "canEditSurvey";
        public static final String CANEDITSURVEYTARGET = "canEditSurveyTarget";
        public static final String CANEDITSURVEYFORM = "canEditSurveyForm";

        /**
         * Builds a fresh list on every call, in declaration order, so a caller can change its copy
         * without affecting anyone else.
         */
        public static List<String> values() {
            ArrayList<String> auxList = new ArrayList<String>();
            auxList.add(ID);
            auxList.add(USERID);
            auxList.add(CUSTOMPARAMS);
            auxList.add(CANDELETE);
            auxList.add(CANCREATEMAILINGS);
            auxList.add(CANCHANGEINSTSTATUS);
            auxList.add(CANSEEUNRESTSURVEYS);
            auxList.add(CANEDITSURVEY);
            auxList.add(CANEDITSURVEYTARGET);
            auxList.add(CANEDITSURVEYFORM);
            return auxList;
        }
    }

    /**
     * One definitions object shared by all instances. getDefinitions, getDescriptionField and
     * getDataSetInstance all use this same reference.
     */
    public static AccountUserFieldAttributes FieldAttributes = new AccountUserFieldAttributes();

    @Override
    public AccountUserFieldAttributes getDefinitions() {
        return FieldAttributes;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing AccountUser, which FK() takes
     * from dummyObj. Each method passes one property name, together with the currentPath given at
     * construction, to the inherited buildPath.
     */
    public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

        public Relations(String currentPath) {
            super(AccountUser.this, currentPath);
        }

        /**
         * Steps into the account relation. A throwaway Account only serves as the enclosing
         * instance for Account.Relations, which is given buildPath("account") as its current path,
         * so calls can be chained as in FK().account().
         */
        public pt.bratevex.comquest.model.data.Account.Relations account() {
            pt.bratevex.comquest.model.data.Account.Relations relations = new pt.bratevex.comquest.model.data.Account().new Relations(
                    buildPath("account"));
            return relations;
        }

        public String ID() {
            return buildPath("id");
        }

        public String USERID() {
            return buildPath("userId");
        }

        public String CUSTOMPARAMS() {
            return buildPath("customParams");
        }

        public String CANDELETE() {
            return buildPath("canDelete");
        }

        public String CANCREATEMAILINGS() {
            return buildPath("canCreateMailings");
        }

        public String CANCHANGEINSTSTATUS() {
            return buildPath("canChangeInstStatus");
        }

        public String CANSEEUNRESTSURVEYS() {
            return buildPath("canSeeUnrestSurveys");
        }

        public String CANEDITSURVEY() {
            return buildPath("canEditSurvey");
        }

        public String CANEDITSURVEYTARGET() {
            return buildPath("canEditSurveyTarget");
        }

        public String CANEDITSURVEYFORM() {
            return buildPath("canEditSurveyForm");
        }

    }

    /**
     * Exists only so the static FK() can create the inner Relations class, which needs an
     * enclosing instance.
     */
    private static AccountUser dummyObj = new AccountUser();

    private Long id;

    private Account account;

    private String userId;

    private String customParams;

    /**
     * The seven can* flags hold one character each. AccountUserFieldAttributes defines them as Y/N
     * booleans, but nothing in this class checks the value.
     */
    private Character canDelete;

    private Character canCreateMailings;

    private Character canChangeInstStatus;

    private Character canSeeUnrestSurveys;

    private Character canEditSurvey;

    private Character canEditSurveyTarget;

    private Character canEditSurveyForm;

    /**
     * Filled lazily by getPKFieldList and then shared by all callers.
     */
    private static List<String> pkFieldList;

    /**
     * Passes null as currentPath for the starting point, whereas account() passes a path it has
     * already built.
     */
    public static Relations FK() {
        Relations rel = dummyObj.new Relations(null);
        return rel;
    }

    @Override
    public IDataSet<AccountUser> getDataSet() {
        return getDataSetInstance();
    }

    /**
     * Builds a new HibernateDataSet on every call. It receives the entity class, the named session
     * factory, the key names joined by getPKFieldListAsString (here just "id") and the shared
     * field definitions.
     */
    public static IDataSet<AccountUser> getDataSetInstance() {
        return new HibernateDataSet(AccountUser.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(),
                FieldAttributes);
    }

    /**
     * Reads a field by name, ignoring case, so "USERID" and "userId" both return userId. The
     * account relation comes back as the Account object. Any unknown name gives null, the same
     * result as a field that is unset.
     */
    protected Object getAttributeNoGraphNavigation(String attributeName) {
        if ("id".equalsIgnoreCase(attributeName)) {
            return this.id;
        }
        if ("account".equalsIgnoreCase(attributeName)) {
            return this.account;
        }
        if ("userId".equalsIgnoreCase(attributeName)) {
            return this.userId;
        }
        if ("customParams".equalsIgnoreCase(attributeName)) {
            return this.customParams;
        }
        if ("canDelete".equalsIgnoreCase(attributeName)) {
            return this.canDelete;
        }
        if ("canCreateMailings".equalsIgnoreCase(attributeName)) {
            return this.canCreateMailings;
        }
        if ("canChangeInstStatus".equalsIgnoreCase(attributeName)) {
            return this.canChangeInstStatus;
        }
        if ("canSeeUnrestSurveys".equalsIgnoreCase(attributeName)) {
            return this.canSeeUnrestSurveys;
        }
        if ("canEditSurvey".equalsIgnoreCase(attributeName)) {
            return this.canEditSurvey;
        }
        if ("canEditSurveyTarget".equalsIgnoreCase(attributeName)) {
            return this.canEditSurveyTarget;
        }
        if ("canEditSurveyForm".equalsIgnoreCase(attributeName)) {
            return this.canEditSurveyForm;
        }
        return null;
    }

    /**
     * Stores attributeValue in the named field after a cast, so a value of the wrong type, such as
     * an Integer for id, throws ClassCastException. null is accepted and clears the field. Names
     * match ignoring case, at most one branch can match, and unknown names are ignored without
     * error.
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("id".equalsIgnoreCase(attributeName)) {
            this.id = (Long) attributeValue;
        }
        if ("account".equalsIgnoreCase(attributeName)) {
            this.account = (Account) attributeValue;
        }
        if ("userId".equalsIgnoreCase(attributeName)) {
            this.userId = (String) attributeValue;
        }
        if ("customParams".equalsIgnoreCase(attributeName)) {
            this.customParams = (String) attributeValue;
        }
        if ("canDelete".equalsIgnoreCase(attributeName)) {
            this.canDelete = (Character) attributeValue;
        }
        if ("canCreateMailings".equalsIgnoreCase(attributeName)) {
            this.canCreateMailings = (Character) attributeValue;
        }
        if ("canChangeInstStatus".equalsIgnoreCase(attributeName)) {
            this.canChangeInstStatus = (Character) attributeValue;
        }
        if ("canSeeUnrestSurveys".equalsIgnoreCase(attributeName)) {
            this.canSeeUnrestSurveys = (Character) attributeValue;
        }
        if ("canEditSurvey".equalsIgnoreCase(attributeName)) {
            this.canEditSurvey = (Character) attributeValue;
        }
        if ("canEditSurveyTarget".equalsIgnoreCase(attributeName)) {
            this.canEditSurveyTarget = (Character) attributeValue;
        }
        if ("canEditSurveyForm".equalsIgnoreCase(attributeName)) {
            this.canEditSurveyForm = (Character) attributeValue;
        }
    }

    /**
     * Synchronized so that two threads calling for the first time cannot both create the list.
     * Afterwards the same list, holding only "id", is returned rather than a copy, so a change
     * made through it affects every later key lookup.
     */
    public static synchronized List<String> getPKFieldList() {
        if (pkFieldList == null) {
            pkFieldList = new ArrayList<String>();
            pkFieldList.add(Fields.ID);
        }
        return pkFieldList;
    }

    /**
     * Joins the key names with commas and no spaces. For ["id"] the result is "id"; a two-name
     * list such as ["id", "x"] would give "id,x"; an empty list gives an empty string.
     */
    public static String getPKFieldListAsString() {
        StringBuffer pkListStr = new StringBuffer();
        for (int i = 0; i < getPKFieldList().size(); i++) {
            if (i != 0)
                pkListStr.append(",");
            pkListStr.append(getPKFieldList().get(i));
        }
        return pkListStr.toString();
    }

    @Override
    public String getDescriptionField() {
        return FieldAttributes.getDescriptionField();
    }

    @Override
    public List<String> getPKFields() {
        return getPKFieldList();
    }

    /**
     * Gives false here, since getPKFieldList holds one name.
     */
    @Override
    public boolean isCompositePK() {
        return getPKFieldList().size() > 1;
    }

    /**
     * attributeName must not be null, since the first step calls a method on it.
     */
    @Override
    public String getAttributeAsString(String attributeName) {
        // Shortcut for the account key. "Account.id", or any name starting with "account.id." in
        // any case (for example "ACCOUNT.ID.x"), reads the id straight from account. It returns
        // null, not "", when account or its id is missing.
        if (attributeName.equalsIgnoreCase("Account.id") || attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
            if ((this.account == null) || (this.account.getId() == null)) {
                return null;
            }
            return this.account.getId().toString();
        }
        // Other dotted names are handed to the inherited path parser, so only names with no dot
        // reach the lookup below.
        if (attributeName.contains(".")) {
            return getAttributeAsStringParseBeanPath(attributeName);
        }
        Object attributeObj = getAttribute(attributeName);
        // An unset plain field gives "" rather than null, unlike the account id shortcut above.
        // Set values are trimmed, so " abc " becomes "abc".
        if (attributeObj == null) {
            return "";
        }
        return attributeObj.toString().trim();
    }

    public AccountUser() {
    }

    /**
     * Fills only the two mandatory non-key fields; id and all flags stay null.
     */
    public AccountUser(Account account, String userId) {
        this.account = account;
        this.userId = userId;
    }

    /**
     * No constructor sets id, so a new instance has a null key until setId or another writer
     * assigns it.
     */
    public AccountUser(Account account, String userId, String customParams, Character canDelete, Character canCreateMailings,
            Character canChangeInstStatus, Character canSeeUnrestSurveys, Character canEditSurvey, Character canEditSurveyTarget,
            Character canEditSurveyForm) {
        this.account = account;
        this.userId = userId;
        this.customParams = customParams;
        this.canDelete = canDelete;
        this.canCreateMailings = canCreateMailings;
        this.canChangeInstStatus = canChangeInstStatus;
        this.canSeeUnrestSurveys = canSeeUnrestSurveys;
        this.canEditSurvey = canEditSurvey;
        this.canEditSurveyTarget = canEditSurveyTarget;
        this.canEditSurveyForm = canEditSurveyForm;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * AccountUser().setUserId(u).setCanDelete('N').
     */
    public AccountUser setId(Long id) {
        this.id = id;
        return this;
    }

    public Account getAccount() {
        return this.account;
    }

    public AccountUser setAccount(Account account) {
        this.account = account;
        return this;
    }

    public String getUserId() {
        return this.userId;
    }

    public AccountUser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getCustomParams() {
        return this.customParams;
    }

    public AccountUser setCustomParams(String customParams) {
        this.customParams = customParams;
        return this;
    }

    public Character getCanDelete() {
        return this.canDelete;
    }

    public AccountUser setCanDelete(Character canDelete) {
        this.canDelete = canDelete;
        return this;
    }

    public Character getCanCreateMailings() {
        return this.canCreateMailings;
    }

    public AccountUser setCanCreateMailings(Character canCreateMailings) {
        this.canCreateMailings = canCreateMailings;
        return this;
    }

    public Character getCanChangeInstStatus() {
        return this.canChangeInstStatus;
    }

    public AccountUser setCanChangeInstStatus(Character canChangeInstStatus) {
        this.canChangeInstStatus = canChangeInstStatus;
        return this;
    }

    public Character getCanSeeUnrestSurveys() {
        return this.canSeeUnrestSurveys;
    }

    public AccountUser setCanSeeUnrestSurveys(Character canSeeUnrestSurveys) {
        this.canSeeUnrestSurveys = canSeeUnrestSurveys;
        return this;
    }

    public Character getCanEditSurvey() {
        return this.canEditSurvey;
    }

    public AccountUser setCanEditSurvey(Character canEditSurvey) {
        this.canEditSurvey = canEditSurvey;
        return this;
    }

    public Character getCanEditSurveyTarget() {
        return this.canEditSurveyTarget;
    }

    public AccountUser setCanEditSurveyTarget(Character canEditSurveyTarget) {
        this.canEditSurveyTarget = canEditSurveyTarget;
        return this;
    }

    public Character getCanEditSurveyForm() {
        return this.canEditSurveyForm;
    }

    public AccountUser setCanEditSurveyForm(Character canEditSurveyForm) {
        this.canEditSurveyForm = canEditSurveyForm;
        return this;
    }

    /**
     * Gives null when no account is linked, otherwise whatever account.getId() returns.
     */
    @JSONIgnore
    public Long getAccountId() {
        if (this.account == null) {
            return null;
        }
        return this.account.getId();
    }

    /**
     * Both null and -1 clear the link, so -1 acts as a "no account" marker. Any other id is
     * resolved through Account.getProxy.
     */
    public AccountUser setAccountProxyFromId(Long id) {
        if ((id == null) || (id.equals(Long.valueOf(-1L)))) {
            this.account = null;
        } else {
            this.account = Account.getProxy(id);
        }
        return this;
    }

    /**
     * Follows the same null and -1 rule as setAccountProxyFromId, but resolves the account through
     * Account.getInstance instead.
     */
    public AccountUser setAccountInstanceFromId(Long id) {
        if ((id == null) || (id.equals(Long.valueOf(-1L)))) {
            this.account = null;
        } else {
            this.account = Account.getInstance(id);
        }
        return this;
    }

    /**
     * Lists id, userId, customParams and the seven flags after the class name and hex hash code,
     * for example "...@1b6d [id='5' userId='abc' ...]"; null values print as 'null' and account is
     * left out. equals(AccountUser) compares the text after " [", so adding or removing a field
     * here changes what it compares.
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        str.append("id").append("='").append(getId()).append("' ");
        str.append("userId").append("='").append(getUserId()).append("' ");
        str.append("customParams").append("='").append(getCustomParams()).append("' ");
        str.append("canDelete").append("='").append(getCanDelete()).append("' ");
        str.append("canCreateMailings").append("='").append(getCanCreateMailings()).append("' ");
        str.append("canChangeInstStatus").append("='").append(getCanChangeInstStatus()).append("' ");
        str.append("canSeeUnrestSurveys").append("='").append(getCanSeeUnrestSurveys()).append("' ");
        str.append("canEditSurvey").append("='").append(getCanEditSurvey()).append("' ");
        str.append("canEditSurveyTarget").append("='").append(getCanEditSurveyTarget()).append("' ");
        str.append("canEditSurveyForm").append("='").append(getCanEditSurveyForm()).append("' ");
        str.append("]");
        return str.toString();
    }

    /**
     * This overloads equals(Object) rather than overriding it, so collections and equals(Object)
     * callers never use it. It compares toString text past the hashCode() part, which leaves out
     * account. It gives false when other is null.
     */
    public boolean equals(AccountUser other) {
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }

    /**
     * Parses text into the named field. id takes null or "" as null and otherwise uses
     * Long.valueOf, so "12" gives 12 and "x" throws NumberFormatException. userId and customParams
     * take the text as it is, null included. account cannot be set this way.
     */
    public void setAttributeFromString(String attributeName, String attributeValue) {
        if ("id".equalsIgnoreCase(attributeName)) {
            this.id = (attributeValue == null) || ("".equals(attributeValue)) ? null : Long.valueOf(attributeValue);
        }
        if ("userId".equalsIgnoreCase(attributeName)) {
            this.userId = attributeValue;
        }
        if ("customParams".equalsIgnoreCase(attributeName)) {
            this.customParams = attributeValue;
        }
        // Flags keep only the first character, so "Yes" stores 'Y'. A null or empty value leaves
        // the flag unchanged rather than clearing it.
        if (("canDelete".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canDelete = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canCreateMailings".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canCreateMailings = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canChangeInstStatus".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canChangeInstStatus = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canSeeUnrestSurveys".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canSeeUnrestSurveys = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canEditSurvey".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canEditSurvey = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canEditSurveyTarget".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canEditSurveyTarget = Character.valueOf(attributeValue.charAt(0));
        }
        if (("canEditSurveyForm".equalsIgnoreCase(attributeName)) && (attributeValue != null) && (attributeValue.length() > 0)) {
            this.canEditSurveyForm = Character.valueOf(attributeValue.charAt(0));
        }
    }

    /**
     * Returns the factory's current session, the same one getProxy(Long) and getInstance work in.
     */
    public Session getSession() {
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }

    /**
     * Uses the caller's session and transaction. Hibernate's load may return an uninitialized
     * proxy without reading the row, so a missing id surfaces only when the proxy is first used.
     */
    public static AccountUser getProxy(Session session, Long id) {
        if (id == null) {
            return null;
        }
        return (AccountUser) session.load(AccountUser.class, id);
    }

    /**
     * A null id returns null before any session is touched. Otherwise it begins a transaction only
     * when none is active and commits only the one it began, so a transaction the caller opened is
     * left for the caller to finish.
     */
    public static AccountUser getProxy(Long id) {
        if (id == null) {
            return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        AccountUser obj = (AccountUser) session.load(AccountUser.class, id);
        if (!wasActive)
            session.getTransaction().commit();
        return obj;
    }

    /**
     * Hibernate's get reads the row, or returns null when no row has this id.
     */
    public static AccountUser getInstanceForSession(Session session, Long id) {
        if (id == null) {
            return null;
        }
        return (AccountUser) session.get(AccountUser.class, id);
    }

    /**
     * Like getProxy(Long), it starts and commits a transaction only when none was active. It also
     * rolls back that transaction when get throws a RuntimeException, then rethrows the exception.
     * A transaction the caller started is neither committed nor rolled back here.
     */
    public static AccountUser getInstance(Long id) {
        if (id == null) {
            return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        AccountUser obj;
        try {
            obj = (AccountUser) session.get(AccountUser.class, id);
        } catch (RuntimeException e) {
            if (!wasActive)
                session.getTransaction().rollback();
            throw e;
        }
        if (!wasActive)
            session.getTransaction().commit();
        return obj;
    }
}
