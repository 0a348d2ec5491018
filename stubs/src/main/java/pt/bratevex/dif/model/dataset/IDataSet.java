// Stand-in for the absent DIF host framework: a set of records that can be queried and changed.
package pt.bratevex.dif.model.dataset;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Records of one kind (model entities, SQL rows or an in-memory list).
 *
 * @param <T> the record type
 */
public interface IDataSet<T> {

	/**
	 * @return a new query over all records
	 */
	Query<T> query();

	/**
	 * @param id the key of the record
	 * @return the record, or null
	 * @throws DataSetException when the read fails
	 */
	T get(String id) throws DataSetException;

	/**
	 * @param bean the new record
	 * @return the stored record (with its key)
	 * @throws DataSetException when the write fails
	 */
	T insert(T bean) throws DataSetException;

	/**
	 * @param bean the changed record
	 * @return the stored record
	 * @throws DataSetException when the write fails
	 */
	T update(T bean) throws DataSetException;

	/**
	 * @param id the key of the record to delete
	 * @throws DataSetException when the delete fails
	 */
	void delete(String id) throws DataSetException;

	/**
	 * @param bean the record to read again
	 * @return the record with its stored state, or null when it no longer exists
	 * @throws DataSetException when the read fails
	 */
	T refresh(T bean) throws DataSetException;

	/**
	 * @return the definitions of the record attributes, keyed by name
	 */
	CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition();

	/**
	 * @return T if queries accept nested filter sets
	 */
	boolean isAllowFilterSets();
}
