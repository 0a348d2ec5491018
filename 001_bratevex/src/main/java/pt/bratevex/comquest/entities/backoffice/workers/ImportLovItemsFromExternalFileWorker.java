package pt.bratevex.comquest.entities.backoffice.workers;

import au.com.bytecode.opencsv.CSVReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IServerProcessExecutor;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.documents.excel.ExcelDirectDocumentImpl;
import pt.bratevex.utils.documents.excel.IExcelDirectDocument;

/**
 * Class responsible for importing LOVs Items from external files
 * @dclass ImportLovItemsFromExternalFileWorker
 */
public class ImportLovItemsFromExternalFileWorker extends GenericServerProcessWorker{
	
	/**
	 * EXCEL_XLS and EXCEL_XLSX share one reading path and differ only in the flag passed to the
	 * spreadsheet reader.
	 */
	public enum FileType{
		CSV, EXCEL_XLS, EXCEL_XLSX;
	}


	private static final String SESSION_ID = "ImportItemsFromExternalFileWorker:";
	private Integer columnCSVKey;
	private Integer columnCSVValue;
	private String columnXLSKey;
	private String columnXLSValue;
	private DocumentRepositoryEntry document;
	private FileType fileType;
	private Long lovId;
	private Map<String, String> messages;
	private Integer startingLine;

