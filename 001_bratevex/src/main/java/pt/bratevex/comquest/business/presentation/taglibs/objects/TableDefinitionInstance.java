/*
 * Keeps an editable in-memory copy of a table definition's rows and writes the edits back as table
 * records and cell values. The constructor reads the definition's columns. It then fills the row
 * data set from one of two sources: an existing instance, keeping stored ids and starting tracking
 * after the load, or the definition's template instance, starting tracking first so every copied
 * row counts as an insert. Callers edit the data set, and persistChanges replays its tracked
 * changes in one transaction.
 */
package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.comquest.model.data.TableDefinition;
import pt.bratevex.comquest.model.data.TableInstance;
import pt.bratevex.comquest.model.data.TableInstanceData;
import pt.bratevex.comquest.model.data.TableRecord;
import pt.bratevex.dif.model.dataset.ChangeDescriptor;
import pt.bratevex.dif.model.dataset.DMLOperation;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDGeneratorSequencial;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.utils.TransactionExecuter;
import pt.bratevex.utils.common.IBeanAttributes;

public class TableDefinitionInstance {

	/**
	 * Prefix for column map keys and row attributes; the text after it is the column id, so column
	 * 42 becomes "columnid42". persistChanges stores only attributes that carry this prefix.
	 */
	public static final String			COLUMN_ID_PREFIX	= "columnid";

	private final String				id;
	private final TableDefinition		tableDefinition;
	/**
	 * Columns of the definition keyed by their prefixed id, in the order the query returned them.
	 */
	private LinkedHashMap<String, TableColumn>
										columns				= new LinkedHashMap<String, TableColumn>();
	/**
	 * Rows as generic beans keyed by "id", with each cell under its prefixed column key; never
	 * null once the constructor ends.
	 */
	private ListDataSet<GenericBeanAttributes>
										records				= null;
	/**
	 * The stored instance being edited, or a new unsaved one that persistChanges inserts and then
	 * replaces with the stored copy.
	 */
	private TableInstance				tableInstance;

	public TableDefinitionInstance(TableDefinition tableDefinition) throws DataSetException {
		this(null, tableDefinition, null);
	}

	public TableDefinitionInstance(String id, TableDefinition tableDefinition, Long tableInstanceId) throws DataSetException {
		this.id = id;
		this.tableDefinition = tableDefinition;
		for (TableColumn tableColumn : TableColumn.getDataSetInstance().query().equals(TableColumn.FK().tableDefinition().ID(), tableDefinition.getId().toString()).asList())
			columns.put(COLUMN_ID_PREFIX + tableColumn.getId().toString(), tableColumn);

		TableInstance tableInstanceToImportRecordFrom = null;
		boolean existingRecords = false;
		// If the id finds no instance, existingRecords stays false and nothing is imported,
		// because the template branch below runs only without an id.
		if (tableInstanceId != null) {
			tableInstance = TableInstance.getDataSetInstance().get(tableInstanceId.toString());
			existingRecords = tableInstance != null;
			tableInstanceToImportRecordFrom = tableInstance;
		}
		//importing from another table instance
		if (tableInstanceId == null && tableDefinition.getTableInstanceId() != null) {
			tableInstanceToImportRecordFrom = HibernateUtil.getOrLazyLoad(tableDefinition.getTableInstance());
		}

		if (tableInstanceToImportRecordFrom != null) {
			long lastID = 0;
			records = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");
			// With lastID at 0, this starts ids at 1 for the rows inserted while loading.
			records.setIdGenerator(new IDGeneratorSequencial(++lastID));
			// A template copy is tracked from before its inserts, so each copied row is later
			// saved as a new record. An existing instance is tracked only after loading, so its
			// loaded rows are not reported as changes.
			if (!existingRecords)
				records.setTrackChanges(true);
			// The left join gives one row per cell value; distinct entities keeps one record each,
			// with its cell values attached.
			for (TableRecord tableRecord : TableRecord.getDataSetInstance().query().equals(TableRecord.FK().tableInstance().ID(), tableInstanceToImportRecordFrom.getId().toString()).addJoin(TableRecord.FK().tableInstanceDatas(), JoinType.LEFT_OUTER_JOIN).setDistinctEntities(true).asList()) {
				GenericBeanAttributes record = new GenericBeanAttributes();
				record.setAttribute("sequencialId", tableRecord.getSequencialId());
				// Only rows of an existing instance keep their stored id, which UPDATE and DELETE
				// in persistChanges depend on.
				if (existingRecords)
					record.setAttribute("id", tableRecord.getId());
				if (tableRecord.getTableInstanceDatas() != null) {
					for (TableInstanceData tableInstanceData : tableRecord.getTableInstanceDatas()) {
						record.setAttribute(COLUMN_ID_PREFIX + tableInstanceData.getTableColumnId().toString(), tableInstanceData.getValue());
					}
				}
				records.insert(record);
				lastID = Math.max(lastID, tableRecord.getId());
			}
			// New rows get ids above every record id read; for example, stored ids 7 and 12 make
			// the next id 13.
			records.setIdGenerator(new IDGeneratorSequencial(++lastID));
			if (existingRecords)
				records.setTrackChanges(true);
		}
		if (tableInstance == null) {
			tableInstance = new TableInstance();
			tableInstance.setTableDefinition(tableDefinition);
		}

		// With no source instance, the data set starts empty, with ids from 1.
		if (records == null) {
			records = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");
			records.setIdGenerator(new IDGeneratorSequencial(1));
		}

	}

	public LinkedHashMap<String, TableColumn> getColumns() {
		return columns;
	}

