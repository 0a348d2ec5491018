/*
 * Imports people into a target list from an uploaded CSV or Excel document, as a background
 * process kept in the user's session. initializeFromSessionOrRequest either returns the worker
 * already stored under the list's session key, or reads the file type, starting line, person type
 * and column choices from the request, stores itself in the session and starts. The executor given
 * to the superclass then reads the rows, builds one TargetListPerson per row and inserts it,
 * reporting progress and a final summary line through notify and setLogLines. clearSession removes
 * the session entry so a new import for the same list can begin.
 */
package pt.bratevex.comquest.entities.backoffice.workers;

import au.com.bytecode.opencsv.CSVReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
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
 * Class responsible for importing People from external files
 * @dclass ImportPersonsFromExternalFileWorker
 */
public class ImportPersonsFromExternalFileWorker extends GenericServerProcessWorker {

	public enum FileType{
		CSV, EXCEL_XLS, EXCEL_XLSX;
	}

	/**
	 * Joined with the target list id to form the session key, e.g. id 42 gives
	 * "ImportPersonsFromExternalFileWorker:42"; the constructor, getProcessInSession, clearSession
	 * and initializeFromSessionOrRequest all build the key the same way, so a session holds at
	 * most one such worker per list.
	 */
	private static final String SESSION_ID = "ImportPersonsFromExternalFileWorker:";

	/**
	 * CSV columns are 1-based numbers, turned into 0-based indexes in the executor, so column 1 is
	 * index 0.
	 */
	private Integer columnCSVContacts;
	private Integer columnCSVEmail;
	private Integer columnCSVName;
	private Integer columnCSVNotes;
	/**
	 * Excel columns are letters and only their first character is used, so "A" is index 0 and "C"
	 * is index 2, while "AA" is also read as index 0.
	 */
	private String columnXLSContacts;
	private String columnXLSEmail;
	private String columnXLSName;
	private String columnXLSNotes;
	private DocumentRepositoryEntry document;
	private FileType fileType;
	private Map<String, String> messages;
	/**
	 * Id of the person type given to every imported person; when null, the executor takes the
	 * single value of the person type data set instead.
	 */
	private Long personType;
	/**
	 * 1-based first line to import, used by both the CSV and the Excel branch.
	 */
	private Integer startingLine;
	private Long targetListId;

