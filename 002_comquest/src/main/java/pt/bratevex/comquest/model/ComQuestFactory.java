/*
 * Wraps Hibernate session and transaction handling for the session factory named by
 * SESSION_FACTORY_NAME, which is looked up through HibernateUtil on every call. openTransaction
 * begins a transaction on the thread's current session only when none is active, and it reports
 * whether one already was. executeTaskSameTransaction and getLobHelper use that flag to commit or
 * roll back only a transaction they began themselves. A call made inside an outer transaction
 * therefore leaves that transaction to its owner.
 */
package pt.bratevex.comquest.model;

import org.hibernate.LobHelper;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.context.ThreadLocalSessionContext;

import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.TransactionExecuter;
import pt.bratevex.utils.common.IBeanAttributes;

public class ComQuestFactory {

	public static String SESSION_FACTORY_NAME = "ComQuest";
	
	public static <T> T executeTaskSameTransaction(TransactionExecuter<T> executer, IBeanAttributes ... params) throws Exception {
		T result = null;
		boolean activeTransaction = openTransaction();
		 
		try {
			result = executer.executeLogic(params);
			
			if (!activeTransaction)
				getSession().getTransaction().commit();
		}
		catch (Exception e) {
			// An outer transaction is left for its owner to roll back. A failure during rollback
			// is only printed, so the original exception is still rethrown.
			if (!activeTransaction) {
				try {
					getSession().getTransaction().rollback();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}
		return result;
	}
	
	
	
	public static Configuration getConfiguration() {
		return HibernateUtil.getDatabaseConfiguration(SESSION_FACTORY_NAME, null);
	}
	
	public static LobHelper getLobHelper() {
		boolean activeTransaction = openTransaction();
	 
		LobHelper result = getSession().getLobHelper();
		
		if (!activeTransaction)
			getSession().getTransaction().commit();
				
		return result;
	}


	public static Session getSession() {
		SessionFactory sessionFactory = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME);
		Session session = sessionFactory.getCurrentSession();
		
		// A closed session stays bound to the thread, so getCurrentSession would keep returning
		// it; unbinding it first lets the second call open a fresh one.
		if (session != null && !session.isOpen()) {
			ThreadLocalSessionContext.unbind(session.getSessionFactory());
			session = sessionFactory.getCurrentSession();
		}
		
		return session;
	}
	
	public static void setSessionFactoryName(String name) {
		SESSION_FACTORY_NAME = name;
	}

	public static boolean openTransaction() {
		boolean activeTransaction = getSession().getTransaction().isActive();
		
		if (!activeTransaction)
			getSession().beginTransaction();
		
		return activeTransaction;
	}
}
