/*
 * Serves the form, survey and target editors. Static helpers build option lists of an account's
 * integrators and profiles, and a JSON importer rebuilds a form's pages, questions, sub-questions,
 * dependencies, LOVs, tables and file bundle links. Annotated handlers answer AJAX and document
 * requests by reading the request parameters injected into the fields below, and most return grid
 * or combo-box responses set up with joins, filters and calculated fields over the service's data
 * sets. Saving a form goes through internalGetForm, which passes the posted JSON to
 * processChangesToForm, clears the rules' form cache and re-reads the form before serializing it.
 * Export reuses that same read path with every related entity loaded.
 */
package pt.bratevex.comquest.entities;

import com.google.inject.Inject;

import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfileAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilterAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.presentation.taglibs.OpenSurveysProgressCache;
import pt.bratevex.comquest.business.presentation.taglibs.objects.QuestionTypeCalcField;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.entities.calcfields.FilterConfigurationCalcField;
import pt.bratevex.comquest.entities.calcfields.GeneratorConfigurationCalcField;
import pt.bratevex.comquest.entities.calcfields.ProfileDescriptionCalcField;
import pt.bratevex.comquest.entities.calcfields.ProfileFilterCalcField;
import pt.bratevex.comquest.entities.calcfields.ProfileGeneratorCalcField;
import pt.bratevex.comquest.entities.calcfields.QuestionAndChildsDescriptionCalcField;
import pt.bratevex.comquest.entities.calcfields.QuestionDependencyDependenciesCalcField;
import pt.bratevex.comquest.entities.calcfields.QuestionDependencyQuestionTitleCalcField;
import pt.bratevex.comquest.entities.calcfields.QuestionDependencyTypeFullDesc;
import pt.bratevex.comquest.entities.calcfields.QuestionDependencyValueType;
import pt.bratevex.comquest.entities.calcfields.QuestionHierarchicalOrderCalc;
import pt.bratevex.comquest.entities.calcfields.RuleErrorDescriptor;
import pt.bratevex.comquest.entities.calcfields.TargetConfigurationCalcField;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.AccountIntegrator;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.LovFieldAttributes;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyGeneratorQuestion;
import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.comquest.model.data.TableDefinition;
import pt.bratevex.comquest.model.data.TableDefinitionFieldAttributes;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundle;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.ajax.JSONResponseBean;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.system.JSONUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "ComQuest data proxy", service = "ComQuestDataService")
public class ComQuestData {

	/**
	 * Builds one value/label option for each integrator linked to the account. A null account
	 * yields an empty list rather than null. Each label comes from this stage's messages in the
	 * requested language under the key "profile." plus the integrator class id, the same prefix
	 * getProfiles uses. When that message is blank, the label falls back to the description of the
	 * integrator definition returned by ComQuestAPI.
	 */
	public static List<Option<String>> getIntegrators(Long accountID, String language) throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		List<Option<String>> result = new ArrayList<Option<String>>();

		if (accountID != null) {
		    IComQuestService dataService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		    IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		    // The messages are loaded once per call and looked up by the simple class name of this
		    // class, so the stage name given to the DEM manager must match it.
		    Map<String, String> stageMessages = demManager.getStage(ComQuestData.class.getSimpleName()).getMessagesForLanguage(language);
		    
			Query<AccountIntegrator> query = dataService.getAccountIntegratorDataSet().query();
			query.equals(AccountIntegrator.FK().account().ID(), accountID.toString());
			for (AccountIntegrator accountIntegrator : query.asList()) {
			    String description = stageMessages.get("profile." + accountIntegrator.getIntegratorClassId());
			    
			    if (StringUtils.isBlank(description)) {
			        description = ComQuestAPI.getIntegrator(accountIntegrator.getIntegratorClassId()).getDescription();
			    }
			    
				result.add(new Option<String>(accountIntegrator.getIntegratorClassId(), description));
			}
		}

