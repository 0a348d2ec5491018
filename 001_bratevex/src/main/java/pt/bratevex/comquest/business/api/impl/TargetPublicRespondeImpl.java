/*
 * A survey target for PublicResponderBean whose list operations yield nothing: the count is zero,
 * both list generators return null rather than an empty list, and every processing method and the
 * cache setter return without acting. The class declares no fields, so all target state comes from
 * AbstractTargetImpl through the constructor.
 */
package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.business.implementations.comquest.PublicResponderBean;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

/**
 * Both type parameters are bound to PublicResponderBean, so only profiles and profile instances
 * working on that bean type fit here.
 */
public class TargetPublicRespondeImpl<ProfileClass extends IProfile<PublicResponderBean>, ProfileInstanceClass extends IProfileInstance<PublicResponderBean>>
		extends AbstractTargetImpl<PublicResponderBean, ProfileClass, ProfileInstanceClass> {
	
	public TargetPublicRespondeImpl(ProfileClass profile, Long targetID) throws DataSetException,
			DefinitionClassNotAnnotated {
		// Hands the profile and target ID to AbstractTargetImpl unchanged; this class does no
		// setup of its own.
		super(profile, targetID);
	}

	@Override
	public Long countGeneratedList(AbstractServerProcessWorker worker) throws DataSetException, PropertyVetoException,
			SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException {
		// The worker argument is ignored and the result is zero in every case.
		return 0L;
	}

	@Override
	public List<PublicResponderBean> generateList() throws DataSetException, PropertyVetoException, SQLException,
			DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, RuleGroupException {
		// Null, not an empty list, so a caller that iterates the result without a null check gets
		// a NullPointerException.
		return null;
	}

	@Override
	public List<ProfileInstanceClass> generateProfileInstanceList() throws DataSetException, PropertyVetoException,
			SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException {
		// Null as well, with the same need for a null check before iterating.
		return null;
	}

	/**
	 * The business executor is never called, whatever the stopOnError and processGenerators flags
	 * say.
	 */
	@Override
	public void processList(ITargetBusinessExecutor<PublicResponderBean> businessExecutor, boolean stopOnError,
			boolean processGenerators) throws DataSetException, PropertyVetoException, SQLException,
			DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, RuleGroupException {
	}

	/**
	 * The singleTransaction flag changes nothing either; no transaction is opened and no executor
	 * is called.
	 */
	@Override
	public void processList(ITargetBusinessExecutor<PublicResponderBean> businessExecutor, boolean stopOnError,
			boolean processGenerators, boolean singleTransaction) throws DataSetException, PropertyVetoException,
			SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException {
	}

	/**
	 * No profile instances are visited, so the executor receives no calls.
	 */
	@Override
	public void processProfileInstanceList(ITargetBusinessExecutor<PublicResponderBean> businessExecutor,
			boolean stopOnError, boolean processGenerators) throws DataSetException, PropertyVetoException,
			SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException {
	}

	/**
	 * The given map is dropped; no cache is kept.
	 */
	@Override
	public void setSurveyInstancesByParameterListCache(Map<String, SurveyInstance> surveyInstancesByParameterListCache) {
	}

}
