// Stand-in for the absent DIF host framework: the message (translation) manager.
package pt.bratevex.dif.dem.managers;

import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.objects.messages.MessageList;

/**
 * Gives the translated messages of the registered applications.
 */
public interface IMessageManager {

	/**
	 * @param application
	 *            the application
	 * @return the messages of the application in all its languages
	 */
	MessageList getMessageList(IApplication application);

	/**
	 * @param application
	 *            the application
	 * @param language
	 *            the language code
	 * @return the map of message id to text of the application in the given language
	 */
	Map<String, String> getMessages(IApplication application, String language);
}
