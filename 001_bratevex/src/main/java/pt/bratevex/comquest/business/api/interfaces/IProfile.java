/*
 * Sets out, through its method signatures, what a profile must provide. A profile is a source of
 * business objects of type T from which survey targets are drawn. It describes its attributes,
 * configuration and parameter keys, and resolves profile instances from a user, a parameter map, a
 * business object or a business object ID. It can bind users to instances and exposes filters,
 * generators and lists of values, each in a map keyed by String. It also reports which e-mail
 * attributes and options exist and whether consent has been given for a business object's personal
 * e-mail. Most methods declare checked data-access and configuration exceptions, which callers
 * must handle.
 */
package pt.bratevex.comquest.business.api.interfaces;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public interface IProfile<T extends IBeanAttributes> {

	boolean allowAutoMapToAccount();

	/**
	 * The two attemptUserBind overloads differ only by the survey ID argument, and both report
	 * success as a boolean.
	 */
	boolean attemptUserBind(IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	boolean attemptUserBind(Long surveyID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * Unlike attemptUserBind, this returns the bound instance and also receives parameter values.
	 */
	IProfileInstance<T> bindToUser(Long surveyID, IDIFUser user, Map<String, String> parameterValues) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * Declares fewer exceptions than getInstance: only the annotation and dataset failures.
	 */
	IProfileAccount<T> getAccountInstance(Long userID) throws DefinitionClassNotAnnotated, DataSetException;

	AttributeDefinition getAttributeDefinition(String key);

	List<AttributeDefinition> getAttributeDefinitions();

	/**
	 * Builds a business object from a parameter map; getParametersForBusinessObject goes the other
	 * way.
	 */
	T getBusinessObjectForParameters(Map<String, String> parameterValues) throws DataSetException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, ConfigurationException;

	List<AttributeDefinition> getConfigurationDefinitions();

	String getDescription() throws DefinitionClassNotAnnotated;

	List<String> getEmailAttributes();

	List<Option<String>> getEmailOptions(String language);

	/**
	 * Takes both the business object and its ID and returns a ProcessedEmails result; it may fail
	 * with an RGPDException.
	 */
	ProcessedEmails getEmailsAccordingToOptionsForInstance(T businessObject, String businessObjectID) throws RGPDException, DataSetException;

	/**
	 * Filters keep the profile's own type T, while generators may produce any IBeanAttributes
	 * type.
	 */
	Map<String, IProfileFilter<T, IProfile<T>, T>> getFilters() throws DefinitionClassNotAnnotated, ConfigurationException;

	Map<String, IProfileGenerator<T, IProfile<T>, ? extends IBeanAttributes>> getGenerators() throws DefinitionClassNotAnnotated, ConfigurationException;
	
	String getID() throws DefinitionClassNotAnnotated;

	/**
	 * The first four getInstance overloads resolve an instance from a user, a parameter map, an ID
	 * string or a business object.
	 */
	IProfileInstance<T> getInstance(Long userID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	IProfileInstance<T> getInstance(Long userID, Map<String, String> parameterValues) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	IProfileInstance<T> getInstance(Long targetID, String businessObjectInstanceID) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	IProfileInstance<T> getInstance(Long targetID, T businessObject) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * Of all the getInstance overloads, only this one, which also takes a stored ProfileInstance,
	 * declares no SQL, bean-property or configuration exceptions.
	 */
	IProfileInstance<T> getInstance(Long targetID, T businessObject, ProfileInstance profileInstance) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException;

	Map<String, ILOVProfile<T, IProfile<T>>> getLOVs() throws DefinitionClassNotAnnotated, ConfigurationException;

	/**
	 * getParameterKeys and getPrivateParameterKeys are separate lists.
	 */
	List<String> getParameterKeys();

	Map<String, String> getParametersForBusinessObject(T businessObject);

	IIntegrator getParentIntegrator() throws DefinitionClassNotAnnotated, ConfigurationException;

	List<String> getPrimaryKeyAliases(String businessObjectInstanceID);

	String getPrivateEmailConcentID();

	List<String> getPrivateParameterKeys();

	/**
	 * Unlike getTargetInstance, this declares only DataSetException.
	 */
	ITargetInstance<T, IProfile<T>, IProfileInstance<T>> getSurveyTargetInstance(Long targetGeneratorID) throws DataSetException;

	ITargetInstance<T, IProfile<T>, IProfileInstance<T>> getTargetInstance(Long targetGeneratorID) throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * allowAutoMapToAccount and hasAutoBindToUserCapability are separate flags.
	 */
	boolean hasAutoBindToUserCapability();

	boolean hasGivenConsentToPersonalEMail(T businessObject) throws RGPDException, DataSetException;

	/**
	 * isPublicProfile can throw DefinitionClassNotAnnotated, as getID and getDescription can.
	 */
	boolean isPublicProfile() throws DefinitionClassNotAnnotated;

}