	public String getId() {
		return id;
	}

	public ListDataSet<GenericBeanAttributes> getRecords() {
		return records;
	}

	/**
	 * Same object as getRecords, exposed through the data set interface.
	 */
	public IDataSet<GenericBeanAttributes> getRecordsDataSet() {
		return records;
	}

	public TableDefinition getTableDefinition() {
		return tableDefinition;
	}

	public TableInstance getTableInstance() {
		return tableInstance;
	}

	/**
	 * Stores the instance the transaction returns, so a new instance holds its stored id
	 * afterwards. If the task throws, tracking is not reset and the changes stay pending.
	 */
	public void persistChanges() throws Exception {
		tableInstance = ComQuestFactory.executeTaskSameTransaction(new TransactionExecuter<TableInstance>() {

			@Override
			public TableInstance executeLogic(IBeanAttributes... beans) throws Exception {
				TableInstance tempTableInstance = tableInstance;
				Map<Long, Map<String, TableInstanceData>> previousRecords = new HashMap<Long, Map<String, TableInstanceData>>();

				// Highest sequence number in use; new records are numbered after it, so existing
				// 1, 2 and 5 give 6 and 7.
				long sequencialID = 0;
				// An unsaved instance is inserted first so its records can reference it; it has no
				// earlier records to read.
				if (tempTableInstance.getId() == null)
					tempTableInstance = TableInstance.getDataSetInstance().insert(tempTableInstance);
				else {

					// Indexes the stored cells by record id and prefixed column key, so updates
					// change existing cells instead of adding duplicates.
					for (TableRecord tableRecord : TableRecord.getDataSetInstance().query().equals(TableRecord.FK().tableInstance().ID(), tempTableInstance.getId().toString()).addJoin(TableRecord.FK().tableInstanceDatas(), JoinType.LEFT_OUTER_JOIN).asList()) {
						Map<String, TableInstanceData> recordFields = new HashMap<String, TableInstanceData>();
						for (TableInstanceData tableInstanceData : tableRecord.getTableInstanceDatas())
							recordFields.put(COLUMN_ID_PREFIX + tableInstanceData.getTableColumnId().toString(), tableInstanceData);

						previousRecords.put(tableRecord.getId(), recordFields);
						sequencialID = Math.max(sequencialID, tableRecord.getSequencialId());
					}
				}
				for (ChangeDescriptor<GenericBeanAttributes> value : records.getChanges().values()) {
					if (value.getOperation() == DMLOperation.INSERT || value.getOperation() == DMLOperation.UPDATE) {
						TableRecord tableRecord = null;
						Map<String, TableInstanceData> recordValues = null;
						if (value.getOperation() == DMLOperation.INSERT) {
							tableRecord = new TableRecord();
							tableRecord.setTableInstance(tempTableInstance);
							tableRecord.setSequencialId(++sequencialID);
							tableRecord = TableRecord.getDataSetInstance().insert(tableRecord);
							// The row takes its stored id, and new rows get ids after it.
							value.getBeanInstance().setAttribute("id", tableRecord.getId());
							records.setIdGenerator(new IDGeneratorSequencial(tableRecord.getId() + 1));
							previousRecords.put(tableRecord.getId(), new HashMap<String, TableInstanceData>());
							recordValues = new HashMap<String, TableInstanceData>();
						} else {
							// UPDATE relies on the "id" attribute holding the stored record id,
							// which records loaded from an existing instance or saved before have.
							Long idToChange = Long.parseLong(value.getBeanInstance().getAttributeAsString("id"));
							tableRecord = TableRecord.getProxy(idToChange);
							// A record not in the index gets an empty map, so all of its cells are
							// inserted.
							recordValues = previousRecords.get(idToChange);
							if (recordValues == null)
								recordValues = new HashMap<String, TableInstanceData>();
						}

						if (tableRecord != null) {
							// Attributes without the prefix, such as id and sequencialId, are
							// skipped.
							for (Map.Entry<String, String> valueEntry : value.getBeanInstance().getValuesAsStringMap().entrySet()) {
								if (valueEntry.getKey().startsWith(COLUMN_ID_PREFIX)) {
									if (recordValues.containsKey(valueEntry.getKey())) {
										TableInstanceData dataValue = recordValues.get(valueEntry.getKey());
										dataValue.setValue(valueEntry.getValue());
										dataValue = TableInstanceData.getDataSetInstance().update(dataValue);
										recordValues.put(valueEntry.getKey(), dataValue);
									} else {
										// Strips the prefix to get the column id: "columnid42"
										// gives 42.
										String tableColumnID = valueEntry.getKey().substring(COLUMN_ID_PREFIX.length());

										TableInstanceData dataValue = new TableInstanceData();
										dataValue.setTableRecord(tableRecord);
										dataValue.setTableColumnProxyFromId(Long.parseLong(tableColumnID));
										dataValue.setValue(valueEntry.getValue());
										dataValue = TableInstanceData.getDataSetInstance().insert(dataValue);
										recordValues.put(valueEntry.getKey(), dataValue);
									}
								}
							}
						}
					} else if (value.getOperation() == DMLOperation.DELETE) {
						// Deletes by the stored id, so the bean must carry that id, just as for
						// UPDATE.
						String idToDelete = value.getBeanInstance().getAttributeAsString("id");
						TableRecord.getDataSetInstance().delete(idToDelete);
						previousRecords.remove(Long.parseLong(idToDelete));
					}
				}

				return tempTableInstance;
			}
		});
		// Cleared only after the transaction returns, so the next call sends only later edits.
		records.resetTrackChanges();
	}
}
