/*
 * Renders a survey report into one stored document per requested output format, records a survey
 * report instance for each document that meets the configured minimum size, and optionally queues
 * a notification mail. A worker is built around one SurveyReport and a language, either loaded by
 * id with its survey, account and target joined, or passed in directly. The target executor then
 * calls internalExecute for each business instance. The three reuse fields persist between calls,
 * so a static report is rendered once per format and its stored document is linked to every later
 * instance, while non-static reports clear them at the start of each call.
 */
package pt.bratevex.comquest.business.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AbstractTargetBusinessExecutor;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.entities.system.document.RetrieveDocument;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.reporting.IDIFReport;
import pt.bratevex.dif.reporting.impl.jasperreports.DIFReportJasperImpl;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.extensions.document.AbstractDocumentRepository;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.mail.BulkMailPersistentPool;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.documents.excel.ExcelDocument;
import pt.bratevex.utils.reporting.ReportExportFormat;

public class GenerateSurveyReportWorker extends AbstractTargetBusinessExecutor<IBeanAttributes> {

    /**
     * Static because the id-based constructor queries through it inside the this(...) argument,
     * where instance fields do not exist yet.
     */
    protected static IComQuestService comQuestService   = DIFIoCRegistry.getRegistry()
            .getImplementation(IComQuestService.class);
    /**
     * Counts the calls to internalExecute that reached the end; it rises by one per call whatever
     * the number of formats or skipped documents.
     */
    protected Long                    generatedReportInstances = 0L;
    /**
     * This field is used to reuse generated report of different types to be used with different
     * people
     */
    protected DocumentRepositoryEntry reportDocumentToReusePDF    = null;
    /**
     * Cached document for the xlsraw format, kept apart from plain xls because both export with
     * the xls format but hold different content.
     */
    protected DocumentRepositoryEntry reportDocumentToReuseRawXLS = null;
    protected DocumentRepositoryEntry reportDocumentToReuseXLS    = null;
    /**
     * Stores each newly generated document; the stored entry's id is what instances and download
     * links point to.
     */
    private IDocumentRepositoryManager  documentRepository    = DIFIoCRegistry.getRegistry()
            .getImplementation(IDocumentRepositoryManager.class);
    /**
     * Selects the localized stage messages used as link texts in the notification mail.
     */
    private String language;
    private SurveyReport surveyReport = null;
    
    

    /**
     * Loads the report with inner joins to its survey and the survey's account, and a left outer
     * join to its target, so a report without a target is still found.
     */
    public GenerateSurveyReportWorker(Long surveyReportID, String language) throws DataSetException {
        
        this(comQuestService.getSurveyReportDataSet().query().equals("id", surveyReportID.toString()).
                addJoin(SurveyReport.FK().survey(), JoinType.NORMAL).addJoin(SurveyReport.FK().survey().account(), JoinType.NORMAL).
                addJoin(SurveyReport.FK().target(), JoinType.LEFT_OUTER_JOIN).singleValue(),language);
        this.language = language;
    }
    
    

    public GenerateSurveyReportWorker(SurveyReport surveyReport, String language) {
        this.surveyReport = surveyReport;
        this.language = language;
    }
    
    /**
     * Exposes the call count kept by internalExecute.
     */
    public Long getGeneratedReportInstances() {
        return generatedReportInstances;
    }