	public ImportPersonsFromExternalFileWorker(IDIFSession session, Long targetListId, DocumentRepositoryEntry document, Map<String, String> messages) {
		super(new IServerProcessExecutor() {
			@Override
			public void execute(GenericServerProcessWorker workerGeneric,
					Map<String, Object> params, String language) {

				// The executor is built inside the super call, where this can't yet be referenced,
				// so it reaches the worker's settings through the workerGeneric argument cast
				// here.
				ImportPersonsFromExternalFileWorker worker = (ImportPersonsFromExternalFileWorker) workerGeneric;

				IComQuestService db = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

				Integer total = 1;
				// Counts processed rows; each processed row adds one to either importedTotal or
				// errors, so at the end i equals importedTotal plus errors.
				Integer i = 0;
				Integer errors = 0;
				Integer importedTotal = 0;

				List<String[]> data = null;

				int nameColumn = 0;
				int emailColumn = 0;
				int contactsColumn = 0;
				int notesColumn = 0;
				
				//Get the file to read
				ByteArrayInputStream byteArrayInputStrem = null;
				try {
					byteArrayInputStrem = new ByteArrayInputStream(worker.getDocument().getBytes());
				} catch (DocumentRepositoryException e) {
					// The error is logged, not thrown. The stream stays null, the import is
					// skipped and the process is marked as failed.
					worker.setProcessFailed();
					new BusinessException("Error reading the file to import persons from", e)
					.addToExceptionContext("TargetListId", worker.getTargetListId())
					.addToExceptionContext("document", worker.getDocument())
					.log(LogLevel.ERROR);
				}

				// Null only when reading the document bytes failed, in which case nothing else
				// runs.
				if (byteArrayInputStrem != null){

					//Read the data from the file
					if (worker.getFileType() == FileType.EXCEL_XLS || worker.getFileType() == FileType.EXCEL_XLSX){
						IExcelDirectDocument excelDocument = new ExcelDirectDocumentImpl(byteArrayInputStrem, worker.getFileType() == FileType.EXCEL_XLS); //Last param is : true if its .xls ; false is .xlsx
						// Reads sheet 0 from the 0-based row startingLine - 1, so a startingLine
						// of 2 skips one header row.
						data = excelDocument.getData(0, worker.getStartingLine() - 1, 60000, 0, 100); //First param represents the spreadsheet number
						// Subtracting 65, the code of 'A', maps a capital letter to a 0-based
						// index; a lower-case 'a' would give 32, not 0.
						nameColumn = worker.getColumnXLSName().charAt(0) - 65; //Ascii 65 = A // Ascii 90 = Z ; 0 will always be column A
						emailColumn = worker.getColumnXLSEmail().charAt(0) - 65; 
						contactsColumn = worker.getColumnXLSContacts().charAt(0) - 65; 
						notesColumn = worker.getColumnXLSNotes().charAt(0) - 65; 
					}else{
						// Bytes are decoded with the platform default charset.
						CSVReader reader = new CSVReader(new InputStreamReader(byteArrayInputStrem));
						try {
							data = reader.readAll();
							reader.close();
							// startingLine is 1-based in the request, as for Excel: the lines before it are skipped.
							data = data.subList(Math.min(Math.max(worker.getStartingLine() - 1, 0), data.size()), data.size());
							nameColumn = worker.getColumnCSVName() - 1;
							emailColumn = worker.getColumnCSVEmail() - 1;
							contactsColumn = worker.getColumnCSVContacts() - 1;
							notesColumn = worker.getColumnCSVNotes() - 1;
						} catch (IOException e) {
							// readAll may already have filled data when close throws, so it is
							// reset to keep a failed read from inserting anything.
							data = null;
							worker.setProcessFailed();
							new BusinessException("Error reading the CSV file to import persons from", e)
							.addToExceptionContext("TargetListId", worker.getTargetListId())
							.addToExceptionContext("document", worker.getDocument())
							.log(LogLevel.ERROR);
						}
					}

					//Insert the data into the list
					if (data != null){
						// Used as the progress total; the loop may stop at a blank row, so it can
						// exceed the number of rows processed.
						total = data.size();

						PersonType pType = null;
						TargetList targetList = null;
						boolean hasFailed = false;
						try {
							if (worker.getPersonType() == null){
								// With no person type id given, the data set's single value is
								// used.
								pType = db.getPersonTypeDataSet().query().singleValue();
							}else{
								pType = db.getPersonTypeDataSet().get(worker.getPersonType().toString());
							}
							targetList = db.getTargetListDataSet().get(worker.getTargetListId().toString());
						} catch (DataSetException e) {
							worker.setProcessFailed();
							hasFailed = true;
						}

						if (!hasFailed){
							TargetListPerson instance = null;
							//Run through each row
							for(String[] row : data){
								instance = new TargetListPerson();
								instance.setTargetList(targetList);
								instance.setPersonType(pType);
								// getValueOnNull gives null for cells past the end of a short row,
								// so a row with fewer cells leaves the later fields null.
								instance.setName(getValueOnNull(row, nameColumn));
								instance.setEmail(getValueOnNull(row, emailColumn));
								instance.setContacts(getValueOnNull(row, contactsColumn));
								instance.setNotes(getValueOnNull(row, notesColumn));
								// The first row whose four fields are all blank ends the import;
								// rows after it are never read, even if they hold data.
								if (StringUtils.isBlank(instance.getName()) && StringUtils.isBlank(instance.getEmail()) && StringUtils.isBlank(instance.getContacts()) &&  StringUtils.isBlank(instance.getNotes())){
									break;
								}
								// A failed insert is counted and logged at DEBUG level and the
								// loop goes on, so one bad row doesn't stop the others.
								try {
									db.getTargetListPersonDataSet().insert(instance);
									importedTotal++;
								} catch (Exception e) {
									errors++;
									new BusinessException("Error inserting new person in target list", e)
									.addToExceptionContext("TargetListId", worker.getTargetListId())
									.addToExceptionContext("Person", instance)
									.addToExceptionContext("document", worker.getDocument())
									.addToExceptionContext("dataToImport", row)
									.log(LogLevel.DEBUG);
								}

								// i++ passes the value before incrementing, so the first row
								// reports 0 of total and, when no blank row stops the loop, the
								// last reports total - 1.
								worker.notify("Executing...", i++, total);
							}

							//Mark it as completed
							List<String> log = new ArrayList<String>();
							// Written as e.g. {total:10,imported:9,errors:1}, where total is the
							// rows processed, not data.size().
							log.add("{total:" + i + ",imported:" + importedTotal + ",errors:" + errors + "}");
							worker.setLogLines(log);
							// Passes i as both the current and the total count, so progress ends
							// full even when a blank row ended the loop early.
							worker.notify(i,i);

						}
					}
				}

			}

			// Returns null instead of throwing when index is past the row's end; e.g. a row of 2
			// cells with index 3 gives null.
			public String getValueOnNull(String[] row, int index){
				if (row.length > index)
					return row[index];
				return null;
			}

		}, session, SESSION_ID + targetListId, null, false, true);
		this.messages  = messages;
		this.document  = document;
		this.targetListId = targetListId;
	}

	
	/**
	 * Returns null when no worker for this list is in the session; the cast expects whatever is
	 * stored under that key to be this class.
	 */
	public static ImportPersonsFromExternalFileWorker getProcessInSession(IDIFSession session, Long targetListId){
		String sessionID = SESSION_ID + targetListId;
		return (ImportPersonsFromExternalFileWorker) session.getAttribute(sessionID);
	}

	
	/**
	 * @dmethod clearSession
	 *
	 */
	public void clearSession(){
		// Storing null under the key makes the next getProcessInSession return null, so
		// initializeFromSessionOrRequest then starts a new import instead of returning this one.
		session.addAttribute(SESSION_ID + targetListId, null);
	}


