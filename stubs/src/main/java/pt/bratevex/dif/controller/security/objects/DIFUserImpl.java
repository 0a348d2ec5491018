// Stand-in for the absent DIF host framework: a user of the identity manager.
package pt.bratevex.dif.controller.security.objects;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A user of the identity manager, held in memory.
 */
public class DIFUserImpl implements IDIFUser {

	private final Map<String, Object>	attributes	= new HashMap<String, Object>();
	private String						email;
	private final Set<String>			groupIDs	= new LinkedHashSet<String>();
	private String						id;
	private String						name;
	private String						nick;
	private String						password;
	private String						profileID;

	public DIFUserImpl() {}

	/**
	 * Creates a copy of a user (attributes and groups copied).
	 */
	public DIFUserImpl(IDIFUser user) {
		this.id = user.getID();
		this.name = user.getName();
		this.nick = user.getNick();
		this.email = user.getEmail();
		this.password = user.getPassword();
		this.profileID = user.getProfileID();
		this.groupIDs.addAll(user.getGroupIDs());
		if (user instanceof DIFUserImpl) {
			this.attributes.putAll(((DIFUserImpl) user).attributes);
		}
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public Set<String> getGroupIDs() {
		return groupIDs;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNick() {
		return nick;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getProfileID() {
		return profileID;
	}

	@Override
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setProfileID(String profileID) {
		// the profile is the main group: a new one takes the place of the old one among the groups
		if (this.profileID != null && !this.profileID.equals(profileID)) {
			groupIDs.remove(this.profileID);
		}
		this.profileID = profileID;
		if (profileID != null) {
			groupIDs.add(profileID);
		}
	}

	@Override
	public String toString() {
		return "DIFUser[" + id + "]";
	}
}
