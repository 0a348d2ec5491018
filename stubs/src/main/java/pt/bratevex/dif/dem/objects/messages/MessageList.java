// Stand-in for the absent DIF host framework: a set of messages in several languages.
package pt.bratevex.dif.dem.objects.messages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The messages of an entity (application, service or stage) in the languages it has, by language and message id.
 */
public class MessageList {

	private final Map<String, Map<String, String>> messagesByLanguage = new HashMap<String, Map<String, String>>();

	/**
	 * Adds (or replaces) a message.
	 */
	public void addMessage(String language, String messageID, String text) {
		messagesByLanguage.computeIfAbsent(language, k -> new LinkedHashMap<String, String>()).put(messageID, text);
	}

	/**
	 * @return the messages in the given language, by id (empty when the language has none)
	 */
	public Map<String, String> getMessages(String language) {
		Map<String, String> messages = messagesByLanguage.get(language);
		return messages == null ? new LinkedHashMap<String, String>() : messages;
	}
}