	/**
	 * @return the columnCSVContacts
	 */
	public Integer getColumnCSVContacts() {
		return columnCSVContacts;
	}


	/**
	 * @param columnCSVContacts the columnCSVContacts to set
	 */
	public void setColumnCSVContacts(Integer columnCSVContacts) {
		this.columnCSVContacts = columnCSVContacts;
	}


	/**
	 * @return the columnCSVEmail
	 */
	public Integer getColumnCSVEmail() {
		return columnCSVEmail;
	}


	/**
	 * @param columnCSVEmail the columnCSVEmail to set
	 */
	public void setColumnCSVEmail(Integer columnCSVEmail) {
		this.columnCSVEmail = columnCSVEmail;
	}


	/**
	 * @return the columnCSVName
	 */
	public Integer getColumnCSVName() {
		return columnCSVName;
	}


	/**
	 * @param columnCSVName the columnCSVName to set
	 */
	public void setColumnCSVName(Integer columnCSVName) {
		this.columnCSVName = columnCSVName;
	}


	/**
	 * @return the columnCSVNotes
	 */
	public Integer getColumnCSVNotes() {
		return columnCSVNotes;
	}


	/**
	 * @param columnCSVNotes the columnCSVNotes to set
	 */
	public void setColumnCSVNotes(Integer columnCSVNotes) {
		this.columnCSVNotes = columnCSVNotes;
	}


	/**
	 * @return the columnXLSContacts
	 */
	public String getColumnXLSContacts() {
		return columnXLSContacts;
	}


