// Stand-in for the absent DIF host framework: the message manager, over properties files.
package pt.bratevex.dif.dem.managers.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;

/**
 * The messages, read from properties files (UTF-8) on the classpath, once each. A set of messages of base name
 * {@code B} in language {@code L} is {@code B.properties} (the texts every language shares), overlaid by
 * {@code B_L.properties}. The layout:
 * <ul>
 * <li>an application: {@code messages/<applicationID>.properties} and {@code messages/<applicationID>_<lang>.properties},
 * e.g. {@code messages/comquest_en.properties};</li>
 * <li>a stage: {@code <StageClassSimpleName>.properties} and {@code <StageClassSimpleName>_<lang>.properties} in the
 * package folder of the stage class (also of each of its superclasses, the superclass's first), e.g.
 * {@code pt/bratevex/comquest/entities/frontoffice/ReportsList_pt.properties}; the stage's messages are those of its
 * application overlaid by those of the stages it includes ({@code @IncludeMessagesFromStages}) and then by its own
 * (see {@link DEMManagerImpl}).</li>
 * </ul>
 */
public class MessageManagerImpl implements IMessageManager {

	private static final Map<String, Map<String, String>> read = new ConcurrentHashMap<String, Map<String, String>>();

	/**
	 * @return the path of the application's messages without the language and extension
	 */
	static String getBaseName(String applicationID) {
		return "messages/" + applicationID.toLowerCase();
	}

	private static void load(Map<String, String> messages, ClassLoader loader, String resource) {
		try (InputStream input = loader.getResourceAsStream(resource)) {
			if (input != null) {
				Properties values = new Properties();
				values.load(new InputStreamReader(input, StandardCharsets.UTF_8));
				for (String key : values.stringPropertyNames()) {
					messages.put(key, values.getProperty(key));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the messages " + resource, e);
		}
	}

	/**
	 * @param loader
	 *            the class loader that finds the files
	 * @param baseName
	 *            the path of the files without the language and extension
	 * @param language
	 *            the language
	 * @return the messages of the base name in the language (a new map)
	 */
	static Map<String, String> readMessages(ClassLoader loader, String baseName, String language) {
		Map<String, String> messages = read.computeIfAbsent(baseName + "|" + language, key -> {
			Map<String, String> result = new LinkedHashMap<String, String>();
			load(result, loader, baseName + ".properties");
			load(result, loader, baseName + "_" + language + ".properties");
			return result;
		});

		return new LinkedHashMap<String, String>(messages);
	}

	/**
	 * @return the messages of the application in all its languages; a language's messages are read when first asked
	 *         for
	 */
	@Override
	public MessageList getMessageList(IApplication application) {
		return new MessageList() {

			@Override
			public Map<String, String> getMessages(String language) {
				if (super.getMessages(language).isEmpty()) {
					for (Map.Entry<String, String> message : MessageManagerImpl.this.getMessages(application, language).entrySet()) {
						addMessage(language, message.getKey(), message.getValue());
					}
				}
				return super.getMessages(language);
			}
		};
	}

	@Override
	public Map<String, String> getMessages(IApplication application, String language) {
		if (application == null) {
			throw new IllegalArgumentException("No application given");
		}

		return readMessages(MessageManagerImpl.class.getClassLoader(), getBaseName(application.getID()), language);
	}
}
