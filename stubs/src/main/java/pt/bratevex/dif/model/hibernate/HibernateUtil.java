// Stand-in for the absent DIF host framework: builds and holds the Hibernate session factories.
package pt.bratevex.dif.model.hibernate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.context.ThreadLocalSessionContext;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Session factories by name. The factory "X" is built once, from the classpath resource
 * "X.cfg.xml" with each Java system property "X.&lt;property&gt;" overriding that property; then
 * the classpath resource "X.data.sql" (when present) is run.
 */
public class HibernateUtil {

	private static final Map<String, Configuration> configurations = new HashMap<String, Configuration>();
	private static final Map<String, SessionFactory> sessionFactories = new HashMap<String, SessionFactory>();

	/**
	 * @param name the session factory name
	 * @param configurationResource the classpath resource to read, null for "&lt;name&gt;.cfg.xml"
	 * @return the configuration of the session factory, with the system property overrides
	 */
	public static synchronized Configuration getDatabaseConfiguration(String name, String configurationResource) {
		Configuration configuration = configurations.get(name);
		if (configuration == null) {
			configuration = new Configuration().configure(configurationResource == null ? "/" + name + ".cfg.xml" : configurationResource);
			String prefix = name + ".";
			for (String property : System.getProperties().stringPropertyNames())
				if (property.startsWith(prefix))
					configuration.setProperty(property.substring(prefix.length()), System.getProperty(property));
			configurations.put(name, configuration);
		}
		return configuration;
	}

	/**
	 * @param name the session factory name
	 * @return the session factory, built on first use
	 */
	public static synchronized SessionFactory getSessionFactory(String name) {
		SessionFactory sessionFactory = sessionFactories.get(name);
		if (sessionFactory == null) {
			Configuration configuration = getDatabaseConfiguration(name, null);
			DIFModel.addListeners(configuration);
			sessionFactory = configuration.buildSessionFactory();
			runDataSQL(name, sessionFactory);
			sessionFactories.put(name, sessionFactory);
		}
		return sessionFactory;
	}

	/**
	 * Runs "&lt;name&gt;.data.sql" over one connection: statements end with ";" at the end of a
	 * line, lines starting with "--" are comments.
	 */
	@SuppressWarnings("deprecation")
	private static void runDataSQL(String name, SessionFactory sessionFactory) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream data = (loader == null ? HibernateUtil.class.getClassLoader() : loader).getResourceAsStream(name + ".data.sql");
		if (data == null)
			return;
		Session session = sessionFactory.openSession();
		String sql = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
				Statement statement = session.connection().createStatement()) {
			StringBuilder buffer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--"))
					continue;
				buffer.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					sql = buffer.toString().trim();
					statement.execute(sql.substring(0, sql.length() - 1));
					buffer.setLength(0);
				}
			}
			if (!statement.getConnection().getAutoCommit())
				statement.getConnection().commit();
		} catch (SQLException | IOException e) {
			throw new HibernateException("Cannot run " + name + ".data.sql" + (sql == null ? "" : " at: " + sql), e);
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the entity behind a Hibernate proxy, reading it (in the current session of its
	 * factory, in a transaction opened only when none is active) when not yet loaded.
	 *
	 * @param object an entity or proxy
	 * @return the entity itself (null for null)
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getOrLazyLoad(T object) {
		if (!(object instanceof HibernateProxy))
			return object;
		LazyInitializer initializer = ((HibernateProxy) object).getHibernateLazyInitializer();
		if (!initializer.isUninitialized())
			return (T) initializer.getImplementation();
		SessionFactory sessionFactory = null;
		synchronized (HibernateUtil.class) {
			for (SessionFactory candidate : sessionFactories.values())
				if (candidate.getClassMetadata(initializer.getEntityName()) != null)
					sessionFactory = candidate;
		}
		if (sessionFactory == null)
			throw new HibernateException("No session factory maps " + initializer.getEntityName());
		Session session = sessionFactory.getCurrentSession();
		boolean opened = !session.getTransaction().isActive();
		if (opened)
			session.beginTransaction();
		try {
			Object entity = session.get(initializer.getEntityName(), initializer.getIdentifier());
			if (entity instanceof HibernateProxy)
				entity = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
			if (opened)
				session.getTransaction().commit();
			opened = false;
			return (T) entity;
		} finally {
			if (opened && session.isOpen() && session.getTransaction().isActive())
				session.getTransaction().rollback();
		}
	}

	/**
	 * Ends the sessions a request left bound to its thread, as the host does when a request ends:
	 * the code opens a transaction for an answer that reads its data set after the handler returns,
	 * and leaves it to the host.
	 *
	 * @param commit true to commit a transaction still active, false to roll it back
	 */
	public static void endThreadSessions(boolean commit) {
		List<SessionFactory> factories;
		synchronized (HibernateUtil.class) {
			factories = new ArrayList<SessionFactory>(sessionFactories.values());
		}
		for (SessionFactory sessionFactory : factories) {
			Session session = ThreadLocalSessionContext.unbind(sessionFactory);
			if (session != null && session.isOpen() && session.getTransaction().isActive()) {
				if (commit)
					session.getTransaction().commit();
				else
					session.getTransaction().rollback();
			}
			if (session != null && session.isOpen())
				session.close();
		}
	}
}
