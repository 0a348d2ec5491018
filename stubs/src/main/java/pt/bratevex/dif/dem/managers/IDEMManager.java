// Stand-in for the absent DIF host framework: the DEM manager (registered applications, services and stages).
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IStage;

/**
 * Holds the applications, services and stages registered with the host.
 */
public interface IDEMManager {

	/**
	 * @param applicationID
	 *            the application id (e.g. "comquest")
	 * @return the application registered under that id, or null
	 */
	IApplication getApplication(String applicationID);

	/**
	 * @param stageID
	 *            the stage id (case ignored)
	 * @return the stage registered under that id, or null
	 */
	IStage getStage(String stageID);

	/**
	 * Registers an application.
	 *
	 * @param applicationID
	 *            the application id (the {@code application} of its services' {@code @ServiceDefinition})
	 * @param name
	 *            the application name
	 */
	void registerApplication(String applicationID, String name);

	/**
	 * Registers a service or a stage, from its {@code @ServiceDefinition} or {@code @StageDefinition}.
	 *
	 * @param entityClass
	 *            the service or stage class
	 */
	void registerEntity(Class<?> entityClass);
}
