// Stand-in for the absent DIF host framework: the base of the model managers that the host starts.
package pt.bratevex.dif.model.utils;

import org.hibernate.cfg.Configuration;

import pt.bratevex.dif.controller.interfaces.IModelManager;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

/**
 * Base of a module's model manager: names its session factory, schema and configuration. The
 * host starts it through {@link #postInitialization()}.
 */
public abstract class AbstractModelManager implements IModelManager {

	/**
	 * @return the Hibernate configuration of the model
	 */
	public abstract Configuration getConfiguration();

	/**
	 * @return T if the model declares the location of its Java classes
	 */
	public abstract Boolean getDeclareJavaLocation();

	/**
	 * @return the session factory name (see {@link HibernateUtil#getSessionFactory(String)})
	 */
	public abstract String getFactoryName();

	/**
	 * @return the database schema of the model
	 */
	public abstract String getSchema();

	/**
	 * Builds the session factory of the model (which also prepares its database). Subclasses add
	 * their own start up after calling this.
	 */
	@Override
	public void postInitialization() {
		HibernateUtil.getSessionFactory(getFactoryName());
	}
}
