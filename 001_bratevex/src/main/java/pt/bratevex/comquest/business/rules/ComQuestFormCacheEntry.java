/*
 * Registers the ComQuest dynamic forms cache with an expiration time of 3600 and clears it through
 * ComQuestRules, returning false after printing the stack trace if that throws.
 */
package pt.bratevex.comquest.business.rules;

import pt.bratevex.dif.utils.cache.AbstractBusinessCache;

public class ComQuestFormCacheEntry extends AbstractBusinessCache {
	
	public ComQuestFormCacheEntry() {
		super("ComQuest", "ComQuest: Dynamic forms cache", "Cache dos formulários dinâmicos do ComQuest");
	}
	
	public long getExpirationTime() {
		return 3600;
	}

	@Override
	protected boolean internalClearCache() {
		try {
			ComQuestRules.invalidateFormsCache();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
