// Stand-in for the absent DIF host framework: reads configuration classes from properties files.
package pt.bratevex.utils.config.impl;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.lang.ClassUtils;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;

/**
 * Reads a configuration class from properties files (UTF-8). The settings of the class annotated
 * {@code @ConfigID("X")} are read from the classpath resource {@code X.properties}, then from the
 * file {@code config/X.properties} under the working directory, whose values win. Each key is the
 * name of a bean property (getter and setter) of the class, e.g.
 * {@code minAnswersToShowAnonymousResults=25} for {@code ComQuest}. The {@code @ConfigSectionID} is
 * not part of the file name or keys: each configuration id has a single section. A setting the
 * files lack takes the {@code @ConfigDefault} of its getter, else it stays null. Properties whose
 * getter is marked {@code @ConfigIgnore}, or that have no setter, are skipped. The text is set as
 * is on String properties, else converted by the type's static {@code valueOf(String)}.
 */
public class ConfigurationsPropertiesImpl implements IConfigurations {

	private static void load(Properties values, InputStream input) throws IOException {
		try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
			values.load(reader);
		}
	}

	@Override
	public <T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException {
		ConfigID configID = configurationClass.getAnnotation(ConfigID.class);
		if (configID == null) {
			throw new ConfigurationException(configurationClass.getName() + " is not annotated with @ConfigID", null);
		}

		String fileName = configID.value() + ".properties";
		String setting = null;
		try {
			Properties values = new Properties();
			InputStream resource = configurationClass.getClassLoader().getResourceAsStream(fileName);
			if (resource != null) {
				load(values, resource);
			}
			File file = new File("config", fileName);
			if (file.isFile()) {
				load(values, new FileInputStream(file));
			}

			T configuration = configurationClass.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor property : Introspector.getBeanInfo(configurationClass).getPropertyDescriptors()) {
				Method getter = property.getReadMethod();
				Method setter = property.getWriteMethod();
				if (setter == null || (getter != null && getter.isAnnotationPresent(ConfigIgnore.class))) {
					continue;
				}

				setting = property.getName();
				String text = values.getProperty(setting);
				if (text == null && getter != null && getter.isAnnotationPresent(ConfigDefault.class)) {
					text = getter.getAnnotation(ConfigDefault.class).value();
				}
				if (text != null) {
					Class<?> type = ClassUtils.primitiveToWrapper(property.getPropertyType());
					setter.invoke(configuration, type == String.class ? text : type.getMethod("valueOf", String.class).invoke(null, text.trim()));
				}
			}
			return configuration;
		} catch (IOException | ReflectiveOperationException | IntrospectionException e) {
			throw new ConfigurationException("Cannot read the configuration " + configID.value() + (setting == null ? "" : ", setting " + setting), e);
		}
	}
}
