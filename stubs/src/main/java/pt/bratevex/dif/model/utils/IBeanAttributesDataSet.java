// Stand-in for the absent DIF host framework: a model bean stored through a data set.
package pt.bratevex.dif.model.utils;

import java.util.List;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A model bean that knows its data set, its key and its description attribute.
 *
 * @param <T> the model class
 */
public interface IBeanAttributesDataSet<T> extends IBeanAttributes {

	/**
	 * @return a data set of the model class
	 */
	IDataSet<T> getDataSet();

	/**
	 * @return the attribute that describes a record, or null
	 */
	String getDescriptionField();

	/**
	 * @return the key attributes
	 */
	List<String> getPKFields();

	/**
	 * @return T if the key has more than one attribute
	 */
	boolean isCompositePK();

	/**
	 * @return the current session of the model session factory
	 */
	Session getSession();
}
