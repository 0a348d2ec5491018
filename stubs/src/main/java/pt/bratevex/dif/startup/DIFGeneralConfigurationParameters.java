// Stand-in for the absent DIF host framework: the host's general settings.
package pt.bratevex.dif.startup;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;

/**
 * The host's general settings, read once (under the id "DIF") through the {@code IConfigurations} of the IoC
 * registry.
 */
@ConfigID("DIF")
public class DIFGeneralConfigurationParameters {

	private static DIFGeneralConfigurationParameters instance;

	/**
	 * @return the settings, read on the first call
	 */
	@ConfigIgnore
	public static synchronized DIFGeneralConfigurationParameters getInstance() {
		if (instance == null) {
			try {
				instance = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class)
						.readConfiguration(DIFGeneralConfigurationParameters.class);
			} catch (ConfigurationException e) {
				throw new IllegalStateException("Cannot read the DIF general settings", e);
			}
		}
		return instance;
	}

	private String	client;
	private String	defaultLanguage;

	/**
	 * @return the name of the client (the institution the installation serves)
	 */
	public String getClient() {
		return client;
	}

	/**
	 * @return the default language
	 */
	@ConfigDefault("pt")
	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}
}
