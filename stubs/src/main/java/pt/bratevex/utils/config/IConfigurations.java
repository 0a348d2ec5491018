// Stand-in for the absent DIF host framework: the reader of configuration classes.
package pt.bratevex.utils.config;

/**
 * Reads the settings of configuration classes (classes annotated {@code @ConfigID}).
 */
public interface IConfigurations {

	/**
	 * @param configurationClass
	 *            the configuration class
	 * @return a new instance of the class with its settings read
	 */
	<T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException;
}
