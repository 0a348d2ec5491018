// Stand-in for the absent DIF host framework: a business cache the administrator can clear.
package pt.bratevex.dif.utils.cache;

/**
 * A cache of business data that can be cleared on demand.
 */
public interface IBusinessCache {

	/**
	 * Clears the cache.
	 *
	 * @return true when the cache was cleared
	 */
	boolean clearCache();
}