    /**
     * For each comma-separated output format it takes the cached document or generates and stores
     * a new one, skips it if smaller than the configured minimum, otherwise inserts a
     * SurveyReportInstance and, when users are notified, builds and queues the mail. Always
     * returns true once it completes; exceptions propagate to the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean internalExecute(IBeanAttributes businessInstance,
            IProfileInstance<IBeanAttributes> profileInstance,
            ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> targetInstance,
            IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
            IBeanAttributes profileGeneratorBeanInstance, TargetGenerator targetGenerator,
            List<SurveyInstance> generatedInstances) throws Exception {
        
        
        DIFLogger.getLogger().debug("Initializing report generation");
        // Used for the insert and the later updates of each report instance.
        IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
        // Flags are compared with this as receiver, so a null flag on the report counts as not
        // set.
        Character yes = new Character('Y');
        Map<String, Object> params = new HashMap<String, Object>();
        // These entries become the report template parameters; the bean maps are added only when
        // the bean is present.
        params.put("surveyReportID", surveyReport.getId());
        params.put("surveyID", surveyReport.getSurvey().getId().toString());
        if (businessInstance!=null) {
            params.put("profileInstance", BeanInspector.getObjectFieldsAsMapOfStrings(businessInstance));
        }
        if (profileGeneratorBeanInstance!=null) {
            params.put("generatorInstance", BeanInspector.getObjectFieldsAsMapOfStrings(profileGeneratorBeanInstance));
        }
        String institutionName = DIFGeneralConfigurationParameters.getInstance().getClient();
        params.put("institutionName", institutionName);
         
         // Parsed key/value pairs are put after the fixed entries, so a template parameter with a
         // name such as institutionName replaces the built-in value.
         if (StringUtils.isNotBlank(surveyReport.getTemplateParameters())) {
             for (Map.Entry<String, String> entry : CollectionUtils.stringToKeyValueMap(surveyReport.getTemplateParameters()).entrySet()) {
                 params.put(entry.getKey(), entry.getValue());
             }
         }
        DIFLogger.getLogger().debug("Report params: "+ params.toString());
        
        //Non-static reports must not reuse documents generated for previous instances
        if (!yes.equals(surveyReport.getIsStatic())) {
            reportDocumentToReusePDF = null;
            reportDocumentToReuseXLS = null;
            reportDocumentToReuseRawXLS = null;
        }
        
        
        
        //Several output formats may be chosen, separated by commas
        String exportFormats = surveyReport.getOutputFormat();
        // Each entry is compared exactly against pdf, xls and xlsraw; an entry matching none is
        // still generated but is never cached between calls.
        for (String exportFormat : exportFormats.split(",")) {
            
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DocumentRepositoryEntry reportDocumentToReuse = null;
            boolean pdf = ("pdf".equals(exportFormat));
            boolean xls = ("xls".equals(exportFormat));
            boolean rawXLS = ("xlsraw".equals(exportFormat));
            
            // The raw variant exports and is recorded as xls, while the rawXLS flag keeps its own
            // generation path and cache field.
            if (rawXLS)
                exportFormat = "xls";
            
            
            // Picks the cache field belonging to this format; null means a document must be
            // generated now.
            if (rawXLS)
                reportDocumentToReuse = reportDocumentToReuseRawXLS;
            else if (xls)
                reportDocumentToReuse = reportDocumentToReuseXLS;
            else if (pdf)
                reportDocumentToReuse = reportDocumentToReusePDF;
            
            if (reportDocumentToReuse == null) {
                // Gerar o relatorio
                IDIFReport report = DIFIoCRegistry.getRegistry().getImplementation(IDIFReport.class);
                // A new report object per generation, so parameters and format of one format do
                // not leak into another.
                report.setExportFormat(ReportExportFormat.getReportExportFormatFromString(exportFormat));
                
                report.setTemplatePath(surveyReport.getTemplatePath());
                report.setParameters(params);
                
                //Create Document to be inserted in db
                DocumentRepositoryEntry newDocument = new DocumentRepositoryEntry();
                // Metadata for the repository entry; the title doubles as the display name.
                newDocument.setCreatorID("ComQuest");
                newDocument.setCreationDate(new Date());
                newDocument.setName(surveyReport.getTitle());
                
                // Generate specific file name 
                String reportNameExpression = StringUtils.nvl(surveyReport.getReportFileExp(), "${reportTitle}");
                Map<String,String> reportFileNameParams = new HashMap<String, String>();
                reportFileNameParams.put("reportTitle", surveyReport.getTitle());
                // Only non-static reports add per-instance fields, since a static document is
                // reused for everyone; these are put after reportTitle, so a field of that name
                // overrides it.
                if (!new Character('Y').equals(surveyReport.getIsStatic())) {
                    if (profileInstance!=null)
                        reportFileNameParams.putAll(BeanInspector.getObjectFieldsAsMapOfStrings(profileInstance.getBusinessObject()));
                    if (profileGeneratorBeanInstance!=null)
                        reportFileNameParams.putAll(BeanInspector.getObjectFieldsAsMapOfStrings(profileGeneratorBeanInstance));
                }
                String reportFileName = TemplateUtils.parseTemplateLine(reportNameExpression, reportFileNameParams);
                reportFileName = StringUtils.removeAccents(reportFileName);
                // Keeps only digits, ASCII letters, hyphen and underscore, e.g. "Relatório Final
                // 2" becomes "Relatorio Final 2" after removeAccents and then "RelatorioFinal2"
                // before the extension is appended.
                reportFileName = reportFileName.replaceAll("[^\\dA-Za-z0-9\\-\\_]", "");
                reportFileName = reportFileName + report.getExportFormat().getFileExtension();
                newDocument.setFileName(reportFileName);
                
                
                // The description identifies the person or entity the document was generated for,
                // when a generator is present.
                if (profileGeneratorInstance!=null && profileGeneratorBeanInstance!=null) {
                    newDocument.setDescription(
                        profileGeneratorInstance.getSurveyInstanceIdentifier(profileGeneratorBeanInstance, null)
                    );
                }
                
                // Drops the first character of the extension, so an extension like .pdf yields
                // pdf.
                newDocument.setMimeType(report.getExportFormat().getFileExtension().substring(1));
                
                
                // Raw export runs the report's own SQL and dumps the rows to a spreadsheet instead
                // of rendering the layout; the cast requires the registered IDIFReport to be the
                // Jasper implementation.
                if (rawXLS) {
                    //Export the raw data of the report query to XLS
                    DIFReportJasperImpl jasperReport = (DIFReportJasperImpl) report;
                    // Compiling is needed before the query text of the template can be read.
                    jasperReport.compileReport();
                    String querySQL = jasperReport.getQuerySQL();
                    
                    SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), querySQL, SQLDialect.ORACLE);
    
                    // LinkedHashMap keeps the column order in which the data set lists its
                    // attributes.
                    Map<String, String> columnTitles = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, AttributeDefinition> attribDef : ds.getAttributesDefinition().entrySet()) {
                        columnTitles.put(attribDef.getValue().getName(), attribDef.getKey());
                    }
    
                    ExcelDocument   xlsDoc  = new ExcelDocument("report");
                    xlsDoc.addData(ds.query().asList(), columnTitles);
                    newDocument.setBytes(xlsDoc.exportAsOutputStream().toByteArray());
                    
                } else {
                    //Generate the report normaly
                    report.generateReport(ComQuestFactory.SESSION_FACTORY_NAME, outputStream);
                    newDocument.setBytes(outputStream.toByteArray());
                }
                // The returned entry replaces the local one because it carries the repository id
                // used for the instance and the download link.
                newDocument = documentRepository.addDocument(newDocument, Entity.APPLICATION, "comquest", true);
                
                // Caching the stored entry lets later calls reuse it when the report is static.
                reportDocumentToReuse = newDocument;
                if (rawXLS)
                    reportDocumentToReuseRawXLS = newDocument;
                else if (xls)
                    reportDocumentToReuseXLS = newDocument;
                else if (pdf)
                    reportDocumentToReusePDF = newDocument;
            }
            
            // Threshold in bytes, configured in kilobytes, e.g. 5 becomes 5120; with no
            // configuration or a format outside the three it stays 0 and nothing is skipped.
            Long miniumSize = 0L;
            if (rawXLS && ComQuestConfiguration.getInstance().getMinimumReportSizeToGenerateXLSRAWInKb()!=null)
                miniumSize = ComQuestConfiguration.getInstance().getMinimumReportSizeToGenerateXLSRAWInKb() * 1024L;
            else if (xls && ComQuestConfiguration.getInstance().getMinimumReportSizeToGenerateXLSInKb()!=null)
                miniumSize = ComQuestConfiguration.getInstance().getMinimumReportSizeToGenerateXLSInKb() * 1024L;
            else if (pdf && ComQuestConfiguration.getInstance().getMinimumReportSizeToGeneratePDFInKb()!=null)
                miniumSize = ComQuestConfiguration.getInstance().getMinimumReportSizeToGeneratePDFInKb() * 1024L;
            
            
            // A document under the threshold gets no instance and no mail, though it has already
            // been stored and cached.
            if (reportDocumentToReuse.getBytes().length < miniumSize) {
                // The message is built only when debug logging is on, avoiding the string work
                // otherwise.
                if (DIFLogger.getLogger().isDebugEnabled()) {
                    StringBuffer message = new StringBuffer("Report ["+surveyReport.getId()+"] "+surveyReport.getTitle()+"  was not generated");
                    if (profileGeneratorInstance!=null && profileGeneratorBeanInstance!=null)
                        message.append(" for "+profileGeneratorInstance.getSurveyInstanceIdentifier(profileGeneratorBeanInstance, null));
                    message.append(". Report size of "+reportDocumentToReuse.getBytes().length+" Kb is lesser thn minimum of "+miniumSize+" Kb.");
                    DIFLogger.getLogger().debug(message.toString());
                }
            } else {
            //Create SurveryReport instance
            SurveyReportInstance surveyReportInstance = new SurveyReportInstance();
            // Links the instance to the stored document and records the export format, which is
            // xls for the raw variant.
            surveyReportInstance.setCreationDate(new Date());
            surveyReportInstance.setSurveyReport(surveyReport);
            surveyReportInstance.setDocumentId(reportDocumentToReuse.getId());
            surveyReportInstance.setOutputFormat(exportFormat);
            if (profileGeneratorInstance!=null && profileGeneratorBeanInstance!=null) {
                surveyReportInstance.setTitle(
                    profileGeneratorInstance.getSurveyInstanceIdentifier(profileGeneratorBeanInstance, null));
                // Create business key and business data to identify
                String businessKeyValues = StringUtils.nvl(profileGeneratorInstance.getSurveyInstanceBusinessKey(profileGeneratorBeanInstance),"");
                String businessKey = profileGeneratorInstance.getClass().getSimpleName() + "-" + businessKeyValues;
                surveyReportInstance.setBusinessKey(businessKey);
                surveyReportInstance.setBusinessData(businessKeyValues.replace(":", "=") + ","
                        + profileGeneratorInstance.getSurveyInstanceBusinessData(profileGeneratorBeanInstance));
            }
            
            
            // Links the instance to the cached profile instance when one is given.
            if (profileInstance != null)
                surveyReportInstance.setProfileInstance(profileInstance.getProfileInstanceCache());
            
            
            // PENDING marks instances awaiting notification, GENERATED those with none; the insert
            // returns the stored row whose id the mail action needs.
            surveyReportInstance.setState(yes.equals(surveyReport.getIsNotifyUsers())?SurveyReportInstanceState.PENDING.getId():SurveyReportInstanceState.GENERATED.getId());
            surveyReportInstance = comQuestDB.getSurveyReportInstanceDataSet().insert(surveyReportInstance);
            
            // Email creation
            if (yes.equals(surveyReport.getIsNotifyUsers()) && profileInstance != null) {
                
                // Criar objecto para envio posterior
                ReportSendMailAction mailAction = new ReportSendMailAction(surveyReportInstance.getId());
                // The mail action carries the instance id so the sent mail can be tied back to it.
                mailAction.setType(MailType.HTML);
                mailAction.setSubject(surveyReport.getTitle());
                
                // Placeholders the email body template may reference.
                Map<String,String> valuesToReplace = new HashMap<String,String>(); 
                //Get the URL to myreports stage
                String linkToMyReports = "<a href=\"" + HttpUtils.getBaseURL() + TagLibUtils.getStageLink("reportslist")
                        + "\">"
                        + DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)
                                .getStage("reportslist").getMessageForLanguage(language, "title")
                        + "</a>";
                valuesToReplace.put("linkToMyReportStage", linkToMyReports);
                
                //Get URL to download the report file
                if (reportDocumentToReuse!=null) {
                    // The download link passes the encrypted document id as docHASH, with the
                    // localized download text of the reports list stage.
                    String linkToMyReportsFile = "<a href=\"" + HttpUtils.getBaseURL() 
                        + TagLibUtils.getDocLink(RetrieveDocument.class.getSimpleName(), "document","docHASH=" + AbstractDocumentRepository.getEncrypteDocumentId(reportDocumentToReuse.getId()))
                        + "\">"
                        + DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)
                                .getStage("reportslist").getMessageForLanguage(language, "download")
                        + "</a>";
                    valuesToReplace.put("linkToMyReportFile", linkToMyReportsFile);
                }
                
                
                // The body template is filled from the business instance fields plus the two link
                // placeholders.
                mailAction.setBody(TemplateUtils.parseTemplateLine(surveyReport.getEmailBody(), businessInstance, valuesToReplace));
                if (businessInstance!= null) {
                    // Recipients come from the report's configured email field; without a business
                    // instance no recipients are resolved, no mail is queued and the instance
                    // stays PENDING.
                    ProcessedEmails destinationEmails = profileInstance.getEmailsAccordingToOptionsForInstance(businessInstance, surveyReport.getEmailField());
                    // With no usable address the instance is marked FAILED and keeps the error
                    // log, joined with <br/>, as feedback.
                    if (!destinationEmails.hasMailsToSend()) {
                        surveyReportInstance.setState(SurveyReportInstanceState.FAILED.getId());
                        surveyReportInstance.setFeedback(destinationEmails.getErrorLogAsString("<br/>"));
                        surveyReportInstance.setNotificationMailTo(destinationEmails.getEmailsAsString());
                        surveyReportInstance = comQuestDB.getSurveyReportInstanceDataSet().update(surveyReportInstance);
                    } else {
                        // Partial address errors are still recorded as feedback while the mail
                        // goes to the valid recipients.
                        surveyReportInstance.setFeedback(destinationEmails.getErrorLogAsString("<br/>"));
                        surveyReportInstance.setNotificationMailTo(destinationEmails.getEmailsAsString());
                        surveyReportInstance.setNotificationMailBody(mailAction.getBody());
                        surveyReportInstance = comQuestDB.getSurveyReportInstanceDataSet().update(surveyReportInstance);
                        mailAction.setAddressTo(destinationEmails.getEmailsAsString());
                        
                        //Attach generated document to email
                        if (yes.equals(surveyReport.getIsAttachFile())) {
                            // The cached or new document is attached only when the report asks for
                            // attachments.
                            List<DocumentRepositoryEntry> attaches = new ArrayList<DocumentRepositoryEntry>();
                            attaches.add(reportDocumentToReuse);
                            mailAction.setDocumentRepositoryEntries(attaches);
                        }
                        
                        
                        // Queued to the persistent bulk mail pool for later sending rather than
                        // sent here.
                        BulkMailPersistentPool.getPool().addAction(mailAction);
                    }
                    
                }
                
            }
            }
        }
            
        // Counted once per call, including calls where every format was skipped for size.
        generatedReportInstances++;
        return true;
    }
}
