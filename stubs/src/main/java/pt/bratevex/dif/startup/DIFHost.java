// Stand-in for the absent DIF host framework: the program's start (boots the modules, then serves HTTP).
package pt.bratevex.dif.startup;

import java.util.ServiceLoader;

import pt.bratevex.dif.controller.interfaces.IModelManager;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.entities.system.document.RetrieveDocument;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.ioc.modules.IIoCModule;

/**
 * The host: boots the modules once per JVM, then serves their stages over HTTP on the loopback address
 * ({@link HttpStageServer}). The boot:
 * <ol>
 * <li>installs in {@link DIFIoCRegistry} the IoC modules each part lists in
 * {@code META-INF/services/pt.bratevex.utils.ioc.modules.IIoCModule};</li>
 * <li>hands each bound {@link IEntityRegistration} the DEM manager (the applications, services and stages; done
 * before the model managers start, as these read their application's messages);</li>
 * <li>starts each bound {@link IModelManager} (its session factory, then its own start up).</li>
 * </ol>
 * The rules and flow managers read the bound registrators themselves. {@link #main(String[])} serves on the port of
 * the system property {@code dif.http.port} (default 8080).
 */
public class DIFHost {

	private static boolean booted;

	/**
	 * Boots the modules, the first time only.
	 */
	private static synchronized void boot() {
		if (booted) {
			return;
		}
		DIFIoCRegistry registry = DIFIoCRegistry.getRegistry();

		for (IIoCModule module : ServiceLoader.load(IIoCModule.class)) {
			DIFLogger.getLogger().info("Installing the IoC module " + module.getClass().getName());
			registry.install(module);
		}
		IDEMManager demManager = registry.getImplementation(IDEMManager.class);
		// The host's own stage: the documents of the repository, as the modules' download links name it
		demManager.registerEntity(RetrieveDocument.class);
		for (IEntityRegistration registration : registry.getImplementations(IEntityRegistration.class)) {
			DIFLogger.getLogger().info("Registering the entities of " + registration.getClass().getName());
			registration.registerEntities(demManager);
		}
		for (IModelManager modelManager : registry.getImplementations(IModelManager.class)) {
			DIFLogger.getLogger().info("Starting the model manager " + modelManager.getClass().getName());
			modelManager.postInitialization();
		}
		booted = true;
		DIFLogger.getLogger().info("Boot complete");
	}

	/**
	 * Boots and serves on the port of the system property {@code dif.http.port} (default 8080) until the JVM stops.
	 */
	public static void main(String[] args) {
		DIFHost host = start(Integer.getInteger("dif.http.port", 8080));
		DIFLogger.getLogger().info("Serving on http://127.0.0.1:" + host.getPort() + "/");
	}

	/**
	 * Boots the modules (once per JVM), then starts serving.
	 *
	 * @param port
	 *            the port (0 for any free port)
	 * @return the host
	 */
	public static DIFHost start(int port) {
		boot();
		HttpStageServer server = new HttpStageServer(port);
		try {
			server.start();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot serve on port " + port, e);
		}
		return new DIFHost(server);
	}

	private final HttpStageServer server;

	private DIFHost(HttpStageServer server) {
		this.server = server;
	}

	/**
	 * @return the port served
	 */
	public int getPort() {
		return server.getPort();
	}

	/**
	 * Stops serving.
	 */
	public void stop() {
		server.stop();
	}
}
