package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Target of a profile whose respondents are the rows of an SQL data set, restricted by the target's
 * filters.
 */
public class TargetSQLDataSetImpl extends AbstractTargetImpl<GenericBeanAttributes, IProfile<GenericBeanAttributes>, IProfileInstance<GenericBeanAttributes>> {

	public TargetSQLDataSetImpl(AbstractProfileSQLDataSetImpl profile, Long targetID) throws DataSetException, DefinitionClassNotAnnotated {
		super(profile, targetID);
	}

	@Override
	public Long countGeneratedList(AbstractServerProcessWorker worker) throws DataSetException, PropertyVetoException, SQLException,
			DefinitionClassNotAnnotated, ConfigurationException {
		return applyTargetFilters(getProfileSQLDataSet().query()).count();
	}

	@Override
	public List<GenericBeanAttributes> generateList() throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated,
			ConfigurationException {
		return applyTargetFilters(getProfileSQLDataSet().query()).asList();
	}

	/**
	 * @return the data set of the profile bound to the target's account (its connection comes from
	 *         the account's integrator configuration)
	 */
	protected SQLDataSet getProfileSQLDataSet() throws DataSetException, PropertyVetoException, SQLException,
			DefinitionClassNotAnnotated, ConfigurationException {
		return ((AbstractProfileSQLDataSetImpl) getProfileAccount()).getDataSet();
	}
}