	/**
	 * @param columnXLSContacts the columnXLSContacts to set
	 */
	public void setColumnXLSContacts(String columnXLSContacts) {
		this.columnXLSContacts = columnXLSContacts;
	}


	/**
	 * @return the columnXLSEmail
	 */
	public String getColumnXLSEmail() {
		return columnXLSEmail;
	}


	/**
	 * @param columnXLSEmail the columnXLSEmail to set
	 */
	public void setColumnXLSEmail(String columnXLSEmail) {
		this.columnXLSEmail = columnXLSEmail;
	}


	/**
	 * @return the columnXLSName
	 */
	public String getColumnXLSName() {
		return columnXLSName;
	}


	/**
	 * @param columnXLSName the columnXLSName to set
	 */
	public void setColumnXLSName(String columnXLSName) {
		this.columnXLSName = columnXLSName;
	}


	/**
	 * @return the columnXLSNotes
	 */
	public String getColumnXLSNotes() {
		return columnXLSNotes;
	}


	/**
	 * @param columnXLSNotes the columnXLSNotes to set
	 */
	public void setColumnXLSNotes(String columnXLSNotes) {
		this.columnXLSNotes = columnXLSNotes;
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
	 * @return the personType
	 */
	public Long getPersonType() {
		return personType;
	}


	/**
	 * @param personType the personType to set
	 */
	public void setPersonType(Long personType) {
		this.personType = personType;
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
	 * @return the targetListId
	 */
	public Long getTargetListId() {
		return targetListId;
	}


	/**
	 * @param targetListId the targetListId to set
	 */
	public void setTargetListId(Long targetListId) {
		this.targetListId = targetListId;
	}


	/**
	 * @dmethod initializeFromSessionOrRequest
	 * @param context
	 * @return
	 */
	public ImportPersonsFromExternalFileWorker initializeFromSessionOrRequest(IDIFContext context){

		// A worker already in the session is returned as it is, and the current request's
		// parameters are ignored.
		ImportPersonsFromExternalFileWorker workerInSession = getProcessInSession(context.getSession(), targetListId);

		if (workerInSession != null){
			return workerInSession;
		}else{

			Map<String, Object> params = context.getRequest().getParameters();

			setStartingLine(NumericUtils.toLong(params.get("startingline")).intValue());
			// filetype "xls" selects Excel, and the document's mime type must equal "xlsx" exactly
			// for the XLSX reader, otherwise XLS is used; any other filetype means CSV.
			if (params.get("filetype").toString().equals("xls")){
				if (getDocument().getMimeType().equals("xlsx")){
					setFileType(FileType.EXCEL_XLSX);
				}else{
					setFileType(FileType.EXCEL_XLS);
				}
			}else{
				setFileType(FileType.CSV);
			}
			setPersonType(NumericUtils.toLong(params.get("persontype")));


			// Both the Excel and the CSV column settings are read whatever the file type; the
			// executor uses only the set matching it.
			setColumnXLSName(params.get("columnxlsname").toString());
			setColumnXLSEmail(params.get("columnxlsemail").toString());
			setColumnXLSContacts(params.get("columnxlscontacts").toString());
			setColumnXLSNotes(params.get("columnxlsnotes").toString());

			setColumnCSVName(NumericUtils.toLong(params.get("columncsvname")).intValue());
			setColumnCSVEmail(NumericUtils.toLong(params.get("columncsvemail")).intValue());
			setColumnCSVContacts(NumericUtils.toLong(params.get("columncsvcontacts")).intValue());
			setColumnCSVNotes(NumericUtils.toLong(params.get("columncsvnotes")).intValue());

			// The worker is stored in the session before start, so a request arriving while the
			// import runs finds it through getProcessInSession instead of starting a second one.
			String sessionID = SESSION_ID + targetListId;
			context.getSession().addAttribute(sessionID, this);

			this.start();

			return this;

		}
	}

}
