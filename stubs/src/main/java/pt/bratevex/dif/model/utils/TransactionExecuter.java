// Stand-in for the absent DIF host framework: logic run inside one transaction.
package pt.bratevex.dif.model.utils;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Logic to run inside one transaction.
 *
 * @param <T> the result type
 */
public interface TransactionExecuter<T> {

	/**
	 * @param beans the beans handed to the logic
	 * @return the result
	 * @throws Exception any failure (the transaction is then rolled back)
	 */
	T executeLogic(IBeanAttributes... beans) throws Exception;
}