		return result;
	}

	/**
	 * Same pattern as getIntegrators, but over the account's profiles. The value is the profile
	 * class id, and the label is the stage message "profile.<classId>", or the profile
	 * definition's description when that message is blank. A null account gives an empty list.
	 */
	public static List<Option<String>> getProfiles(Long accountID, String language) throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		List<Option<String>> result = new ArrayList<Option<String>>();

		if (accountID != null) {
		    IComQuestService dataService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		    IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		    Map<String, String> stageMessages = demManager.getStage(ComQuestData.class.getSimpleName()).getMessagesForLanguage(language);
		    
			Query<AccountProfile> query = dataService.getAccountProfileDataSet().query();
			query.equals(AccountProfile.FK().account().ID(), accountID.toString());
			for (AccountProfile accountProfile : query.asList()) {
			    String description = stageMessages.get("profile." + accountProfile.getProfileClassId());
			    
			    if (StringUtils.isBlank(description)) {
			        description = ComQuestAPI.getProfile(accountProfile.getProfileClassId()).getDescription();
			    }
			    
			    result.add(new Option<String>(accountProfile.getProfileClassId(), description));
			}
		}

		return result;
	}
	
	/**
	 * Writes the form tree in a fixed order: the form row, then each page, its questions and their
	 * sub-questions, and only then the queued dependency arrays, because dependencies and their
	 * links point at questions by the ids those questions carried in the JSON. Each entity is
	 * saved through updateOrInsert before its children, because the children reference it. A null
	 * JSON object returns the given form untouched. The three matcher maps are shared by every
	 * question, so a LOV, table or file bundle referenced several times is created or bound only
	 * once.
	 */
	public static Form processChangesToForm(IDIFContext context, Form form, JSONObject jsonRepresentation, RESTAction restAction, boolean allData) throws DataSetException, ConfigurationException, ComQuestException {
			
		if (jsonRepresentation != null) {
		    // A POST must carry id 0, so a JSON form with id 42 sent on POST is rejected. A PUT
		    // must carry exactly the id of the form loaded for the request.
		    Long formId = jsonRepresentation.getLong("id");
		    
		    if (restAction == RESTAction.POST && formId != 0) {
		        throw new DataSetException("Insert operation issued with a set ID. Not allowed!");
		    }
		    if (restAction == RESTAction.PUT && !form.getId().equals(jsonRepresentation.getLong("id")))
		        throw new DataSetException("Update operation issued with incoerent or inexistent ID. Not allowed!");
		    
		    // These maps are keyed by the ids the LOVs, tables and file bundles had in the
		    // incoming JSON. Their values are what this import created or bound for those ids,
		    // which lets later questions reuse them.
		    Map<Long, Lov> importantLOVMatcher = new HashMap<>();
		    Map<Long, TableDefinition> importantTableDefinitionMatcher = new HashMap<>();
		    Map<Long, Long> importantFileBundleMatcher = new HashMap<>();
            
		    IComQuestService comQuestService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		    // The transaction is committed only at the very end of the method. An exception thrown
		    // anywhere in between propagates without reaching that commit.
		    comQuestService.getFormDataSet().getSession().beginTransaction();
		    
		    // On a POST no form is loaded, so a new entity is filled from the JSON.
		    if (form == null) {
		        form = new Form();
		    }
		    form.setTitle(jsonRepresentation.getString("title"));
		    if (jsonRepresentation.containsKey("businessUid"))
		        form.setBusinessUid(jsonRepresentation.getString("businessUid"));
		    if (jsonRepresentation.containsKey("isArchived"))
                form.setIsArchived(jsonRepresentation.getBoolean("isArchived"));
		    form.setAutoNumber(jsonRepresentation.getBoolean("autoNumber"));
		    form.setAutoNumberTemplate(jsonRepresentation.getString("autoNumberTemplate"));
				// charAt(0) keeps only the first character, so "autoNumberType" and "pageMode"
				// must be non-empty strings; an empty one throws StringIndexOutOfBoundsException.
				form.setAutoNumberType(jsonRepresentation.getString("autoNumberType").charAt(0));
				form.setAutoNumberDynamic(jsonRepresentation.getBoolean("autoNumberDynamic"));
				form.setPageMode(jsonRepresentation.getString("pageMode").charAt(0));
				// The saved instance returned here replaces the local reference, because pages
				// created below must point at the persisted form.
				form = updateOrInsert(form, comQuestService.getFormDataSet());
		    
				// Maps each question's JSON id to its saved entity, so dependencies can be
				// resolved later. Several questions sent with id 0 all share key 0, so only the
				// last of them stays reachable by that key.
				HashMap<Long, Question> questionByOldIdMap = new HashMap<>();
				// Dependency arrays are only collected during the question pass. A dependency may
				// name a question that appears later in the JSON, so processing has to wait until
				// every question is saved.
				List<JSONArray> questionDependenciesList = new  ArrayList<>();
				
				// --- IMPORT PAGES
				JSONArray questionsPagesJsonArray = jsonRepresentation.getJSONArray("questionPages");
				// Page ids are matched only against pages the form already has. A non-zero id that
				// is not found there, such as an id from another database's export, produces a new
				// page.
				for (int pageIndex = 0; pageIndex < questionsPagesJsonArray.size(); pageIndex++) {
				    JSONObject pageJsonRepresentation = (JSONObject) questionsPagesJsonArray.get(pageIndex);
				    Long pageId = pageJsonRepresentation.getLong("id");
				    QuestionPage questionPage = null;
				    
				    if (!pageId.equals(0L)) {
				        for (QuestionPage existingQuestionPage : form.getQuestionPages()) {
				            if (existingQuestionPage.getId().equals(pageId)) {
				                questionPage = existingQuestionPage;
				            }
				        }
				    }
				    
				    if (questionPage == null) {
				        questionPage = new QuestionPage();
				        questionPage.setForm(form);
				    }
				    
				    // A page flagged forDeletion is deleted when it has been persisted, and is
				    // skipped otherwise. Its "questions" array is still read by the loop below.
				    if (pageJsonRepresentation.containsKey("forDeletion") && pageJsonRepresentation.getBoolean("forDeletion")) {
				        if (questionPage.getId() != null)
				            comQuestService.getQuestionPageDataSet().delete(questionPage.getId().toString());
				    } else {
                    questionPage.setTitle(pageJsonRepresentation.getString("title"));
                    questionPage.setDescription(pageJsonRepresentation.getString("description"));
                    questionPage.setTitleTranslation(pageJsonRepresentation.getString("titleTranslation"));
                    questionPage.setDescriptionTranslation(pageJsonRepresentation.getString("descriptionTranslation"));
                    questionPage.setPosition(pageJsonRepresentation.getLong("position"));
                    questionPage = updateOrInsert(questionPage, comQuestService.getQuestionPageDataSet());
				    }
                    
				    // --- IMPORT QUESTIONS
                    JSONArray questionsJsonArray = pageJsonRepresentation.optJSONArray("questions");
	                if (questionsJsonArray != null) {
	                    for (int questionIndex = 0; questionIndex < questionsJsonArray.size(); questionIndex++) {
                        JSONObject questionJsonRepresentation = (JSONObject) questionsJsonArray.get(questionIndex);
                        Long questionId = questionJsonRepresentation.getLong("id");
                        Question question = null;
                        
                        // Questions are looked up the same way as pages, but only among the
                        // questions of the page being processed.
                        if (!questionId.equals(0L)) {
                            for (Question existingQuestion : questionPage.getQuestions()) {
                                if (existingQuestion.getId().equals(questionId)) {
                                    question = existingQuestion;
                                }
                            }
                        }
                        
                        if (question == null) {
                            question = new Question();
                            question.setQuestionPage(questionPage);
                        }
                        
                        if (questionJsonRepresentation.containsKey("forDeletion") && questionJsonRepresentation.getBoolean("forDeletion")) {
                            if (question.getId() != null)
                                comQuestService.getQuestionDataSet().delete(question.getId().toString());
                        } else {
                            question.setTitle(questionJsonRepresentation.getString("title"));
                            question.setDescription(questionJsonRepresentation.getString("description"));
                            question.setTip(questionJsonRepresentation.getString("tip"));
                            question.setHelp(questionJsonRepresentation.getString("help"));
                            question.setTitleTranslation(questionJsonRepresentation.getString("titleTranslation"));
                            question.setDescriptionTranslation(questionJsonRepresentation.getString("descriptionTranslation"));
                            question.setTipTranslation(questionJsonRepresentation.getString("tipTranslation"));
                            question.setHelpTranslation(questionJsonRepresentation.getString("helpTranslation"));
                            question.setType(questionJsonRepresentation.getString("type"));
                            question.setTypeConfig(questionJsonRepresentation.getString("typeConfig"));
                            question.setAutoFillExpression(questionJsonRepresentation.getString("autoFillExpression"));
                            // stringToYNChar keeps only 'Y' or 'N'. Anything else takes the
                            // default, which is 'Y' for isActive and 'N' for the other flags.
                            question.setIsActive(stringToYNChar(questionJsonRepresentation.getString("isActive"), 'Y'));
                            question.setIsMandatory(stringToYNChar(questionJsonRepresentation.getString("isMandatory"), 'N'));
                            question.setIsReadonly(stringToYNChar(questionJsonRepresentation.getString("isReadonly"), 'N'));
                            question.setAutoNumber(questionJsonRepresentation.getBoolean("autoNumber"));
                            question.setAutoNumberIndentQuestions(questionJsonRepresentation.getBoolean("autoNumberIndentQuestions"));
                            question.setAutoNumberShowParent(questionJsonRepresentation.getBoolean("autoNumberShowParent"));
                            question.setAutoNumberUnindentLevels(questionJsonRepresentation.getLong("autoNumberUnindentLevels"));
                            question.setStyle(questionJsonRepresentation.getString("style"));
                            question.setIsValidateResponse(stringToYNChar(questionJsonRepresentation.getString("isValidateResponse"), 'N'));
                            // getInt requires these keys to be present and numeric. The int value
                            // is widened to Long for the entity.
                            question.setMinValidResponses(new Long(questionJsonRepresentation.getInt("minValidResponses")));
                            question.setMaxValidResponses(new Long(questionJsonRepresentation.getInt("maxValidResponses")));
                            question.setBusinessUid(questionJsonRepresentation.getString("businessUid"));
                            question.setBusinessReference(questionJsonRepresentation.getString("businessReference"));
                            // An explicit JSON null is mapped to Java null here, instead of being
                            // read with getString or getDouble. The limits pass through a double,
                            // so 2.5 becomes BigDecimal 2.5.
                            question.setRegExpression(questionJsonRepresentation.get("regExpression") instanceof JSONNull ? null : (questionJsonRepresentation.getString("regExpression")));
                            question.setMinimumLimit(questionJsonRepresentation.get("minimumLimit") instanceof JSONNull ? null : BigDecimal.valueOf(questionJsonRepresentation.getDouble("minimumLimit")));
                            question.setMaximumLimit(questionJsonRepresentation.get("maximumLimit") instanceof JSONNull ? null : BigDecimal.valueOf(questionJsonRepresentation.getDouble("maximumLimit")));
                            // The LOV, table definition and file bundle are resolved before the
                            // question is saved, so the question can be stored with its
                            // references. All three helpers share this import's matcher maps.
                            question.setLov(importLOVFromQuestion(context, form, questionJsonRepresentation, importantLOVMatcher));
                            question.setTableDefinition(importTableDefinitionFromQuestion(context, form, questionJsonRepresentation, importantTableDefinitionMatcher, importantLOVMatcher));
                            question.setFileBundleId(importFileBundleFromQuestion(context, form, questionJsonRepresentation, importantFileBundleMatcher));
                            question.setPosition(questionJsonRepresentation.getLong("position"));
                            question = updateOrInsert(question, comQuestService.getQuestionDataSet());

                            // The key is the JSON id, not the new database id, because dependency
                            // entries in the same JSON refer to the old ids.
                            questionByOldIdMap.put(questionJsonRepresentation.getLong("id"), question);
                            
                            JSONArray questionDependenciesJsonArray = questionJsonRepresentation.optJSONArray("questionDependencies");
                            if (questionDependenciesJsonArray != null && questionDependenciesJsonArray.size() > 0) {
                                questionDependenciesList.add(questionDependenciesJsonArray);
                            }

	                        // --- IMPORT SUB-QUESTIONS
	                        JSONArray innerQuestionsJsonArray = questionJsonRepresentation.optJSONArray("questions");
	                        if (innerQuestionsJsonArray != null) {
	                            for (int innerQuestionIndex = 0; innerQuestionIndex < innerQuestionsJsonArray.size(); innerQuestionIndex++) {
	                            JSONObject innerQuestionJsonRepresentation = (JSONObject) innerQuestionsJsonArray.get(innerQuestionIndex);
	                            Long innerQuestionId = innerQuestionJsonRepresentation.getLong("id");
	                            Question innerQuestion = null;
	                            
	                            if (!innerQuestionId.equals(0L)) {
	                                // Existing sub-questions are searched only among the children
	                                // of the parent question just saved.
	                                for (Question existingInnerQuestion : question.getQuestions()) {
	                                    if (existingInnerQuestion.getId().equals(innerQuestionId)) {
	                                        innerQuestion = existingInnerQuestion;
	                                    }
	                                }
	                            }
	                            
	                            // A new sub-question needs both its page and its parent question
	                            // set, since rows are filtered by both when the form is read back.
	                            if (innerQuestion == null) {
	                                innerQuestion = new Question();
	                                innerQuestion.setQuestionPage(questionPage);
	                                innerQuestion.setQuestion(question);
	                            }
	                            
	                            if (innerQuestionJsonRepresentation.containsKey("forDeletion") && innerQuestionJsonRepresentation.getBoolean("forDeletion")) {
	                                if (innerQuestion.getId() != null)
	                                    comQuestService.getQuestionDataSet().delete(innerQuestion.getId().toString());
	                            } else {
	                                innerQuestion.setTitle(innerQuestionJsonRepresentation.getString("title"));
	                                innerQuestion.setDescription(innerQuestionJsonRepresentation.getString("description"));
	                                innerQuestion.setTip(innerQuestionJsonRepresentation.getString("tip"));
	                                innerQuestion.setHelp(innerQuestionJsonRepresentation.getString("help"));
	                                innerQuestion.setTitleTranslation(innerQuestionJsonRepresentation.getString("titleTranslation"));
	                                innerQuestion.setDescriptionTranslation(innerQuestionJsonRepresentation.getString("descriptionTranslation"));
	                                innerQuestion.setTipTranslation(innerQuestionJsonRepresentation.getString("tipTranslation"));
	                                innerQuestion.setHelpTranslation(innerQuestionJsonRepresentation.getString("helpTranslation"));
	                                innerQuestion.setType(innerQuestionJsonRepresentation.getString("type"));
	                                innerQuestion.setTypeConfig(innerQuestionJsonRepresentation.getString("typeConfig"));
	                                innerQuestion.setAutoFillExpression(innerQuestionJsonRepresentation.getString("autoFillExpression"));
	                                innerQuestion.setIsActive(stringToYNChar(innerQuestionJsonRepresentation.getString("isActive"), 'Y'));
	                                innerQuestion.setIsMandatory(stringToYNChar(innerQuestionJsonRepresentation.getString("isMandatory"), 'N'));
	                                innerQuestion.setIsReadonly(stringToYNChar(innerQuestionJsonRepresentation.getString("isReadonly"), 'N'));
	                                innerQuestion.setAutoNumber(innerQuestionJsonRepresentation.getBoolean("autoNumber"));
	                                innerQuestion.setAutoNumberIndentQuestions(innerQuestionJsonRepresentation.getBoolean("autoNumberIndentQuestions"));
	                                innerQuestion.setAutoNumberShowParent(innerQuestionJsonRepresentation.getBoolean("autoNumberShowParent"));
	                                innerQuestion.setAutoNumberUnindentLevels(innerQuestionJsonRepresentation.getLong("autoNumberUnindentLevels"));
	                                innerQuestion.setStyle(innerQuestionJsonRepresentation.getString("style"));
	                                innerQuestion.setIsValidateResponse(stringToYNChar(innerQuestionJsonRepresentation.getString("isValidateResponse"), 'N'));
	                                innerQuestion.setMinValidResponses(new Long(innerQuestionJsonRepresentation.getInt("minValidResponses")));
	                                innerQuestion.setMaxValidResponses(new Long(innerQuestionJsonRepresentation.getInt("maxValidResponses")));
	                                innerQuestion.setBusinessUid(innerQuestionJsonRepresentation.getString("businessUid"));
	                                innerQuestion.setBusinessReference(innerQuestionJsonRepresentation.getString("businessReference"));
	                                innerQuestion.setRegExpression(innerQuestionJsonRepresentation.get("regExpression") instanceof JSONNull ? null : (innerQuestionJsonRepresentation.getString("regExpression")));
	                                innerQuestion.setMinimumLimit(innerQuestionJsonRepresentation.get("minimumLimit") instanceof JSONNull ? null : BigDecimal.valueOf(innerQuestionJsonRepresentation.getDouble("minimumLimit")));
	                                innerQuestion.setMaximumLimit(innerQuestionJsonRepresentation.get("maximumLimit") instanceof JSONNull ? null : BigDecimal.valueOf(innerQuestionJsonRepresentation.getDouble("maximumLimit")));
	                                innerQuestion.setPosition(innerQuestionJsonRepresentation.getLong("position"));
	                                innerQuestion.setLov(importLOVFromQuestion(context, form, innerQuestionJsonRepresentation, importantLOVMatcher));
	                                innerQuestion.setTableDefinition(importTableDefinitionFromQuestion(context, form, innerQuestionJsonRepresentation, importantTableDefinitionMatcher, importantLOVMatcher));
	                                innerQuestion.setFileBundleId(importFileBundleFromQuestion(context, form, innerQuestionJsonRepresentation, importantFileBundleMatcher));
  	                              innerQuestion = updateOrInsert(innerQuestion, comQuestService.getQuestionDataSet());
  	                              
  	                              // Sub-questions share the same old-id map as top-level
  	                              // questions, so a dependency can point at either kind.
  	                              questionByOldIdMap.put(innerQuestionJsonRepresentation.getLong("id"), innerQuestion);

  	                              JSONArray innerQuestionDependenciesJsonArray = innerQuestionJsonRepresentation.optJSONArray("questionDependencies");
  	                              if (innerQuestionDependenciesJsonArray != null && innerQuestionDependenciesJsonArray.size() > 0) {
  	                                  questionDependenciesList.add(innerQuestionDependenciesJsonArray);
  	                              }
  	                            }
  	                          }
  	                        }
                        }
                      }
                    }
                }
				
				// --- IMPORT QUESTION DEPENDENCIES
				for (JSONArray questionDependenciesJsonArray : questionDependenciesList) {
				    for (int questionDepIndex = 0; questionDepIndex < questionDependenciesJsonArray.size(); questionDepIndex++) {
				        JSONObject questionDepJsonRepresentation = (JSONObject) questionDependenciesJsonArray.get(questionDepIndex);
				        // The key name is the question relation's path with "Id" appended, and the
				        // value is the old JSON id, which the map turns into the saved question.
				        Long questionId = questionDepJsonRepresentation.getLong(QuestionDependency.FK().question() + "Id");
				        Long questionDepId = questionDepJsonRepresentation.getLong("id");
				        Question question = questionByOldIdMap.get(questionId);
				        QuestionDependency questionDependency = null;
				        
                        // An existing dependency is found only among the dependencies of the
                        // resolved question; otherwise a new one is attached to that question.
                        if (!questionDepId.equals(0L)) {
                            for (QuestionDependency existingQuestionDep : question.getQuestionDependencies()) {
                                if (existingQuestionDep.getId().equals(questionDepId)) {
                                    questionDependency = existingQuestionDep;
                                }
                            }
                        }
                        
                        if (questionDependency == null) {
                            questionDependency = new QuestionDependency();
                            questionDependency.setQuestion(question);
                        }
                        
                        questionDependency.setAction(questionDepJsonRepresentation.getString("action"));
                        questionDependency.setAnswerValue(questionDepJsonRepresentation.getString("answerValue"));
                        questionDependency.setType(questionDepJsonRepresentation.getString("type"));
                        // The dependency is saved before its link rows, because each link
                        // references it.
                        questionDependency = updateOrInsert(questionDependency, comQuestService.getQuestionDependencyDataSet());
                        
		                JSONArray questionDepQuestionsJsonArray = questionDepJsonRepresentation.optJSONArray("questionDepQuestions"); 
		                // The null check sits in the loop condition, so a dependency without a
		                // "questionDepQuestions" array simply has no links to process.
		                for (int questionDepQuestionsIndex = 0; questionDepQuestionsJsonArray != null && questionDepQuestionsIndex < questionDepQuestionsJsonArray.size() ; questionDepQuestionsIndex++) {
		                        JSONObject questionDepQuestionJsonRepresentation = (JSONObject) questionDepQuestionsJsonArray.get(questionDepQuestionsIndex);
		                        // A question deleted in this save takes its rule link with it (the key's on-delete cascade)
		                        if (!questionByOldIdMap.containsKey(questionDepQuestionJsonRepresentation.getLong(QuestionDepQuestion.FK().question() + "Id")))
		                            continue;
	                            Long questionDepQuestionsId = questionDepQuestionJsonRepresentation.getLong("id");
	                            QuestionDepQuestion questionDepQuestion = null;
	                            
	                            // Existing links are matched by id only within this dependency's
	                            // current links.
	                            if (!questionDepQuestionsId.equals(0L)) {
	                                for (QuestionDepQuestion existingQuestionDepQuestion : questionDependency.getQuestionDepQuestions()) {
	                                    if (existingQuestionDepQuestion.getId().equals(questionDepQuestionsId)) {
	                                        questionDepQuestion = existingQuestionDepQuestion;
	                                    }
	                                }
	                            }
	                            
	                            if (questionDepQuestion == null) {
	                                questionDepQuestion = new QuestionDepQuestion();
	                                questionDepQuestion.setQuestionDependency(questionDependency);
	                            }
	                            
	                            questionDepQuestion.setAnswerValue(questionDepQuestionJsonRepresentation.getString("answerValue"));
	                            
	                            // The linked question is read with the same key built from the
	                            // relation path plus "Id". It was checked above to be in the map,
	                            // so the saved question is always found.
	                            Long questionDependencyId = questionDepQuestionJsonRepresentation.getLong(QuestionDepQuestion.FK().question() + "Id");
	                            
	                            questionDepQuestion.setQuestion(questionByOldIdMap.get(questionDependencyId));
	                            questionDepQuestion = updateOrInsert(questionDepQuestion, comQuestService.getQuestionDepQuestionDataSet());
	                        }
	                    }
	                }
	                
	            // Commits the whole import in one transaction, on the form data set's session.
	            comQuestService.getFormDataSet().getSession().getTransaction().commit();
		}
		
		return form;
	}
	
	/**
	 * Returns the file bundle id to store on the question, or null. A missing or zero
	 * "fileBundleId" gives null. Results are cached per old id, a null result included, so each id
	 * is resolved once per import. A bundle is bound only when the configuration allows binding by
	 * the same id and a bundle with that id exists: with binding on and bundle 7 present the
	 * result is 7, and with binding off every id gives null.
	 */
	private static Long importFileBundleFromQuestion(IDIFContext context, Form form, JSONObject questionJsonRepresentation, Map<Long, Long> importFileBundleMatcher) throws ConfigurationException {
		Long fileBundleId = JSONUtils.getJSONLongValue(questionJsonRepresentation, "fileBundleId", true);
	    
		if (fileBundleId != null && !fileBundleId.equals(0L)) {
			if (importFileBundleMatcher.containsKey(fileBundleId))
				return importFileBundleMatcher.get(fileBundleId);
			else {
				if (ComQuestConfiguration.getInstance().getImportFormBindFileBundleBySameID()) {
					FileBundle fileBundle = FileBundle.getInstance(fileBundleId);
					if (fileBundle != null) {
						importFileBundleMatcher.put(fileBundleId, fileBundle.getId());
						return fileBundle.getId();
					}
				}
				
				importFileBundleMatcher.put(fileBundleId, null);
			}
		}
		
		return null;
	}
	
	/**
	 * Resolves the table definition for a question. A "tableDefinitionId" that names an existing
	 * table wins first. Otherwise the embedded "tableDefinition" object is used: when it is
	 * absent, null or empty the result is null; an old id already handled returns its match; with
	 * name binding on, the newest table with the same name is reused. Failing all of these, a new
	 * table is created together with all of its columns.
	 */
	private static TableDefinition importTableDefinitionFromQuestion(IDIFContext context, Form form, JSONObject questionJsonRepresentation, Map<Long, TableDefinition> importantTableDefinitionMatcher, Map<Long, Lov> importantLOVMatcher) throws ConfigurationException, DataSetException, ComQuestException {
	    JSONObject tableDefinitionJson = questionJsonRepresentation.getJSONObject("tableDefinition");
	    // A blank or missing id becomes null. A non-numeric value makes Long.valueOf throw
	    // NumberFormatException.
	    String tableDefinitionId = StringUtils.toStringOrNull(questionJsonRepresentation.getString("tableDefinitionId"));
	    Long tableDefinitionIdJson = StringUtils.isBlank(tableDefinitionId) ? null : Long.valueOf(tableDefinitionId);
	    
	    if (tableDefinitionIdJson != null) {
	    	
	    	TableDefinition tableDefinition = TableDefinition.getInstance(tableDefinitionIdJson);
	    	
	    	if (tableDefinition != null) {
	    		return tableDefinition;
	    	}

	    }
	    
	    if (tableDefinitionJson == null || tableDefinitionJson.isNullObject() || tableDefinitionJson.isEmpty()) {
	        return null;
	    } else {
	        Long jsonOldID = tableDefinitionJson.getLong("id");
	        
	        if (importantTableDefinitionMatcher.containsKey(jsonOldID)) {
	            return importantTableDefinitionMatcher.get(jsonOldID);
	        } else {
	        	if (ComQuestConfiguration.getInstance().getImportFormBindTablesBySameName()) {
			    	String name = tableDefinitionJson.getString("name");
			    	// The sort puts the highest id first before singleValue is taken, so when
			    	// names repeat it is the most recent table that gets picked.
			    	TableDefinition existingTable = TableDefinition.getDataSetInstance().query().equals("name", name).sortBy("id", SortMode.DESCENDING).singleValue();
	    		
			    	// A table bound by name is returned without being stored in the matcher, so
			    	// every question with the same old id repeats this query.
			    	if (existingTable != null) {
			    		return existingTable;
			    	}
	        	}
		        TableDefinition tableDefinition = new TableDefinition();
		        
		        // The new name gets the form id appended and is cut to the column's maximum size.
		        // For example, "Grades" imported into form 15 becomes "Grades (form #15)",
		        // truncated only if it is longer than the limit.
		        tableDefinition.setName(StringUtils.left(tableDefinitionJson.getString("name") + " (form #" + form.getId() + ")", TableDefinitionFieldAttributes.name.getMaxSize()));
		        tableDefinition.setWidth(tableDefinitionJson.getString("width"));
		        tableDefinition.setHeight(tableDefinitionJson.getString("height"));
		        tableDefinition.setMaxWidth(tableDefinitionJson.getString("maxWidth"));
		        tableDefinition.setAutoSearch(tableDefinitionJson.getBoolean("autoSearch"));
		        tableDefinition.setExportToExcel(tableDefinitionJson.getBoolean("exportToExcel"));
		        tableDefinition.setShowResetButton(tableDefinitionJson.getBoolean("showResetButton"));
		        tableDefinition.setRecordsPerPage(tableDefinitionJson.getLong("recordsPerPage"));
		        tableDefinition.setNoDataMessage(tableDefinitionJson.getString("noDataMessage"));
		        tableDefinition = updateOrInsert(tableDefinition, TableDefinition.getDataSetInstance());

		        JSONArray columnsJsonArray = tableDefinitionJson.optJSONArray("tableColumns");
		        if (columnsJsonArray != null) {
		            for (int columnIndex = 0; columnIndex < columnsJsonArray.size(); columnIndex++) {
		                JSONObject columnJsonRepresentation = (JSONObject) columnsJsonArray.get(columnIndex);
		                
		                // Columns are always created new; any ids they carry in the JSON are
		                // ignored.
		                TableColumn column = new TableColumn();
		                
		                column.setTableDefinition(tableDefinition);
		                column.setName(columnJsonRepresentation.getString("name"));
		                column.setNameTranslation(columnJsonRepresentation.getString("nameTranslation"));
		                column.setPosition(columnJsonRepresentation.getLong("position"));
		                column.setWidth(columnJsonRepresentation.getString("width"));
		                column.setAlignment(StringUtils.getFirstChar(columnJsonRepresentation.getString("alignment")));
		                column.setColumnType(columnJsonRepresentation.getString("columnType"));
		                column.setDataType(columnJsonRepresentation.getString("dataType"));
		                column.setMandatory(columnJsonRepresentation.getBoolean("mandatory"));
		                // Each column resolves its own LOV from its "lov" and "lovId" keys,
		                // through the same LOV matcher the questions use.
		                column.setLov(importLOVFromQuestion(context, form, columnJsonRepresentation, importantLOVMatcher));

		                column = updateOrInsert(column, TableColumn.getDataSetInstance());
		            }
		        }

		        // Only newly created tables are cached, and that happens after their columns are
		        // saved.
		        importantTableDefinitionMatcher.put(jsonOldID, tableDefinition);

		        return tableDefinition;
	        }
	    }
	}
	
	/**
	 * Resolves a question's or column's LOV. Without an embedded "lov" object, any "lovId" value
	 * is loaded as an existing LOV, and an absent "lovId" gives null. With an embedded object, the
	 * old id is looked up in the matcher first. With description binding on, the newest LOV whose
	 * description matches is reused. Otherwise a new LOV and all of its entries are created.
	 */
	private static Lov importLOVFromQuestion(IDIFContext context, Form form, JSONObject questionJsonRepresentation, Map<Long, Lov> importLOVMatcher) throws ConfigurationException, DataSetException, ComQuestException {
	    JSONObject lovJson = questionJsonRepresentation.getJSONObject("lov");
	    Object lovId = questionJsonRepresentation.get("lovId");
	    
	    if (lovJson == null || lovJson.isNullObject() || lovJson.isEmpty()) {
	    	if (lovId != null) {
	    		return Lov.getDataSetInstance().get(NumericUtils.toLong(lovId).toString());
	    	} else {
		        return null;
	    	}
	    } else {
	        Long jsonOldID = lovJson.getLong("id");
	        
	        if (importLOVMatcher.containsKey(jsonOldID)) {
	            return importLOVMatcher.get(jsonOldID);
	        } else {
	        	
	        	// The match uses the exported description without any suffix, so a LOV created by
	        	// an earlier import, which carries "(form #n)", matches only if its full
	        	// description is equal.
	        	if (ComQuestConfiguration.getInstance().getImportFormBindLOVBySameName()) {
	        	
			    	String description = lovJson.getString("description");
			    	Lov existingLov = Lov.getDataSetInstance().query().equals("description", description).sortBy("id", SortMode.DESCENDING).singleValue();
	    		
			    	if (existingLov != null)
			    		return existingLov;
	        	}
	        	
		        Lov lov = new Lov();
		        
		        // Same suffix rule as tables: description "Yes/No" imported into form 15 becomes
		        // "Yes/No (form #15)", cut to the description column's maximum size.
		        lov.setDescription(StringUtils.left(lovJson.getString("description") + " (form #" + form.getId() + ")", LovFieldAttributes.description.getMaxSize()));
		        lov.setLovSql(lovJson.getString("lovSql"));
		        lov.setIsActive(StringUtils.getFirstChar(lovJson.getString("isActive")));
		        // The new LOV is assigned to the account resolved for the current request context.
		        lov.setAccountProxyFromId(ComQuestAPI.getAccountIdForContext(context));
		        lov = updateOrInsert(lov, Lov.getDataSetInstance());

		        JSONArray lovEntriesJsonArray = lovJson.optJSONArray("lovEntries");
		        if (lovEntriesJsonArray != null) {
		            for (int columnIndex = 0; columnIndex < lovEntriesJsonArray.size(); columnIndex++) {
		                JSONObject lovItemJsonRepresentation = (JSONObject) lovEntriesJsonArray.get(columnIndex);
		                
		                // Entries are always inserted as new rows under the newly created LOV.
		                LovEntry lovEntry = new LovEntry();
		                
		                lovEntry.setLov(lov);
		                lovEntry.setKey(lovItemJsonRepresentation.getString("key"));
		                lovEntry.setValue(lovItemJsonRepresentation.getString("value"));
		                lovEntry.setValueTranslation(lovItemJsonRepresentation.getString("valueTranslation"));
		                lovEntry = updateOrInsert(lovEntry, LovEntry.getDataSetInstance());
		            }
		        }

		        // Only LOVs created here are cached; LOVs bound by description or by lovId are
		        // looked up again on every reference.
		        importLOVMatcher.put(jsonOldID, lov);

		        return lov;
	        }
	    }
	
	}
	
	/**
	 * Decides between insert and update from the "id" attribute: a null or zero id is cleared and
	 * the instance is inserted, and any other id is updated. The data set's returned instance is
	 * what callers must keep using, so every call site reassigns its variable.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends IBeanAttributes> T updateOrInsert(T instance, IDataSet<T> dataSet) throws DataSetException {
	    if (NumericUtils.nvl(NumericUtils.toLong(instance.getAttribute("id")), 0).equals(0)) {
	        instance.setAttribute("id", null);
	        return dataSet.insert(instance);
	    } else {
	        return dataSet.update(instance);
	    }
	}
	
	/**
	 * Reads the first character of the text and accepts only an uppercase 'Y' or 'N'. "Yes" gives
	 * 'Y', while "no", "true", null and "" all give the default value.
	 */
	private static Character stringToYNChar(String value, Character defaultValue) {
		if (StringUtils.isBlank(value)) {
			return defaultValue;
		} else {
			Character valueAsChar = value.charAt(0);
			if (valueAsChar != 'N' && valueAsChar != 'Y') {
				return defaultValue;
			}
			
			return valueAsChar;
		}
	}
	
	/**
	 * Request parameters are injected into these fields before a handler runs. Each handler reads
	 * only the ones it needs and returns null when a required one is missing.
	 */
	@Parameter
	protected Long accountID;
	
	@Context
	protected IDIFContext context;

	@Parameter
	protected String filterID;

	@Parameter
	protected String formID;

	@Parameter
	protected String generatorID;

	/**
	 * Arrives encoded; getLovOptions decodes it with DIFEncryptator before loading the LOV.
	 */
	@Parameter(trusted = true)
	protected String lovID;

	@Parameter
	protected String profileID;

	@InjectMessages
	protected Map<String, String> stageMessages;

	@Parameter
	protected String surveyID;

	/**
	 * A comma-separated list of survey ids, used by getSurveys in an IN filter.
	 */
	@Parameter
	protected String surveyIDList = null;

	@Parameter
	protected String surveyReportID;

	@Parameter
	protected Long targetID;

	/**
	 * Guice supplies the data service used by the instance handlers. The static helpers above look
	 * it up from the IoC registry instead.
	 */
	@Inject
	IComQuestService dataService;

	/**
	 * Used as the form id by getForm and exportForm, and as the question id by
	 * getMapQuestionGenerators.
	 */
	@Parameter
	String id;
	
	/**
	 * Returns true only when formID is present and the rules call returns normally. A non-numeric
	 * formID makes Long.parseLong throw.
	 */
	@OnAJAX("clearstaticnumbers")
	public Boolean clearFormStaticNumbers() throws RuleGroupException, MissingContextException, DataSetException {
		boolean result = false;
		
		if (StringUtils.isNotBlank(formID)) {
			ComQuestRules.getInstance().clearFormStaticNumbers(Long.parseLong(formID));
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Downloads the form as JSON that processChangesToForm can import again. It reads the form
	 * with allData true, so LOVs, entries, tables and columns are embedded. The file name is built
	 * from the id parameter, so id 15 gives "exportForm15.json". The bytes use the platform's
	 * default charset.
	 */
	@OnDocument("exportForm")
	protected IDocumentResponse exportForm() throws Exception {
		DocumentResponseGenericImpl response = new DocumentResponseGenericImpl("exportForm" + id + ".json", "json"); 
		Map<String, Object> formResp = internalGetForm(true).getResponse(context);
		JSONObject jsonObject = (JSONObject) formResp.get("result");
		ByteArrayInputStream input = new ByteArrayInputStream(jsonObject.toString().getBytes());
		response.setData(input);
		return response;
	}

	/**
	 * Mirror of clearFormStaticNumbers: true only when formID is present and generation returns
	 * normally.
	 */
	@OnAJAX("generatestaticnumbers")
	public Boolean generateFormStaticNumbers() throws RuleGroupException, MissingContextException, DataSetException {
		boolean result = false;
		
		if (StringUtils.isNotBlank(formID)) {
			ComQuestRules.getInstance().generateFormStaticNumbers(Long.parseLong(formID));
			result = true;
		}
		
		return result;
	}
	
	@OnAJAX("countries")
	public IJSONResponse getCountries() {
		return new JSONResponseDataSetComboBox<>(dataService.getCountryDataSet(), "description");
	}
	
	@OnAJAX("fileBundle")
	public IJSONResponse getFileBundles() {
		return new JSONResponseDataSetGrid<FileBundle>(FileBundle.getDataSetInstance());
	}

	/**
	 * Works in two modes. With targetID, it is an editable grid of that target's filters, with
	 * REST handling switched on through all four flags. With profileID, it is a combo of the
	 * filters the profile defines. With neither, it returns null.
	 */
	@OnAJAX("filters")
	public IJSONResponse getFilters() throws DefinitionClassNotAnnotated, ConfigurationException {
		if (targetID != null) {
			JSONResponseDataSetGrid<TargetFilter> response = new JSONResponseDataSetGrid<TargetFilter>(dataService.getTargetFilterDataSet());

			response.setHandleRESTActions(true, true, true, true, null);
			response.addFilter(new Filter(TargetFilter.FK().target().ID(), FilterType.EQUALS, targetID.toString()));
			response.addJoin(TargetFilter.FK().target(), JoinType.NORMAL);
			response.addJoin(TargetFilter.FK().target().accountProfile(), JoinType.NORMAL);

			ProfileFilterCalcField calcField = new ProfileFilterCalcField(context.getLanguage());

			response.addCalculatedField("filterDescription", calcField);
			response.addCalculatedField("configDesc", new FilterConfigurationCalcField(context.getLanguage()));
			
			// On insert, the target id is added to the parsed body attributes so the new filter is
			// tied to targetID whatever the client sent.
			if (context.getRequest().getRestAction() == RESTAction.POST) {
			    Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
			    params.put(TargetFilter.FK().target().ID(), targetID.toString());
			}

			return response;
		} 
		else if (profileID != null) {
			Map<String, ?> profileFilters = ComQuestAPI.getProfile(profileID).getFilters();
			
			Map<String, String> results = new HashMap<String, String>();
			ProfileFilterCalcField descCalcField = new ProfileFilterCalcField(context.getLanguage());
			
			for (Object filterObj : profileFilters.values()) {
				IProfileFilter<?, ?, ?> filter = (IProfileFilter<?, ?, ?>) filterObj;
				
				// A custom filter name for the id takes priority; when there is none,
				// StringUtils.nvl falls back to the filter's own description.
				results.put(filter.getID(), StringUtils.nvl(descCalcField.getCustomFilterNameForId(filter.getID()), filter.getDescription()));
			}
			
			JSONResponseComboBox response = new JSONResponseComboBox();
			response.setRecords(results);
			
			return response;
		} else {
			return null;
		}
	}
		
	@OnAJAX("form")
	public JSONResponseBean<Form> getForm() throws DataSetException, ConfigurationException, ComQuestException {
		return internalGetForm(false);
	}

	/**
	 * A grid of the form's pages, always sorted by position ascending. Any REST change first drops
	 * the form from the rules' cache.
	 */
	@OnAJAX("formpagesnumbering")
	public JSONResponseDataSetGrid<QuestionPage> getFormPagesNumbering() throws DataSetException {
		invalidateFormOnChange();
		JSONResponseDataSetGrid<QuestionPage> response = new JSONResponseDataSetGrid<QuestionPage>(dataService.getQuestionPageDataSet());

		response.addFilter(new Filter(QuestionPage.FK().form().ID(), FilterType.EQUALS, formID));
		response.addMandatorySort(new Sort(SortMode.ASCENDING, "position"));

		response.setHandleRESTActions(true, false, true, false, null);

		return response;
	}
	
	@OnAJAX("formquestiondependencies")
	public JSONResponseDataSetGrid<QuestionDependency> getFormQuestionDependencies() throws DataSetException {
		invalidateFormOnChange();
		List<String> fields = new ArrayList<String>();

		fields.add(QuestionDependency.FK().question().ID());
		fields.add(QuestionDependency.FK().question().TITLE());
		fields.add(QuestionDependency.FK().question().TYPE());
        fields.add(QuestionDependency.FK().question().TYPECONFIG());
        fields.add(QuestionDependency.FK().question().question().TITLE());
        fields.add(QuestionDependency.FK().question().question().TYPE());
        fields.add(QuestionDependency.FK().question().question().TYPECONFIG());
		fields.add(QuestionDependency.FK().question().questionPage().TITLE());
		fields.add(QuestionDependency.FK().question().questionPage().POSITION());
		fields.add(QuestionDependency.FK().question().ID());
		fields.add("id");
		fields.add("type");
	    fields.add("answerValue");
        fields.add("action");
		
		JSONResponseDataSetGrid<QuestionDependency> response = new JSONResponseDataSetGrid<QuestionDependency>(dataService.getQuestionDependencyDataSet(), fields.toArray(new String[0]));

		response.setHandleRESTActions(true, true, true, true, null);

		response.addJoin(QuestionDependency.FK().question(), JoinType.NORMAL);
        response.addJoin(QuestionDependency.FK().question().questionPage(), JoinType.NORMAL);
        response.addJoin(QuestionDependency.FK().question().question(), JoinType.LEFT_OUTER_JOIN);
        response.addJoin(QuestionDependency.FK().question().question().questionPage(), JoinType.LEFT_OUTER_JOIN);
        response.addJoin(QuestionDependency.FK().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
        response.addJoin(QuestionDependency.FK().questionDepQuestions().question(), JoinType.LEFT_OUTER_JOIN);
        response.addJoin(QuestionDependency.FK().questionDepQuestions().question().question(), JoinType.LEFT_OUTER_JOIN);

		// The form is reached through the dependency's question and that question's page.
		response.addFilter(new Filter(QuestionDependency.FK().question().questionPage().form().ID(), FilterType.EQUALS, formID));

		// The outer join to the link rows would otherwise repeat a dependency once for each
		// question it links.
		response.setDistinctEntities(true);

		Map<String, String> typeDescriptions = new HashMap<String, String>();
         // Maps each dependency type code to its text. The "dependent" type uses the
         // "hasDependents" message key.
         typeDescriptions.put("exclusive", stageMessages.get("exclusive"));
         typeDescriptions.put("atleastone", stageMessages.get("atleastone"));
         typeDescriptions.put("dependent", stageMessages.get("hasDependents"));
         
         response.addCalculatedField("description", new QuestionDependencyQuestionTitleCalcField());
         response.addCalculatedField("typeDesc", new QuestionDependencyTypeFullDesc(typeDescriptions, stageMessages));
         response.addCalculatedField("dependentValueType", new QuestionDependencyValueType());
         response.addCalculatedField("dependantQuestions", new QuestionDependencyDependenciesCalcField());
         response.addCalculatedField("dependantQuestionsDescription", new QuestionDependencyDependenciesCalcField());
         response.addCalculatedField("questionOrder", new QuestionHierarchicalOrderCalc(QuestionDependency.FK().question().path()));
	     response.addCalculatedField("displayField", new FormScructureCalculatedField(QuestionDependency.FK().question().path(), true));
         
         if(context.getRequest().getRestAction() == RESTAction.POST || context.getRequest().getRestAction() == RESTAction.PUT) {
            boolean isInsert = context.getRequest().getRestAction() == RESTAction.POST;
            
            if(isInsert) {
               // wasActive records whether a transaction was already open, so only a transaction
               // opened by this call is committed here.
               boolean wasActive = ComQuestFactory.openTransaction();
               Map<String, String> changedData = response.getBeanAttributesFromJSONRequestBody(context);

               QuestionDependency questionDependency = new QuestionDependency();
               questionDependency.setQuestion(this.dataService.getQuestionDataSet().get(changedData.get(QuestionDependency.FK().question().ID())));
               questionDependency.setAction(changedData.get("action"));
               questionDependency.setAnswerValue(changedData.get("answerValue"));
               questionDependency.setType(changedData.get("type"));
               // The dependency is inserted before its links, because each link needs the
               // dependency's id.
               questionDependency = this.dataService.getQuestionDependencyDataSet().insert(questionDependency);
               changedData.put("id", questionDependency.getId().toString());
               if(changedData.containsKey("dependantQuestions")) {
                  processDependencyQuestions(questionDependency, changedData.get("dependantQuestions"));
               }

               // Re-read through the grid's executor so the response record matches what the grid
               // query returns, including the links just added.
               questionDependency = response.getRESTfulExecutor().getRecordFromQuery(questionDependency);
               if(!wasActive) {
                  ComQuestFactory.getSession().getTransaction().commit();
               }

               response.setActionResponse(new RESTfullResponse(Boolean.valueOf(true), questionDependency));
            } else {
               // Update path: links are synced first, then the remaining attributes go through the
               // executor's update, and the record is re-read only when that update succeeds.
               boolean wasActive = ComQuestFactory.openTransaction();
               Map<String, String> changedData = response.getBeanAttributesFromJSONRequestBody(context);

               QuestionDependency questionDependency = response.getRESTfulExecutor().getRecordFromQuery(changedData.get("id"));
               
               if(changedData.containsKey("dependantQuestions")) {
                  processDependencyQuestions(questionDependency, changedData.get("dependantQuestions"));
               }

               RESTfullResponse result = response.getRESTfulExecutor().update(changedData.get("id"), changedData);
               if(result.getSuccess()) {
                  questionDependency = response.getRESTfulExecutor().getRecordFromQuery(questionDependency);
               }
               
               if(!wasActive) {
                  ComQuestFactory.getSession().getTransaction().commit();
               }
               
               response.setActionResponse(result);
            }
         }
         
		return response;
	}


	/**
	 * A grid of every question of the form with its auto-numbering fields. Its page is joined, and
	 * so is its parent question when it has one. Any REST change drops the form from the rules'
	 * cache first.
	 */
	@OnAJAX("formquestionnumbering")
	public JSONResponseDataSetGrid<Question> getFormQuestionNumbering() throws DataSetException {
		invalidateFormOnChange();
		List<String> fields = new ArrayList<String>();

		fields.add("id");
		fields.add("title");
		fields.add("type");
		fields.add("autoNumber");
		fields.add("autoNumberType");
		fields.add("autoNumberIndentNext");
		fields.add("autoNumberUnIndentNext");
		fields.add("autoNumberIndentQuestions");
		fields.add("autoNumberReset");
		fields.add("autoNumberResetTo");
		fields.add("autoNumberShowParent");
		fields.add("autoNumberUnindentLevels");
		fields.add("autoNumberResult");

		fields.add(Question.FK().question().ID());
		fields.add(Question.FK().question().TITLE());
		fields.add(Question.FK().question().TYPE());

		fields.add(Question.FK().questionPage().ID());
		fields.add(Question.FK().questionPage().TITLE());
		fields.add(Question.FK().questionPage().POSITION());
		fields.add(Question.FK().questionPage().AUTONUMBERRESULT());

		JSONResponseDataSetGrid<Question> response = new JSONResponseDataSetGrid<Question>(dataService.getQuestionDataSet(), fields.toArray(new String[0]));
		response.addJoin(Question.FK().questionPage(), JoinType.NORMAL);
		// A left outer join keeps top-level questions, which have no parent question.
		response.addJoin(Question.FK().question(), JoinType.LEFT_OUTER_JOIN);

		// One calculated-field instance serves both the order and the display columns.
		FormScructureCalculatedField calculatedFieldProcessor = new FormScructureCalculatedField();
		response.addCalculatedField("orderByField", calculatedFieldProcessor);
		response.addCalculatedField("displayField", calculatedFieldProcessor);
		response.addCalculatedField("typeDesc", new QuestionTypeCalcField(null, context.getLanguage()));

		response.addFilter(new Filter(Question.FK().questionPage().form().ID(), FilterType.EQUALS, formID));
		response.setHandleRESTActions(true, false, true, false, null);

		return response;
	}
	
	/**
	 * A change made through a grid of the form (POST, PUT, DELETE) invalidates the form in the rules' cache.
	 */
	private void invalidateFormOnChange() {
		// A plain read carries no REST action, so it leaves the cache untouched. A blank formID
		// skips invalidation, and a non-numeric one makes Long.parseLong throw.
		if (StringUtils.isNotBlank(formID) && context.getRequest().getRestAction() != null)
			ComQuestRules.invalidateFormsCache(Long.parseLong(formID));
	}

	@OnAJAX("formquestionstructure")
	public JSONResponseDataSetGrid<Question> getFormQuestionStructure() throws DataSetException {
		List<String> fields = new ArrayList<String>();

		fields.add("id");
		fields.add("title");
		fields.add("type");
		fields.add("typeConfig");
		
		fields.add(Question.FK().question().ID());
		fields.add(Question.FK().question().TITLE());
		fields.add(Question.FK().question().TYPE());
    fields.add(Question.FK().question().TYPECONFIG());

		fields.add(Question.FK().questionPage().ID());
		fields.add(Question.FK().questionPage().TITLE());

		JSONResponseDataSetGrid<Question> response = new JSONResponseDataSetGrid<Question>(dataService.getQuestionDataSet(), fields.toArray(new String[0]));
		response.addJoin(Question.FK().questionPage(), JoinType.NORMAL);
		response.addJoin(Question.FK().question(), JoinType.LEFT_OUTER_JOIN);
		
		FormScructureCalculatedField calculatedFieldProcessor = new FormScructureCalculatedField();
		response.addCalculatedField("orderByField", calculatedFieldProcessor);
		response.addCalculatedField("displayField", calculatedFieldProcessor);

		response.addFilter(new Filter(Question.FK().questionPage().form().ID(), FilterType.EQUALS, formID));

		return response;
	}

	@OnAJAX("formruleserrors")
	public JSONResponseGrid getFormRulesErrors() throws DataSetException, NumberFormatException, MissingContextException, RuleGroupException, ConfigurationException {
		if (formID == null) {
			return null;
		}
		
		Map<QuestionDependency, String> rulesResult = ComQuestRules.getInstance().validateFormRules(Long.parseLong(formID), context.getLanguage());
		List<RuleErrorDescriptor> errors = new ArrayList<RuleErrorDescriptor>();
		
		for (Map.Entry<QuestionDependency, String> result : rulesResult.entrySet()) {
			errors.add(new RuleErrorDescriptor(result.getKey(), result.getValue()));
		}
		
		JSONResponseGrid response = new JSONResponseGrid();
		
		response.setRecords(errors, "id", "id,questionID,questionOrder,questionTitle,questionPageTitle,questionPagePosition,errorDescription".split(","));
		
		return response;
	}

	@OnAJAX("generators")
	public IJSONResponse getGenerators() throws DefinitionClassNotAnnotated, ConfigurationException {
		if (targetID != null) {
			JSONResponseDataSetGrid<TargetGenerator> response = new JSONResponseDataSetGrid<TargetGenerator>(dataService.getTargetGeneratorDataSet());

			response.setHandleRESTActions(true, true, true, true, null);
			response.addFilter(new Filter(TargetGenerator.FK().target().ID(), FilterType.EQUALS, targetID.toString()));
			if (StringUtils.isNotBlank(surveyID)) {
				response.addFilter(new Filter(TargetGenerator.FK().survey().ID(), FilterType.EQUALS, surveyID));
			}
			if (StringUtils.isNotBlank(surveyReportID)) {
				response.addFilter(new Filter(TargetGenerator.FK().surveyReport().ID(), FilterType.EQUALS, surveyReportID));
			}
			response.addJoin(TargetGenerator.FK().target(), JoinType.NORMAL);
			response.addJoin(TargetGenerator.FK().target().accountProfile(), JoinType.NORMAL);

			ProfileGeneratorCalcField calcField = new ProfileGeneratorCalcField(context.getLanguage());

			response.addCalculatedField("generatorDescription", calcField);
			response.addCalculatedField("titleTemplateDefault", calcField);
			response.addCalculatedField("configDesc", new GeneratorConfigurationCalcField(context.getLanguage(), false, true));
			
			if (context.getRequest().getRestAction() == RESTAction.POST) {
			    Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
			    params.put(TargetGenerator.FK().target().ID(), targetID.toString());
	    		if (StringUtils.isNotBlank(surveyID)) {
	    			params.put(TargetGenerator.FK().survey().ID(), surveyID);
	    		}
	    		if (StringUtils.isNotBlank(surveyReportID)) {
	    			params.put(TargetGenerator.FK().surveyReport().ID(), surveyReportID);
	    		}
			}

			return response;
		} 
		else if (profileID != null) {
			Map<String, ?> profileGenerators = ComQuestAPI.getProfile(profileID).getGenerators();
			
			Map<String, String> results = new HashMap<String, String>();
			
			for (Object generatorObj : profileGenerators.values()) {
				IProfileGenerator<?, ?, ?> generator = (IProfileGenerator<?, ?, ?>) generatorObj;
				
				// Unlike filters, generators are labelled only with their own description.
				results.put(generator.getID(), generator.getDescription());
			}
			
			JSONResponseComboBox response = new JSONResponseComboBox();
			response.setRecords(results);
			
			return response;
		} else {
			return null;
		}
	}

	@OnAJAX("lovoptions")
	public IJSONResponse getLovOptions() throws CryptoException, DataSetException {
		if (StringUtils.isNotBlank(lovID)) {
			Lov lov = null;
			Long id = DIFEncryptator.decodeToLong(lovID);

			if (lovID != null) {
				lov = Lov.getInstance(id);
			}

			if (lov != null) {
				if (LOVType.SQL.equals(lov.getLovType())) {
					// The SQL data set runs on the factory session, so a transaction is opened
					// before the data set is built.
					ComQuestFactory.openTransaction();
					SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), lov.getLovSql());

					return new JSONResponseDataSetComboBox<>(ds, MessageUtils.needsTranslation(context) ? "valueTranslation" : "value");
				} else {
				    // A LinkedHashMap keeps the entries in ascending id order in the combo. Each
				    // label is translated for the request language.
				    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

					for (LovEntry entry : LovEntry.getDataSetInstance().query().equals(LovEntry.FK().lov().ID(), lov.getId().toString()).sortBy("id").asList()) {
						map.put(entry.getKey(), MessageUtils.getTranslation(context.getLanguage(), entry.getValue(), entry.getValueTranslation()));
					}
					
					JSONResponseComboBox response = new JSONResponseComboBox();
					
					response.setRecords(map);
					
					return response;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	@OnAJAX("lovs")
	public IJSONResponse getLovs() {
		return new JSONResponseDataSetGrid<>(dataService.getLovDataSet());
	}

	@OnAJAX("mapQuestionGeneratorList")
	public IJSONResponseComboBox getMapQuestionGeneratorList() throws DefinitionClassNotAnnotated {
		if (targetID != null) {
			JSONResponseDataSetComboBox<TargetGenerator> response = new JSONResponseDataSetComboBox<TargetGenerator>(dataService.getTargetGeneratorDataSet(), "generatorClassId");

			response.addJoin(TargetGenerator.FK().target(), JoinType.NORMAL);
			response.addJoin(TargetGenerator.FK().target().accountProfile(), JoinType.NORMAL);
			response.addFilter(new Filter(TargetGenerator.FK().target().ID(), FilterType.EQUALS, targetID.toString()));
			if (StringUtils.isNotBlank(surveyID)) {
				response.addFilter(new Filter(TargetGenerator.FK().survey().ID(), FilterType.EQUALS, surveyID));
			}
			if (StringUtils.isNotBlank(surveyReportID)) {
				response.addFilter(new Filter(TargetGenerator.FK().surveyReport().ID(), FilterType.EQUALS, surveyReportID));
			}
			response.addFilter(new Filter("generatorPurpose", FilterType.EQUALS, "Q"));
			response.addCalculatedField("v", new GeneratorConfigurationCalcField(context.getLanguage(), true, false));
			response.addCalculatedField("d", new GeneratorConfigurationCalcField(context.getLanguage(), false, true));

			return response;
		}

		return null;
	}

	@OnAJAX("mapQuestionGenerators")
	public IJSONResponse getMapQuestionGenerators() throws DefinitionClassNotAnnotated, DataSetException {
		if (surveyID != null) {
		    String[] fields = new String[] {"id", "position", Question.FK().surveyGeneratorQuestions().targetGenerator().ID()};
			JSONResponseDataSetGrid<Question> response = new JSONResponseDataSetGrid<Question>(dataService.getQuestionDataSet());
			
			response.setFields(fields);
			// The IS_NULL filter on the parent question keeps only top-level questions;
			// sub-questions come in through the joined "questions" relation.
			response.addFilter(new Filter(Question.FK().question().ID(), FilterType.IS_NULL));
			response.addJoin(Question.FK().question(), JoinType.LEFT_OUTER_JOIN);			
			response.addJoin(Question.FK().surveyGeneratorQuestions(), JoinType.LEFT_OUTER_JOIN);
			response.addJoin(Question.FK().surveyGeneratorQuestions().survey(), JoinType.LEFT_OUTER_JOIN);
			response.addJoin(Question.FK().surveyGeneratorQuestions().targetGenerator(), JoinType.LEFT_OUTER_JOIN);			
			response.addJoin(Question.FK().questions(), JoinType.LEFT_OUTER_JOIN);
			response.addFilter(new Filter(Question.FK().questionPage().form().surveys().ID(), FilterType.EQUALS, surveyID.toString()));
		    response.addCalculatedField("questionDescription", new QuestionAndChildsDescriptionCalcField(true, context.getLanguage()));
			response.addDefaultSort(new Sort(SortMode.ASCENDING, "position"));
			response.addDefaultSort(new Sort(SortMode.ASCENDING, Question.FK().questions().POSITION()));
			response.setHandleRESTActions(false, false, true, false, null);
			
			if (context.getRequest().getRestAction() == RESTAction.PUT) {
				Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
				// This local generatorID comes from the request body's nested attribute and hides
				// the generatorID parameter field within this block.
				String generatorID = params.get("surveyGeneratorQuestions.targetGenerator.id"); 
				IDataSet<SurveyGeneratorQuestion> ds = dataService.getSurveyGeneratorQuestionDataSet();
				SurveyGeneratorQuestion surveyGeneratorQuestion = ds.query().equals(SurveyGeneratorQuestion.FK().question().ID(), id).equals(SurveyGeneratorQuestion.FK().survey().ID(), surveyID).singleValue();
				
				if (surveyGeneratorQuestion == null) {
					surveyGeneratorQuestion = new SurveyGeneratorQuestion();
					surveyGeneratorQuestion.setSurvey(dataService.getSurveyDataSet().get(surveyID));
					surveyGeneratorQuestion.setQuestion(dataService.getQuestionDataSet().get(id));
					surveyGeneratorQuestion.setTargetGenerator(dataService.getTargetGeneratorDataSet().get(generatorID));
					ds.insert(surveyGeneratorQuestion);
				} else {
					if (StringUtils.isBlank(generatorID)) {
						ds.delete(surveyGeneratorQuestion.getId().toString());
					} else {
						if (StringUtils.isBlank(generatorID))
							surveyGeneratorQuestion.setTargetGenerator(null);
						else
							surveyGeneratorQuestion.setTargetGenerator(dataService.getTargetGeneratorDataSet().get(generatorID));
						ds.update(surveyGeneratorQuestion);
					}
				}
				
				// The action response is the question re-read through the grid, so the client sees
				// the mapping as it now stands.
				response.setActionResponse(response.getRESTfulExecutor().get(id));
			}
			
			return response;
		}

		return null;
	}

	@OnAJAX("parameterKeys")
	public IJSONResponse getParameterKeys() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		if (profileID != null && (filterID != null || generatorID != null) && accountID != null) {
			IProfileAccount<? extends IBeanAttributes> profile = ComQuestAPI.getProfile(profileID).getAccountInstance(accountID);
			String[] fields = new String[] { "key", "description" };
			JSONResponseGrid response = new JSONResponseGrid();

			if (filterID != null) {
				IProfileFilterAccount<? extends IBeanAttributes, ?, ? extends IBeanAttributes> filter = ((IProfileFilter) profile.getFilters().get(filterID)).getInstance(profile, new HashMap<String, Object>());
				
				response.setRecords(new ArrayList<>(filter.getParameters().values()), "key", fields);
			} else if (generatorID != null) {
				IProfileGeneratorAccount<? extends IBeanAttributes, ?, ? extends IBeanAttributes> generator = ((IProfileGenerator) profile.getGenerators().get(generatorID)).getInstance(profile, new HashMap<String, Object>(), null);
				
				response.setRecords(new ArrayList<>(generator.getParameters().values()), "key", fields);
			}

			return response;
		} else {
			return null;
		}
	}
	
	@OnAJAX("questiondependencies")
	public JSONResponseDataSetGrid<QuestionDependency> getQuestionDependencies() throws DataSetException {
	      List<String> fields = new ArrayList();
	      fields.add(QuestionDependency.FK().question().ID());
	      fields.add("type");
	      fields.add("action");
	      fields.add("id");
	      JSONResponseDataSetGrid<QuestionDependency> response = new JSONResponseDataSetGrid(this.dataService.getQuestionDependencyDataSet(), fields.toArray(new String[0]));
	      response.setHandleRESTActions(true, true, true, true, null);
	      response.addJoin(QuestionDependency.FK().question(), JoinType.NORMAL);
	      response.addJoin(QuestionDependency.FK().question().questionPage(), JoinType.NORMAL);
	      response.addJoin(QuestionDependency.FK().question().question(), JoinType.LEFT_OUTER_JOIN);
	      response.addJoin(QuestionDependency.FK().question().question().questionPage(), JoinType.LEFT_OUTER_JOIN);
	      response.addJoin(QuestionDependency.FK().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
	      response.setDistinctEntities(true);
	      response.addCalculatedField("description", new QuestionDependencyQuestionTitleCalcField());
	      response.addCalculatedField("dependantQuestions", new QuestionDependencyDependenciesCalcField());
	      return response;
	}
	
	@OnAJAX("statsBO")
	public Map<String, String> getStatsBO() throws NumberFormatException, MissingContextException, DataSetException, RuleGroupException {
		return ComQuestRules.getInstance().getStats(Long.parseLong(context.getRequest().getParameter("accountID").toString()));
	}
	
	@OnAJAX("surveymonitordatasurveysbydate")
	public IJSONResponse getSurveyMonitorSurveysByDateData() throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException {
		return OpenSurveysProgressCache.getInstance().getSurveyMonitorSurveysByDateData();
	}
	
	@OnAJAX("surveymonitordataualgtotalscurso")
	public IJSONResponse getSurveyMonitorUALGSurveyTotalsCourseData() throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException {
		// The institution code is passed on as null when the parameter is absent.
		String cdInstituic = StringUtils.toStringOrNull(context.getRequest().getParameter("cd_instituic"));

		return OpenSurveysProgressCache.getInstance().getSurveyMonitorUALGSurveyTotalsCourseData(cdInstituic);
	}

	@OnAJAX("surveymonitordataualgtotals")
	public IJSONResponse getSurveyMonitorUALGSurveyTotalsData() throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException {
		return OpenSurveysProgressCache.getInstance().getSurveyMonitorUALGSurveyTotalsData();
	}

	@OnAJAX("surveys")
	public IJSONResponse getSurveys() {
		JSONResponseDataSetComboBox<Survey> response = new JSONResponseDataSetComboBox<Survey>(Survey.getDataSetInstance(), "title", true);
		
		if (StringUtils.isNotBlank(surveyIDList)) {
			response.addFilter(new Filter("id", FilterType.IN, surveyIDList));
		}
		
		return response;
	}

	@OnAJAX("table")
	public IJSONResponse getTables() {
		return new JSONResponseDataSetGrid<TableDefinition>(TableDefinition.getDataSetInstance());
	}

	@OnAJAX("targetdetails")
	public IJSONResponse getTargetDetails() throws DataSetException {
		if (targetID == null) {
			return null;
		}

		String[] fields = new String[] { "id", "description", Target.FK().accountProfile().PROFILECLASSID(), Target.FK().accountProfile().account().ID() };
		JSONResponseDataSetGrid<Target> response = new JSONResponseDataSetGrid<Target>(dataService.getTargetDataSet(), fields);

		response.setHandleRESTActions(true, false, false, false, null);
		response.addJoin(Target.FK().accountProfile(), JoinType.NORMAL);
		response.addFilter(new Filter("id", FilterType.EQUALS, targetID.toString()));

		response.addCalculatedField("profileDescription", new ProfileDescriptionCalcField(Target.FK().accountProfile().PROFILECLASSID(), context.getLanguage()));
		response.addCalculatedField("configDesc", new TargetConfigurationCalcField(accountID, context.getLanguage()));

		return response;
	}

	@OnAJAX("targetlisttargets")
	public IJSONResponse getTargetListTargets() throws DataSetException {
		if (accountID == null) {
			return null;
		}

		String[] fields = new String[] { "id", "description", Target.FK().accountProfile().account().ID() };
		
		JSONResponseDataSetGrid<Target> response = new JSONResponseDataSetGrid<Target>(dataService.getTargetDataSet(), fields);
		
		response.setHandleRESTActions(true, false, false, false, null);
		response.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);				
		response.addFilter(new Filter(Target.FK().accountProfile().account().ID(), FilterType.EQUALS, accountID.toString()));
		response.addFilter(new Filter("internalKey", FilterType.LIKE, "TARGET_LIST:ID="));
		
		return response;
	}

	@OnAJAX("targets")
	public IJSONResponse getTargets() throws DataSetException, ConfigurationException {
		if (accountID == null) {
			return null;
		}

		String[] fields = new String[] { "id", "description", Target.FK().accountProfile().PROFILECLASSID(), Target.FK().accountProfile().account().ID() };
		
		JSONResponseDataSetGrid<Target> response = new JSONResponseDataSetGrid<Target>(dataService.getTargetDataSet(), fields);
		
		response.setHandleRESTActions(true, true, true, true, null);
		response.addJoin(Target.FK().accountProfile(), JoinType.NORMAL);				
		response.addFilter(new Filter(Target.FK().accountProfile().account().ID(), FilterType.EQUALS, accountID.toString()));

		// A blank profileID or "-1" means every profile of the account.
		if (StringUtils.isNotBlank(profileID) && !"-1".equals(profileID)) {
			response.addFilter(new Filter(Target.FK().accountProfile().PROFILECLASSID(), FilterType.EQUALS, profileID));
		}

		response.addCalculatedField("profileDescription", new ProfileDescriptionCalcField(Target.FK().accountProfile().PROFILECLASSID(), context.getLanguage()));
		response.addCalculatedField("configDesc", new TargetConfigurationCalcField(accountID, context.getLanguage()));

		if (context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
			Query<AccountProfile> queryAccountProfile = dataService.getAccountProfileDataSet().query();
			
			queryAccountProfile.equals(AccountProfile.FK().account().ID(), accountID.toString());
			queryAccountProfile.equals("profileClassId", params.get(Target.FK().accountProfile().PROFILECLASSID()));
			
    		// The account must have the chosen profile class; when it does not, accountProfile is
    		// null and the next line throws.
    		AccountProfile accountProfile = queryAccountProfile.singleValue();			

			params.put(Target.FK().accountProfile().ID(), accountProfile.getId().toString());
			params.remove(Target.FK().accountProfile().PROFILECLASSID());
			// The profile class id and the id are removed, so the body holds only what the new
			// target row needs.
			params.remove("id");
			
			String sourceTargetToCopyFrom = null;
			
			// The marker around "COPY_FROM:<id>" arrives as U+FFFD from a UTF-8 request, as its three Latin-1 bytes otherwise
			if (StringUtils.isNotBlank(params.get("configDesc")) && params.get("configDesc").replace("\ufffd", "\u00ef\u00bf\u00bd").startsWith("\u00ef\u00bf\u00bdCOPY_FROM:")) {
				String config = params.get("configDesc").replace("\ufffd", "\u00ef\u00bf\u00bd");
				
				// The marker is three characters and "COPY_FROM:" is ten, so substring(13) starts
				// at the source id; closing markers are then stripped. For example, marker +
				// "COPY_FROM:42" + marker gives "42". A blank result or "null" cancels the copy.
				sourceTargetToCopyFrom = config.substring(13).replace("\u00ef\u00bf\u00bd", "");
				
				// configDesc is a calculated field, so the marker text is not passed on with the
				// new target's attributes.
				params.remove("configDesc");
				
				if (StringUtils.isBlank(sourceTargetToCopyFrom) || "null".equalsIgnoreCase(sourceTargetToCopyFrom)) {
					sourceTargetToCopyFrom = null;
				}
			}
			
			if (sourceTargetToCopyFrom != null) {
				// Running the response now performs the insert, so the new Target can be taken
				// from the action response before its filters are copied.
				response.getResponse(context);
				Target newTarget = (Target) response.getActionResponse().getData();
				Query<TargetFilter> queryfilters =  dataService.getTargetFilterDataSet().query();
				// Only filters are copied from the source target, each keeping its filter class
				// and parameter list.
				queryfilters.equals(TargetFilter.FK().target() + ".id", sourceTargetToCopyFrom);
				
				for (TargetFilter filter : queryfilters.asList()) {
					TargetFilter newFilter = new TargetFilter();
					
					newFilter.setTarget(newTarget);
					newFilter.setFilterClassId(filter.getFilterClassId());
					newFilter.setParameterList(filter.getParameterList());
					
					newFilter = dataService.getTargetFilterDataSet().insert(newFilter);
				}
				
			}
			
				
		}

		return response;
	}

	/**
	 * Loads one form with its pages, questions, sub-questions and dependencies in a single query,
	 * handles a POST or PUT carrying a "json" parameter, and wraps the result for serialization.
	 * With allData, LOVs, entries, tables and columns are joined and left in the output. The
	 * aliases added at the end emit "lovId" and "tableDefinitionId", which the importers read
	 * back.
	 */
	private JSONResponseBean<Form> internalGetForm(boolean allData) throws DataSetException, ConfigurationException, ComQuestException {
		Query<Form> query = dataService.getFormDataSet().query();

		query.addJoin(Form.FK().questionPages(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questions(), JoinType.LEFT_OUTER_JOIN);
		
		if (allData) {
			query.addJoin(Form.FK().questionPages().questions().lov(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().lov().lovEntries(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().tableDefinition(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().tableDefinition().tableColumns(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().tableDefinition().tableColumns().lov(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().tableDefinition().tableColumns().lov().lovEntries(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().lov(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().lov().lovEntries(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().tableDefinition(), JoinType.LEFT_OUTER_JOIN);			
			query.addJoin(Form.FK().questionPages().questions().questions().tableDefinition().tableColumns(), JoinType.LEFT_OUTER_JOIN);		
		}
		
		query.addJoin(Form.FK().questionPages().questions().questionDependencies(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questionDependencies().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questions().questionDependencies(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questions().questionDependencies().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
		// A raw SQL condition on a table alias rather than an entity path, so it is tied to the
		// alias the query layer assigns for these joins.
		query.addFilter(new Filter(FilterType.SQL, "questionpa2_.PARENT_ID is null"));
		
		// The to-many joins repeat the form row, and distinct entities collapse the repeats back
		// into one form.
		query.setDistinctEntities(true);
		
		Form form = null;
		
		// A blank id leaves form null, which is the expected state for a POST creating a new form.
		if (StringUtils.isNotBlank(id))
			form = query.equals("id", id).singleValue();
		
		// && binds tighter than ||, so this reads as POST, or PUT with a loaded form. A PUT for an
		// unknown id skips the save.
		if (context.getRequest().getRestAction() == RESTAction.POST || context.getRequest().getRestAction() == RESTAction.PUT && form != null) {
			String jsonAsString = context.getRequest().getParameterRawValue("json");
			
			// Only a body that starts with "{" is imported. Otherwise nothing is changed, but the
			// form is still re-read below.
			if (StringUtils.isNotBlank(jsonAsString) && jsonAsString.trim().startsWith("{")) {
				JSONObject jsonRepresentation = (JSONObject) JSONSerializer.toJSON(context.getRequest().getParameterRawValue("json"));
				
				form = processChangesToForm(context, form, jsonRepresentation, context.getRequest().getRestAction(), allData);
				
				// The rules cache is cleared for the saved form so later rule checks see the new
				// structure.
				ComQuestRules.invalidateFormsCache(form.getId());
			}
			
			// Clearing removes every filter, the raw SQL one included, before filtering on the
			// saved form's id. This makes the re-read use the new id even on a POST that started
			// with none.
			query.getFilters().clear();
			query.equals("id", form.getId().toString());
			
			form = query.singleValue();
		}
		 
		// Each sub-question's own children are replaced with an empty set, so serialization stops
		// at two levels of questions.
		if (form != null) {
		    for (QuestionPage page : form.getQuestionPages()) {
		        for (Question question : page.getQuestions()) {
		            for (Question innerQuestion : question.getQuestions()) {
		                innerQuestion.setQuestions(new HashSet<Question>());
		            }
		        }
		    }
		}
		 
		JSONResponseBean<Form> response = new JSONResponseBean<Form>(form);
		
		// Exclusions drop back-references and unrelated collections, such as page to form,
		// question to page or parent, and LOV to questions, so the JSON is a tree that can be
		// imported again.
		response.addClassExclusions(Form.class, Form.FK().surveys().path(), Form.FK().formAnswers().path(), Form.FK().formGroup().path());
		
		ArrayList<String> exceptions = new ArrayList<String>();

		exceptions.add(QuestionPage.FK().form().path());

		response.addClassExclusions(QuestionPage.class, exceptions);

		exceptions = new ArrayList<String>();

		exceptions.add(Question.FK().questionPage().path());
		exceptions.add(Question.FK().answers().path());
		exceptions.add(Question.FK().question().path());
		// Without allData, LOVs and tables were not joined, so they are excluded too; the alias
		// fields still carry their ids.
		if (!allData) {
			exceptions.add(Question.FK().lov().path());
			exceptions.add(Question.FK().tableDefinition().path());
		}
		exceptions.add(Question.FK().surveyQuestionAddons().path());
		exceptions.add(Question.FK().surveyGeneratorQuestions().path());
		exceptions.add(Question.FK().questionDepQuestions().path());

		response.addClassExclusions(Question.class, exceptions);
		
		exceptions = new ArrayList<String>();
		
		exceptions.add(QuestionDependency.FK().question().path());
        
        response.addClassExclusions(QuestionDependency.class, exceptions);
        
        exceptions = new ArrayList<String>();
        
        exceptions.add(QuestionDepQuestion.FK().question().path());
        exceptions.add(QuestionDepQuestion.FK().questionDependency().path());
        
        response.addClassExclusions(QuestionDepQuestion.class, exceptions);

		exceptions = new ArrayList<String>();
		
		exceptions.add(Lov.FK().questions().path());
		exceptions.add(Lov.FK().account().path());
		exceptions.add(Lov.FK().tableColumns().path());
		
		response.addClassExclusions(Lov.class, exceptions);

		exceptions = new ArrayList<String>();
		
		exceptions.add(LovEntry.FK().lov().path());
		exceptions.add(LovEntry.FK().answers().path());
		
		response.addClassExclusions(LovEntry.class, exceptions);
		
		exceptions = new ArrayList<String>();
		
		exceptions.add(TableDefinition.FK().questions().path());
		exceptions.add(TableDefinition.FK().tableColumn().path());
		exceptions.add(TableDefinition.FK().tableInstances().path());
		
		response.addClassExclusions(TableDefinition.class, exceptions);
		
		exceptions = new ArrayList<String>();
		
		exceptions.add(TableColumn.FK().tableDefinition().path());
		exceptions.add(TableColumn.FK().tableDefinitions().path());
		exceptions.add(TableColumn.FK().tableInstanceDatas().path());
		
		response.addClassExclusions(TableColumn.class, exceptions);

		// Each alias exposes a nested id as a flat attribute, for example "lovId" taken from
		// lov.id.
		response.addClassAttributeAliases(QuestionPage.class, "form_id=form.id");
		response.addClassAttributeAliases(Question.class, "questionPage_id=questionPage.id");
		response.addClassAttributeAliases(Question.class, "lovId=lov.id");
		response.addClassAttributeAliases(Question.class, "tableDefinitionId=tableDefinition.id");

		return response;
	}
	
	/**
	 * Syncs a dependency's links with a comma list of question ids; a blank list changes nothing.
	 * On PUT, links whose question is not in the list are deleted, and ids already linked are
	 * dropped from the list; on POST every id is added. With links {3,5} and the list "5,8", the
	 * link to 3 is deleted, 5 is kept and 8 is inserted. Blank entries such as the middle of
	 * "3,,5" are skipped.
	 */
	private void processDependencyQuestions(QuestionDependency questionDependency, String dependantQuestions) throws DataSetException {
        if (StringUtils.isNotBlank(dependantQuestions)) {
            List<String> newSet = new ArrayList<String>(Arrays.asList(dependantQuestions.split(",")));
            List<String> toDelete = new ArrayList<String>();
            
            if (context.getRequest().getRestAction() == RESTAction.PUT) {
                for (QuestionDepQuestion existingQuestion : dataService.getQuestionDepQuestionDataSet().query().equals(QuestionDepQuestion.FK().questionDependency().ID(), questionDependency.getId().toString()).asList()) {
                    if (!newSet.contains(existingQuestion.getQuestion().getId().toString()))
                        toDelete.add(existingQuestion.getId().toString());
                    else 
                        newSet.remove(existingQuestion.getQuestion().getId().toString());
                }
            }
            
            for (String associationToDelete : toDelete) {
                dataService.getQuestionDepQuestionDataSet().delete(associationToDelete);
            }
            
            if (!newSet.isEmpty()) {
                for (String newQuestionIDToAdd : newSet) {
                    if (StringUtils.isNotBlank(newQuestionIDToAdd)) {
                        QuestionDepQuestion newQuestionDepQuestion = new QuestionDepQuestion();
                        
                        newQuestionDepQuestion.setQuestionDependency(questionDependency);
                        newQuestionDepQuestion.setQuestion(dataService.getQuestionDataSet().get(newQuestionIDToAdd));
                        newQuestionDepQuestion = dataService.getQuestionDepQuestionDataSet().insert(newQuestionDepQuestion);
                    }
                }
            }
            
            // On POST the new rows are flushed first, so the refresh below reads them from the
            // database.
            if (context.getRequest().getRestAction() == RESTAction.POST) {
                ComQuestFactory.getSession().flush();
            }
            
            // The refresh reloads the dependency, so its link collection reflects the inserts and
            // deletes made above.
            ComQuestFactory.getSession().refresh(questionDependency);
        }
	}
}