	public ImportLovItemsFromExternalFileWorker(IDIFSession session, Long lovId, DocumentRepositoryEntry document, Map<String, String> messages) {
		super(new IServerProcessExecutor() {
			@Override
			public void execute(GenericServerProcessWorker workerGeneric,
					Map<String, Object> params, String language) {

				ImportLovItemsFromExternalFileWorker worker = (ImportLovItemsFromExternalFileWorker) workerGeneric;

				IComQuestService db = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

				// total starts at 1 and is replaced by the row count once data is read.
				Integer total = 1;
				Integer i = 0;
				Integer errors = 0;
				Integer importedTotal = 0;

				List<String[]> data = null;

				int keyColumn = 0;
				int valueColumn = 0;

				//Get the file to read
				ByteArrayInputStream byteArrayInputStream = null;
				try {
					byteArrayInputStream = new ByteArrayInputStream(worker.getDocument().getBytes());
				} catch (DocumentRepositoryException e) {
					// The error is logged, not thrown. The stream stays null, the import is
					// skipped and the process is marked as failed.
					worker.setProcessFailed();
					new BusinessException("Error reading the file to import items from", e)
					.addToExceptionContext("LovId", worker.getLovId())
					.addToExceptionContext("document", worker.getDocument())
					.log(LogLevel.ERROR);
				}

				if (byteArrayInputStream != null){

					//Read the data from the file
					if (worker.getFileType() == FileType.EXCEL_XLS || worker.getFileType() == FileType.EXCEL_XLSX){
						IExcelDirectDocument excelDocument = new ExcelDirectDocumentImpl(byteArrayInputStream, worker.getFileType() == FileType.EXCEL_XLS); //Last param is : true if its .xls ; false is .xlsx
						// startingLine is 1-based in the request, so line 1 becomes 0.
						data = excelDocument.getData(0, worker.getStartingLine() - 1, 60000, 0, 100); //First param represents the spreadsheet number
						// Only the first character of the column letter is read, and 'A' (65) maps
						// to index 0: "C" gives 67 - 65 = 2. A single uppercase letter is
						// expected.
						keyColumn = worker.getColumnXLSKey().charAt(0) - 65; //Ascii 65 = A // Ascii 90 = Z ; 0 will always be column A
						valueColumn = worker.getColumnXLSValue().charAt(0) - 65; 
					}else{
						// Bytes are decoded with the platform default charset.
						CSVReader reader = new CSVReader(new InputStreamReader(byteArrayInputStream));
						try {
							data = reader.readAll();
							reader.close();
							// startingLine is 1-based in the request, as for Excel: the lines before it are skipped.
							data = data.subList(Math.min(Math.max(worker.getStartingLine() - 1, 0), data.size()), data.size());
							// CSV columns are 1-based in the request: column 1 becomes index 0.
							keyColumn = worker.getColumnCSVKey() - 1;
							valueColumn = worker.getColumnCSVValue() - 1;
						} catch (IOException e) {
							worker.setProcessFailed();
							new BusinessException("Error reading the CSV file to import items from", e)
							.addToExceptionContext("LovId", worker.getLovId())
							.addToExceptionContext("document", worker.getDocument())
							.log(LogLevel.ERROR);
						}
					}

					//Insert the data into the list
					if (data != null){
						total = data.size();
						boolean hasFailed = false;

						// If the list is missing, the process is marked failed and no row is
						// inserted.
						Lov lov = db.getLovDataSet().get(worker.getLovId().toString());
						if (lov == null){
							worker.setProcessFailed();
							hasFailed = true;
						}

						if (!hasFailed){
							LovEntry instance = null;
							//Run through each row
							for(String[] row : data){
								instance = new LovEntry();
								instance.setLov(lov);
								instance.setKey(getValueOnNull(row, keyColumn));
								instance.setValue(getValueOnNull(row, valueColumn));
								// The first row whose key and value are both blank ends the
								// import. Rows after it are never read, even non-blank ones.
								if (StringUtils.isBlank(instance.getKey()) && StringUtils.isBlank(instance.getValue())){
									break;
								}
								try {
									db.getLovEntryDataSet().insert(instance);
									importedTotal++;
								} catch (Exception e) {
									errors++;
									new BusinessException("Error inserting new item in list", e)
									.addToExceptionContext("LovId", worker.getLovId())
									.addToExceptionContext("Item", instance)
									.addToExceptionContext("document", worker.getDocument())
									.addToExceptionContext("dataToImport", row)
									.log(LogLevel.DEBUG);
								}

								// Progress reports the index before incrementing it, so the first
								// row reports 0 of total.
								worker.notify("Executing...", i++, total);
							}

							//Mark it as completed
							List<String> log = new ArrayList<String>();
							// Here total is the number of rows handled before the loop ended,
							// failed rows included. A blank row can make it smaller than
							// data.size().
							log.add("{total:" + i + ",imported:" + importedTotal + ",errors:" + errors + "}");
							worker.setLogLines(log);
							worker.notify(i,i);

						}
					}
				}

			}

			// A column beyond the row's length gives null instead of an exception, so short rows
			// still import.
			public String getValueOnNull(String[] row, int index){
				if (row.length > index)
					return row[index];
				return null;
			}

		}, session, SESSION_ID + lovId, null, false, true);
		// These fields are set after super(), because the executor reads them from the worker only
		// when it runs.
		this.messages  		= messages;
		this.document 		= document;
		this.lovId 			= lovId;
	}

	
	/**
	 * Returns the worker stored under the same key the constructor passes to super(), or null if
	 * none exists for this list.
	 */
	public static ImportLovItemsFromExternalFileWorker getProcessInSession(IDIFSession session, Long targetListId){
		String sessionID = SESSION_ID + targetListId;

		return (ImportLovItemsFromExternalFileWorker) session.getAttribute(sessionID);
	}

	
	/**
	 * @dmethod clearSession
	 *
	 */
	public void clearSession(){
		// Storing null frees the key, so the next initializeFromSessionOrRequest builds and starts
		// a fresh import.
		session.addAttribute(SESSION_ID + lovId, null);
	}

	
	/**
	 * @return the columnCSVKey
	 */
	public Integer getColumnCSVKey() {
		return columnCSVKey;
	}

	
	/**
	 * @param columnCSVKey the columnCSVKey to set
	 */
	public void setColumnCSVKey(Integer columnCSVKey) {
		this.columnCSVKey = columnCSVKey;
	}

	
	/**
	 * @return the columnCSVValue
	 */
	public Integer getColumnCSVValue() {
		return columnCSVValue;
	}

	
	/**
	 * @param columnCSVValue the columnCSVValue to set
	 */
	public void setColumnCSVValue(Integer columnCSVValue) {
		this.columnCSVValue = columnCSVValue;
	}

	
	/**
	 * @return the columnXLSKey
	 */
	public String getColumnXLSKey() {
		return columnXLSKey;
	}

	
	/**
	 * @param columnXLSKey the columnXLSKey to set
	 */
	public void setColumnXLSKey(String columnXLSKey) {
		this.columnXLSKey = columnXLSKey;
	}

	
	/**
	 * @return the columnXLSValue
	 */
	public String getColumnXLSValue() {
		return columnXLSValue;
	}

	
	/**
	 * @param columnXLSValue the columnXLSValue to set
	 */
	public void setColumnXLSValue(String columnXLSValue) {
		this.columnXLSValue = columnXLSValue;
	}

	
	/**
	 * @return the document
	 */
	public DocumentRepositoryEntry getDocument() {
		return document;
	}

	
	/**
	 * @param document the document to set
	 */
	public void setDocument(DocumentRepositoryEntry document) {
		this.document = document;
	}

	
	/**
	 * @return the fileType
	 */
	public FileType getFileType() {
		return fileType;
	}

	
	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	
	/**
	 * @return the lovId
	 */
	public Long getLovId() {
		return lovId;
	}

	
	/**
	 * @param lovId the lovId to set
	 */
	public void setLovId(Long lovId) {
		this.lovId = lovId;
	}

	
	/**
	 * @return the messages
	 */
	public Map<String, String> getMessages() {
		return messages;
	}

	
	/**
	 * @param messages the messages to set
	 */
	public void setMessages(Map<String, String> messages) {
		this.messages = messages;
	}

	
	/**
	 * @return the startingLine
	 */
	public Integer getStartingLine() {
		return startingLine;
	}

	
	/**
	 * @param startingLine the startingLine to set
	 */
	public void setStartingLine(Integer startingLine) {
		this.startingLine = startingLine;
	}

	
	/**
	 * @dmethod initializeFromSessionOrRequest
	 * @param context
	 * @return
	 */
	public ImportLovItemsFromExternalFileWorker initializeFromSessionOrRequest(IDIFContext context){

		// An import already in the session for this list is returned as is. The request parameters
		// are then ignored, and no second run starts.
		ImportLovItemsFromExternalFileWorker workerInSession = getProcessInSession(context.getSession(), lovId);

		if (workerInSession != null){
			return workerInSession;
		}else{

			Map<String, Object> params = context.getRequest().getParameters();

			setStartingLine(NumericUtils.toLong(params.get("startingline")).intValue());
			// filetype "xls" covers both Excel formats, and only a MIME type of exactly "xlsx"
			// selects XLSX. Any other filetype is read as CSV.
			if (params.get("filetype").toString().equals("xls")){
				if (getDocument().getMimeType().equals("xlsx")){
					setFileType(FileType.EXCEL_XLSX);
				}else{
					setFileType(FileType.EXCEL_XLS);
				}
			}else{
				setFileType(FileType.CSV);
			}

			// The letter columns are read with toString(), so these parameters must be sent even
			// for a CSV import.
			setColumnXLSKey(params.get("columnxlskey").toString());
			setColumnXLSValue(params.get("columnxlsvalue").toString());

			setColumnCSVKey(NumericUtils.toLong(params.get("columncsvkey")).intValue());
			setColumnCSVValue(NumericUtils.toLong(params.get("columncsvvalue")).intValue());

			String sessionID = SESSION_ID + lovId;
			// The worker is stored before start(), so a request arriving while it runs finds it
			// instead of starting another.
			context.getSession().addAttribute(sessionID, this);

			this.start();

			return this;

		}
	}

}
