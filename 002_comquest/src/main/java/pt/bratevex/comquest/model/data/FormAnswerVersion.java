/*
 * Holds one answer version record: an id, the parent FormAnswer, a version number, an answer
 * timestamp, a user id and a set of Answer records, all reached through Hibernate's "ComQuest"
 * session factory. Generic code reads and writes fields by name through methods that match names
 * case-insensitively. It builds dotted property paths for queries with the Relations inner class,
 * starting from FK(). Column metadata lives in the shared FormAnswerVersionFieldAttributes
 * instance, which getDataSetInstance hands to a HibernateDataSet together with the key list. The
 * static getProxy and getInstance methods fetch by id, and they begin and commit their own
 * transaction only when the current session has none active.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FormAnswerVersion extends pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes implements java.io.Serializable, pt.bratevex.dif.model.utils.IBeanAttributesDataSet<FormAnswerVersion> {
	// Every session lookup in this class passes this name to HibernateUtil; it is a non-final
	// public static, so reassigning it changes the factory used by getSession, getProxy,
	// getInstance and getDataSetInstance.
	public static String SESSION_FACTORY_NAME = "ComQuest";
	// String constants for the four scalar properties; values() builds a new list of the same
	// names on each call and leaves out the formAnswer and answers relations.
	public static class Fields {
		public static final String ID = "id";
		public static final String VERSION = "version";
		public static final String DATEANSWER = "dateAnswer";
		public static final String USERID = "userId";

		public static java.util.List<String> values() {
			java.util.ArrayList<String> list = new java.util.ArrayList<String>();
			list.add("id");
			list.add("version");
			list.add("dateAnswer");
			list.add("userId");
			return list;
		}
	}

	// One metadata object shared by every instance through getDefinitions and passed to each data
	// set built by getDataSetInstance.
	public static pt.bratevex.comquest.model.data.FormAnswerVersionFieldAttributes FieldAttributes = new pt.bratevex.comquest.model.data.FormAnswerVersionFieldAttributes();
	public FormAnswerVersionFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	// A non-static inner class, so each Relations needs an enclosing FormAnswerVersion, which FK()
	// supplies through the static dummyObj. Each method hands a property name to buildPath along
	// with the path this object was created with. The relation methods return the related class's
	// Relations, so paths can be chained, as in FK().formAnswer() followed by a
	// FormAnswer.Relations method.
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String currentPath) {
			super(FormAnswerVersion.this, currentPath);
		}

		/**
		 * The new FormAnswer is a throwaway that serves only as the enclosing instance its inner
		 * Relations class requires.
		 */
		public FormAnswer.Relations formAnswer() {
			FormAnswer dummyObj = new FormAnswer();
			return dummyObj.new Relations(this.buildPath("formAnswer"));
		}

		public Answer.Relations answers() {
			Answer dummyObj = new Answer();
			return dummyObj.new Relations(this.buildPath("answers"));
		}

		public String ID() {
			return this.buildPath("id");
		}
		public String VERSION() {
			return this.buildPath("version");
		}
		public String DATEANSWER() {
			return this.buildPath("dateAnswer");
		}
		public String USERID() {
			return this.buildPath("userId");
		}
	}

	// Static placeholder that serves only as the enclosing object for the Relations created by
	// FK().
	private static FormAnswerVersion dummyObj = new FormAnswerVersion();
	private Long id;
	private FormAnswer formAnswer;
	private Long version;
	private java.sql.Timestamp dateAnswer;
	private String userId;

	// Entry point for building property paths; the root Relations starts with a null path.
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

	public IDataSet<FormAnswerVersion> getDataSet() {
		return getDataSetInstance();
	}

    // Builds a new HibernateDataSet on every call from the class, the ComQuest session factory,
    // the key list joined as "id" and the shared field definitions.
    public static IDataSet<FormAnswerVersion> getDataSetInstance() {
        return new pt.bratevex.dif.model.dataset.HibernateDataSet(FormAnswerVersion.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
    }

	// Maps a property name to its field, ignoring case. An unknown name returns null, which a
	// caller cannot tell apart from a field that holds null. For "answers" it returns the set held
	// in the field itself.
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName))
			return this.id;
		else if ("formAnswer".equalsIgnoreCase(attributeName))
			return this.formAnswer;
		else if ("version".equalsIgnoreCase(attributeName))
			return this.version;
		else if ("dateAnswer".equalsIgnoreCase(attributeName))
			return this.dateAnswer;
		else if ("userId".equalsIgnoreCase(attributeName))
			return this.userId;
		else if ("answers".equalsIgnoreCase(attributeName))
			return this.answers;
		return null;
	}
	// The names differ, so at most one of the separate ifs matches, and an unknown name changes
	// nothing. The value is cast to the field's type, so passing an Integer for "id" throws
	// ClassCastException.
	public void setAttribute(String attributeName, Object attributeValue) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = (Long) attributeValue;
		if ("formAnswer".equalsIgnoreCase(attributeName))
			this.formAnswer = (FormAnswer) attributeValue;
		if ("version".equalsIgnoreCase(attributeName))
			this.version = (Long) attributeValue;
		if ("dateAnswer".equalsIgnoreCase(attributeName))
			this.dateAnswer = (java.sql.Timestamp) attributeValue;
		if ("userId".equalsIgnoreCase(attributeName))
			this.userId = (String) attributeValue;
		if ("answers".equalsIgnoreCase(attributeName))
			this.answers = (java.util.Set<Answer>) attributeValue;
	}


	// Starts as an empty set, so the no-argument and three-argument constructors never leave it
	// null; the five-argument constructor and setAnswers replace it with whatever they are given.
	private java.util.Set<Answer> answers = new java.util.HashSet<Answer>(0);

	/**
	 * The primary key field list.
     */
	private static java.util.List<String> pkFieldList;

	/**
	 * Gets the primary key field list.
	 *
	 * @return the primary key field list.
     */
	public synchronized static java.util.List<String> getPKFieldList() {
		// The list is created lazily under the class lock, and every caller gets the same mutable
		// list, so adding to it changes getPKFieldListAsString and isCompositePK for all
		// instances.
		if (pkFieldList == null) {
			  pkFieldList = new java.util.ArrayList<String>();
		      pkFieldList.add("id");
		}

		return pkFieldList;
	}

	// Joins the key names with commas and no spaces; the single key here gives "id", while keys a
	// and b would give "a,b".
	public static String getPKFieldListAsString()
	{
        StringBuffer buffer = new StringBuffer();
        
        for(int i=0;i < getPKFieldList().size();i++) {
          if (i != 0)
            buffer.append(",");
          buffer.append(getPKFieldList().get(i));
        }
		return buffer.toString();
	}

    public String getDescriptionField() {
        return pt.bratevex.comquest.model.data.FormAnswerVersionFieldAttributes.getDescriptionField();
    }

	public java.util.List<String> getPKFields() { 
       return getPKFieldList();
    }

	// Returns false here because the list holds only "id".
	public boolean isCompositePK() {
		 return getPKFieldList().size() > 1;
	}


	// A path equal to "FormAnswer.id", or starting with "formanswer.id." in any case, is answered
	// straight from this.formAnswer's id and gives null when the parent or its id is missing.
	// Other dotted paths go to getAttributeAsStringParseBeanPath. A plain name gives the value's
	// trimmed toString, or "" for null, so a missing parent yields null while a null plain field
	// yields "".
	public String getAttributeAsString(String attributeName) {
		if (attributeName.equalsIgnoreCase("FormAnswer.id") || attributeName.toLowerCase().startsWith("FormAnswer.id.".toLowerCase())) {
			if (this.formAnswer == null || this.formAnswer.getId() == null) {
				return null;
			}
			return this.formAnswer.getId().toString();
		}
		if (attributeName.contains(".")) {
  		  return getAttributeAsStringParseBeanPath(attributeName);
  	  } else {
			Object value = getAttribute(attributeName);
			if (value == null) {
				return "";
			}
			return value.toString().trim();
		}
	}


	public FormAnswerVersion() {
    }

	
    // Leaves id and userId null, and answers stays the empty set from its initializer.
    public FormAnswerVersion(FormAnswer formAnswer, Long version, java.sql.Timestamp dateAnswer) {
        this.formAnswer = formAnswer;
        this.version = version;
        this.dateAnswer = dateAnswer;
    }

    public FormAnswerVersion(FormAnswer formAnswer, Long version, java.sql.Timestamp dateAnswer, String userId, 
            java.util.Set<Answer> answers) {
       this.formAnswer = formAnswer;
       this.version = version;
       this.dateAnswer = dateAnswer;
       this.userId = userId;
       this.answers = answers;
    }
   
    public Long getId() {
        return this.id;
    }
    
    public FormAnswerVersion setId(Long id) {
        this.id = id;
        return this;
    }

	public FormAnswer getFormAnswer() {
        return this.formAnswer;
    }
    
    public FormAnswerVersion setFormAnswer(FormAnswer formAnswer) {
        this.formAnswer = formAnswer;
        return this;
    }

	public Long getVersion() {
        return this.version;
    }
    
    public FormAnswerVersion setVersion(Long version) {
        this.version = version;
        return this;
    }

	public java.sql.Timestamp getDateAnswer() {
        return this.dateAnswer;
    }
    
    public FormAnswerVersion setDateAnswer(java.sql.Timestamp dateAnswer) {
        this.dateAnswer = dateAnswer;
        return this;
    }

	public String getUserId() {
        return this.userId;
    }
    
    public FormAnswerVersion setUserId(String userId) {
        this.userId = userId;
        return this;
    }

	public java.util.Set<Answer> getAnswers() {
        return this.answers;
    }
    
    public FormAnswerVersion setAnswers(java.util.Set<Answer> answers) {
        this.answers = answers;
        return this;
    }

	@pt.bratevex.dif.utils.annotations.JSONIgnore
	public Long getFormAnswerId() {
		if (formAnswer == null) {
		   return null;
		} else {
		return formAnswer.getId();
		}
	}
	// An id of null or -1 clears the relation; any other id takes its reference from
	// FormAnswer.getProxy. setFormAnswerInstanceFromId below keeps the same rule but calls
	// FormAnswer.getInstance.
	public FormAnswerVersion setFormAnswerProxyFromId(Long id) {
    if ((id != null) && (!id.equals(-1L)))
      formAnswer = FormAnswer.getProxy(id);
    else
		   formAnswer = null;
		
    return this;
	}
	public FormAnswerVersion setFormAnswerInstanceFromId(Long id) {
    if ((id != null) && (!id.equals(-1L)))
      formAnswer = FormAnswer.getInstance(id);
    else
		   formAnswer = null;
		
    return this;
	}


	// Prints the class name, "@", the hex hash code, then the four scalar fields in brackets, e.g.
	// "...FormAnswerVersion@1b6d3586 [id='5' version='2' dateAnswer='null' userId='null' ]";
	// formAnswer and answers are left out.
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");			
		buffer.append("version").append("='").append(getVersion()).append("' ");			
		buffer.append("dateAnswer").append("='").append(getDateAnswer()).append("' ");			
		buffer.append("userId").append("='").append(getUserId()).append("' ");			
		buffer.append("]");
		
		return buffer.toString();
	}

	// Compares only the part of toString from " [" onward, so the class name and hash code are
	// ignored. Two objects match when id, version, dateAnswer and userId print alike, for example
	// both id='5' version='2' with the rest null. formAnswer and answers play no part, and a null
	// argument gives false.
	public boolean equals(FormAnswerVersion other)
	{
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	// Null or "" becomes null for id, version and dateAnswer, while userId keeps the string as
	// given, an empty one included. Long.valueOf throws NumberFormatException on text such as
	// "abc". Timestamp.valueOf expects the JDBC form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
	// IllegalArgumentException on anything else. This method ignores formAnswer and answers.
	public void setAttributeFromString(String attributeName, String attributeValue) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id =  ((attributeValue == null || "".equals(attributeValue)) ? null : Long.valueOf(attributeValue));
		if ("version".equalsIgnoreCase(attributeName))
			this.version =  ((attributeValue == null || "".equals(attributeValue)) ? null : Long.valueOf(attributeValue));
		if ("dateAnswer".equalsIgnoreCase(attributeName))
			this.dateAnswer =  ((attributeValue == null || "".equals(attributeValue)) ? null : java.sql.Timestamp.valueOf(attributeValue));
		if ("userId".equalsIgnoreCase(attributeName))
			this.userId =  attributeValue;
	}

	// Returns the ComQuest factory's current-context session; no transaction is begun here.
	public org.hibernate.Session getSession() {
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

    // Uses the caller's session and Session.load, which may return an uninitialized proxy without
    // querying. A missing row then shows up as an exception when the proxy is first used, not as
    // null.
    public static FormAnswerVersion getProxy(org.hibernate.Session session, Long id) {
      if (id == null) {        return null;      }        return (FormAnswerVersion) session.load(FormAnswerVersion.class, id);
    }

    // Does the same load on the current session. A transaction is begun only when none is active
    // and is committed right after, so a transaction that is already running is left to its owner.
    public static FormAnswerVersion getProxy(Long id) {
        if (id == null) {
            return null;
        }
        org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean isTransactionActive = session.getTransaction().isActive();
        if (!isTransactionActive) {
            session.beginTransaction();
        }
        FormAnswerVersion instance = (FormAnswerVersion) session.load(
                pt.bratevex.comquest.model.data.FormAnswerVersion.class, id);
        if (!isTransactionActive) {
            session.getTransaction().commit();
        }
        return instance;
    }

    // Session.get reads the session cache or queries, and returns null when no row has this id.
    public static FormAnswerVersion getInstanceForSession(org.hibernate.Session session, Long id) {
      if (id == null) {        return null;      }  
      return (FormAnswerVersion) session.get(FormAnswerVersion.class, id);
    }

    // Uses Session.get on the current session and returns null for a null id or a missing row. If
    // this method began the transaction, it rolls back on a RuntimeException before rethrowing and
    // commits otherwise. An outer transaction is neither committed nor rolled back here.
    public static FormAnswerVersion getInstance( Long id ) {
        if (id == null) {
            return null;
        }
        org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean isTransactionActive = session.getTransaction().isActive();
        if (!isTransactionActive) {
            session.beginTransaction();
        }
        FormAnswerVersion instance;
        try {
            instance = (FormAnswerVersion) session.get(
                    pt.bratevex.comquest.model.data.FormAnswerVersion.class, id);
        } catch (RuntimeException e) {
            if (!isTransactionActive) {
                session.getTransaction().rollback();
            }
            throw e;
        }
        if (!isTransactionActive) {
            session.getTransaction().commit();
        }
        return instance;
    }



}
