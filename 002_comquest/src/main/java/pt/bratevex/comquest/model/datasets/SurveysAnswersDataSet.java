/*
 * Builds and runs a query that joins survey instances, questions and answers, one row per answer.
 * The select list is generated from the data dictionary when the class is constructed: question
 * columns first, then survey-instance columns not already taken, each qualified by its table
 * alias, followed by the answer id and its value as text.
 */
package pt.bratevex.comquest.model.datasets;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class SurveysAnswersDataSet extends AbstractComQuestSQLDataSet {

	static Map<String,String> customCalcFields = new HashMap<String,String>();

	static {

		customCalcFields = new HashMap<String,String>();
	}


	protected static String getSurveyAnswersQuery(String dataSetClassID, Map<String,String> calcFields) throws SQLException,
	PropertyVetoException, DataSetException {

		List<String> allFields = new ArrayList<String>();

		// allFields starts empty, so no question column is dropped; the cache key is this class's
		// simple name.
		List<String> questionFields = getTableFieldsWithoutDuplicates("comquest.question", SurveysAnswersDataSet.class.getSimpleName(), allFields);
		// Dictionary names are upper case, so "ID" is removed here; the answer's a.id is the one
		// selected.
		questionFields.remove("id".toUpperCase());	
		allFields.addAll(questionFields);
		questionFields 						= addAliasToFieldNames(dataSetClassID, questionFields, "q");

		// Survey-instance columns sharing a name with a question column are dropped here.
		List<String> surveyInstanceFields 	= getTableFieldsWithoutDuplicates("comquest.survey_instance", SurveysAnswersDataSet.class.getSimpleName(), allFields);
		surveyInstanceFields.remove("id".toUpperCase());	
		// These three camel-case names are converted to upper-case underscore form to match
		// dictionary names before removal.
		surveyInstanceFields.remove(StringUtils.camelCaseToString("cssContrib").replaceAll(" ", "_").toUpperCase());
		surveyInstanceFields.remove(StringUtils.camelCaseToString("javaScriptContrib").replaceAll(" ", "_").toUpperCase());
		surveyInstanceFields.remove(StringUtils.camelCaseToString("javaScriptLibs").replaceAll(" ", "_").toUpperCase());
		
		allFields.addAll(surveyInstanceFields);
		surveyInstanceFields 				= addAliasToFieldNames(dataSetClassID, surveyInstanceFields, "i");

		String query = "select "+CollectionUtils.listToCommaSeparatedString(surveyInstanceFields)+", "+CollectionUtils.listToCommaSeparatedString(questionFields)+
				", a.id, to_char(a.value)"+ getCalcFieldsSelectQueryPart(calcFields)+" from comquest.survey_instance i, comquest.question q, comquest.answer a where a.survey_instance_id = i.id and a.question_id = q.id";
		return query;
	}

	public SurveysAnswersDataSet() throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException,
	DataSetException, ConfigurationException {

		// Frame [1] is this constructor, so the class ID is this class's full name, the key
		// getFieldAlias builds for an instance of exactly this class; null calcFields adds no
		// extra columns.
		super(getSurveyAnswersQuery(Thread.currentThread().getStackTrace()[1].getClassName(), null));
	}
	
	
	@Override
	public GenericBeanAttributes get(String id) throws DataSetException {

		Query<GenericBeanAttributes> query = this.query();
		query.addFilter(new Filter("id", FilterType.EQUALS, id));

		return query.singleValue();
	}

}
