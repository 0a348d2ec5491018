/*
 * Lazily reads the DSign general settings through the registry's configuration reader and caches
 * them in a static field, so later calls skip the read.
 */
package pt.bratevex.dsign;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

@ConfigID("DSign")
@ConfigSectionID("Config/General")
@ConfigVirtualPathForNode({ "DSign/General" })
public class DSignConfigurations {
	
	private static DSignConfigurations configuration = null;

	@ConfigIgnore
	public static DSignConfigurations getInstance() {
		if (configuration == null) {
			try {
				configuration = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).readConfiguration(DSignConfigurations.class);
			} catch (ConfigurationException e) {
				// If the read fails the cache stays null, so this call returns null and the next
				// call tries the read again.
				configuration = null;
			}
		}
		return configuration;
	}
	
}
