// Stand-in for the absent DIF host framework: the base of the business caches.
package pt.bratevex.dif.utils.cache;

/**
 * A business cache of an application, with its name and description; a subclass says how it is
 * cleared.
 */
public abstract class AbstractBusinessCache implements IBusinessCache {

	private final String	applicationID;
	private final String	description;
	private final String	name;

	/**
	 * @param applicationID
	 *            the application the cache belongs to
	 * @param name
	 *            the name of the cache
	 * @param description
	 *            the description of the cache
	 */
	public AbstractBusinessCache(String applicationID, String name, String description) {
		this.applicationID = applicationID;
		this.name = name;
		this.description = description;
	}

	@Override
	public boolean clearCache() {
		return internalClearCache();
	}

	/**
	 * Clears the cache.
	 *
	 * @return true when the cache was cleared
	 */
	protected abstract boolean internalClearCache();

	@Override
	public String toString() {
		return applicationID + ": " + name + " (" + description + ")";
	}
}
