// Stand-in for the absent DIF host framework: the DEM manager, holding what the modules register.
package pt.bratevex.dif.dem.managers.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.annotations.IncludeMessagesFromStages;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * The applications, services and stages registered by the modules' {@code IEntityRegistration}s, by id (case
 * ignored). A service's id is its {@code @ServiceDefinition} id, else its class's simple name; a stage's id is its
 * {@code @StageDefinition} id, else its class's simple name. A stage belongs to the application of the service it
 * names. An application no module registers, but whose messages file ({@code messages/<id>.properties}, see
 * {@link MessageManagerImpl}) is on the classpath, is known by its messages alone (a module without stages, as DSign).
 */
public class DEMManagerImpl implements IDEMManager {

	/**
	 * A registered application.
	 */
	private static class Application implements IApplication {

		private final String id;

		private Application(String id) {
			this.id = id;
		}

		@Override
		public String getID() {
			return id;
		}
	}

	/**
	 * A registered stage. Its messages are those of its application, overlaid by the own messages of the stages it
	 * includes, then by its own.
	 */
	private class Stage implements IStage {

		private final String	applicationID;
		private final String	id;
		private final Class<?>	stageClass;

		private Stage(String id, Class<?> stageClass, String applicationID) {
			this.id = id;
			this.stageClass = stageClass;
			this.applicationID = applicationID;
		}

		@Override
		public String getID() {
			return id;
		}

		@Override
		public String getMessageForLanguage(String language, String messageID) {
			return getMessagesForLanguage(language).get(messageID);
		}

		@Override
		public Map<String, String> getMessagesForLanguage(String language) {
			Map<String, String> messages = new LinkedHashMap<String, String>();
			IApplication application = applicationID == null ? null : getApplication(applicationID);
			if (application != null) {
				messages.putAll(DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).getMessages(application, language));
			}
			IncludeMessagesFromStages included = stageClass.getAnnotation(IncludeMessagesFromStages.class);
			for (String includedID : included == null ? new String[0] : included.value()) {
				Stage includedStage = (Stage) getStage(includedID);
				if (includedStage != null) {
					messages.putAll(includedStage.getOwnMessages(language));
				}
			}
			messages.putAll(getOwnMessages(language));

			return messages;
		}

		/**
		 * @return the messages of the files beside the stage class and its superclasses
		 */
		private Map<String, String> getOwnMessages(String language) {
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Class<?> current = stageClass; current != null && current != Object.class; current = current.getSuperclass()) {
				classes.add(current);
			}
			Collections.reverse(classes);

			Map<String, String> messages = new LinkedHashMap<String, String>();
			for (Class<?> current : classes) {
				messages.putAll(MessageManagerImpl.readMessages(current.getClassLoader(), current.getName().replace('.', '/'), language));
			}
			return messages;
		}

		@Override
		public Class<?> getStageClass() {
			return stageClass;
		}
	}

	private final Map<String, IApplication>	applications		= new LinkedHashMap<String, IApplication>();
	private final Map<String, String>		serviceApplications	= new LinkedHashMap<String, String>();
	private final Map<String, IStage>		stages				= new LinkedHashMap<String, IStage>();

	@Override
	public synchronized IApplication getApplication(String applicationID) {
		String key = applicationID.toLowerCase();
		if (!applications.containsKey(key)
				&& DEMManagerImpl.class.getClassLoader().getResource(MessageManagerImpl.getBaseName(key) + ".properties") != null) {
			registerApplication(key, key);
		}
		return applications.get(key);
	}

	@Override
	public synchronized IStage getStage(String stageID) {
		return stageID == null ? null : stages.get(stageID.toLowerCase());
	}

	@Override
	public synchronized void registerApplication(String applicationID, String name) {
		applications.put(applicationID.toLowerCase(), new Application(applicationID));
	}

	@Override
	public synchronized void registerEntity(Class<?> entityClass) {
		ServiceDefinition service = entityClass.getAnnotation(ServiceDefinition.class);
		StageDefinition stage = entityClass.getAnnotation(StageDefinition.class);

		if (service != null) {
			String id = service.id().isEmpty() ? entityClass.getSimpleName() : service.id();
			serviceApplications.put(id.toLowerCase(), service.application());
		} else if (stage != null) {
			String id = stage.id().isEmpty() ? entityClass.getSimpleName() : stage.id();
			String applicationID = serviceApplications.get(stage.service().toLowerCase());
			if (applicationID == null) {
				DIFLogger.getLogger().warn("The stage " + id + " names the unknown service \"" + stage.service() + "\"");
			}
			stages.put(id.toLowerCase(), new Stage(id, entityClass, applicationID));
		} else {
			throw new IllegalArgumentException(entityClass.getName() + " is neither a service nor a stage");
		}
	}
}
