package pt.bratevex.comquest.ioc;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.managers.IDEMManager;

/**
 * Registers the ComQuest application with the DEM manager, then its services and its stages: the
 * classes of the entities package (and below) annotated with {@code @ServiceDefinition} or
 * {@code @StageDefinition}. Services go first, so that each stage finds the service it names.
 */
public class ComQuestEntityRegistrator implements IEntityRegistration {

	public static final String	APPLICATION_ID		= "comquest";

	private static final String	ENTITIES_PACKAGE	= "pt.bratevex.comquest.entities";

	/**
	 * @return the names of the classes of the entities package and its subpackages, from every
	 *         folder or jar of the class path that holds them, sorted
	 */
	private static List<String> getEntityClassNames(ClassLoader classLoader) throws IOException, URISyntaxException {
		String path = ENTITIES_PACKAGE.replace('.', '/');
		List<String> names = new ArrayList<String>();
		Enumeration<URL> roots = classLoader.getResources(path);

		while (roots.hasMoreElements()) {
			URL root = roots.nextElement();

			if ("jar".equals(root.getProtocol())) {
				for (JarEntry entry : Collections.list(((JarURLConnection) root.openConnection()).getJarFile().entries())) {
					if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class"))
						names.add(entry.getName());
				}
			}
			else {
				Path folder = Paths.get(root.toURI());
				try (Stream<Path> files = Files.walk(folder)) {
					files.filter(file -> file.toString().endsWith(".class")).forEach(file -> names.add(path + "/" + folder.relativize(file).toString().replace('\\', '/')));
				}
			}
		}

		List<String> classNames = new ArrayList<String>();
		for (String name : names) {
			classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
		}
		Collections.sort(classNames);

		return classNames;
	}

	@Override
	public void registerEntities(IDEMManager demManager) {
		try {
			ClassLoader classLoader = ComQuestEntityRegistrator.class.getClassLoader();
			List<Class<?>> stages = new ArrayList<Class<?>>();

			demManager.registerApplication(APPLICATION_ID, "ComQuest");

			for (String className : getEntityClassNames(classLoader)) {
				// Not initialized here: the static fields of the stages may need the host to be up.
				Class<?> entityClass = Class.forName(className, false, classLoader);

				if (entityClass.isAnnotationPresent(ServiceDefinition.class))
					demManager.registerEntity(entityClass);
				else if (entityClass.isAnnotationPresent(StageDefinition.class))
					stages.add(entityClass);
			}

			for (Class<?> stage : stages) {
				demManager.registerEntity(stage);
			}
		}
		catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot read the ComQuest entities", e);
		}
	}
}
