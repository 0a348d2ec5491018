// Stand-in for the absent DIF host framework: the identity manager over a settings file, kept in memory.
package pt.bratevex.dif.utils.identity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

/**
 * The users and their groups, read once from the settings file {@code identity.properties} (UTF-8):
 * the classpath resource, then the file {@code config/identity.properties} under the working
 * directory, whose values win. Each user is a set of keys {@code user.<id>.<field>}:
 * {@code name}, {@code nick}, {@code email}, {@code password}, {@code profile} (the main group),
 * {@code groups} (more groups, separated by commas) and {@code attribute.<name>} (a free
 * attribute, as text), e.g. {@code user.admin.password=admin} and
 * {@code user.admin.profile=AccountAdministrators}. Changes are kept in memory only. The users
 * handed out are copies: a change counts once given to {@link #updateUser(IDIFUser, String)}.
 */
public class IdentityManagerPropertiesImpl implements IIdentityManager {

	private static final String				PREFIX	= "user.";
	private static Map<String, IDIFUser>	users;

	/**
	 * @return the users by id, read from the settings file on first use
	 */
	private static synchronized Map<String, IDIFUser> getUsers() throws IdentityManagerException {
		if (users == null) {
			Properties settings = new Properties();
			try {
				InputStream resource = IdentityManagerPropertiesImpl.class.getClassLoader().getResourceAsStream("identity.properties");
				if (resource != null)
					load(settings, resource);
				File file = new File("config", "identity.properties");
				if (file.isFile())
					load(settings, new FileInputStream(file));
			} catch (IOException e) {
				throw new IdentityManagerException("Cannot read identity.properties", e);
			}

			Map<String, IDIFUser> read = new LinkedHashMap<String, IDIFUser>();
			for (String key : settings.stringPropertyNames()) {
				if (!key.startsWith(PREFIX) || key.indexOf('.', PREFIX.length()) < 0)
					continue;
				String id = key.substring(PREFIX.length(), key.indexOf('.', PREFIX.length()));
				if (read.containsKey(id))
					continue;

				String fields = PREFIX + id + ".";
				DIFUserImpl user = new DIFUserImpl();
				user.setID(id);
				user.setName(settings.getProperty(fields + "name"));
				user.setNick(settings.getProperty(fields + "nick"));
				user.setEmail(settings.getProperty(fields + "email"));
				user.setPassword(settings.getProperty(fields + "password"));
				user.setProfileID(settings.getProperty(fields + "profile"));
				for (String group : settings.getProperty(fields + "groups", "").split(","))
					if (!group.trim().isEmpty())
						user.getGroupIDs().add(group.trim());
				for (String attribute : settings.stringPropertyNames())
					if (attribute.startsWith(fields + "attribute."))
						user.setAttribute(attribute.substring((fields + "attribute.").length()), settings.getProperty(attribute));
				read.put(id, user);
			}
			users = read;
		}
		return users;
	}

	private static void load(Properties settings, InputStream input) throws IOException {
		try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
	}

	/**
	 * @return true when the user's attribute (the login, name or e-mail for their attribute
	 *         names) matches the value: equal, or starting with what precedes a final "*", case
	 *         ignored
	 */
	private boolean matches(IDIFUser user, String attribute, String value) {
		Object actual;
		if (getUserLoginAttributeName().equals(attribute))
			actual = user.getID();
		else if (getNameAttributeName().equals(attribute))
			actual = user.getName();
		else if (getMailAttributeName().equals(attribute))
			actual = user.getEmail();
		else
			actual = user.getAttribute(attribute);
		if (actual == null || value == null)
			return false;

		String text = actual.toString().toLowerCase();
		String searched = value.toLowerCase();
		return searched.endsWith("*") ? text.startsWith(searched.substring(0, searched.length() - 1)) : text.equals(searched);
	}

	@Override
	public synchronized void addUser(IDIFUser user) throws IdentityManagerException {
		if (getUsers().containsKey(user.getID()))
			throw new IdentityManagerException("The user " + user.getID() + " already exists");
		getUsers().put(user.getID(), new DIFUserImpl(user));
	}

	@Override
	public synchronized List<IDIFUser> getAllUsers() throws IdentityManagerException {
		List<IDIFUser> result = new ArrayList<IDIFUser>();
		for (IDIFUser user : getUsers().values())
			result.add(new DIFUserImpl(user));
		return result;
	}

	@Override
	public String getMailAttributeName() {
		return "email";
	}

	@Override
	public String getNameAttributeName() {
		return "name";
	}

	@Override
	public synchronized IDIFUser getUser(String userID) throws IdentityManagerException {
		IDIFUser user = getUsers().get(userID);
		return user == null ? null : new DIFUserImpl(user);
	}

	@Override
	public String getUserLoginAttributeName() {
		return "login";
	}

	@Override
	public synchronized List<IDIFUser> getUsersByAnyAttribute(Map<String, String> values) throws IdentityManagerException {
		List<IDIFUser> result = new ArrayList<IDIFUser>();
		for (IDIFUser user : getUsers().values())
			for (Map.Entry<String, String> value : values.entrySet())
				if (matches(user, value.getKey(), value.getValue())) {
					result.add(new DIFUserImpl(user));
					break;
				}
		return result;
	}

	@Override
	public synchronized void removeUserFromGroup(String userID, String groupID) throws IdentityManagerException {
		IDIFUser user = getUsers().get(userID);
		if (user != null)
			user.getGroupIDs().remove(groupID);
	}

	@Override
	public synchronized void updateUser(IDIFUser user, String userID) throws IdentityManagerException {
		if (!getUsers().containsKey(userID))
			throw new IdentityManagerException("The user " + userID + " does not exist");
		getUsers().remove(userID);
		getUsers().put(user.getID(), new DIFUserImpl(user));
	}
}
