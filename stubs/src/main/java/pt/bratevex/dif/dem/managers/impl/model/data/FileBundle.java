// Stand-in for the absent DIF host framework: a file bundle (a named set of files) of the host's model.
package pt.bratevex.dif.dem.managers.impl.model.data;

import java.util.ArrayList;

import pt.bratevex.dif.model.dataset.IDGeneratorSequencial;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;

/**
 * A file bundle: a named set of files that questions may offer. The bundles are held in memory, in the data set of
 * {@link #getDataSetInstance()}, keyed by the attribute "id" (given on insert).
 */
public class FileBundle extends GenericBeanAttributes {

	private static final ListDataSet<FileBundle> dataSet = new ListDataSet<FileBundle>(FileBundle.class, "id",
			new ArrayList<FileBundle>());

	static {
		dataSet.setIdGenerator(new IDGeneratorSequencial(1L));
	}

	/**
	 * @return the data set of the file bundles
	 */
	public static ListDataSet<FileBundle> getDataSetInstance() {
		return dataSet;
	}

	/**
	 * @return the file bundle with the given id, or null
	 */
	public static FileBundle getInstance(Long id) {
		return id == null ? null : dataSet.get(id.toString());
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		Object id = getAttribute("id");
		return id == null ? null : Long.valueOf(id.toString());
	}
}
