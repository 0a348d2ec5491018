/*
 * Describes the COMQUEST persistence model to the framework and, once the model is up, registers
 * its value lists and a cache-clearing hook. The getters hand over the Hibernate configuration,
 * session factory name and schema built by ComQuestFactory. postInitialization runs the base class
 * setup first, then loads Portuguese and English message maps and binds lists of code/label
 * options to entity fields. Some labels are fixed text, some come from the messages, and the
 * enum-based lists fall back to a label made from the constant name. A trigger clears the cached
 * form lookup on every Form change. Last, the engine initialization runs.
 */
package pt.bratevex.comquest.ioc;

import java.util.Arrays;
import java.util.Map;

import org.hibernate.cfg.Configuration;

import pt.bratevex.comquest.business.api.CQProfilesManager;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.dif.model.hibernate.DIFModel;
import pt.bratevex.dif.model.hibernate.DMLOperation;
import pt.bratevex.dif.model.hibernate.IDIFModelTrigger;
import pt.bratevex.dif.model.utils.AbstractModelManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProvider;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProviderDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ColumnAlign;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnType;
import pt.bratevex.utils.common.StringUtils;

public class ComQuestModelManager extends AbstractModelManager {

	public ComQuestModelManager() {
		super();
	}

	/**
	 * Public, static and not final, so any code can reassign this id.
	 */
	public static String MODEL_ID = "ComQuestModelManager";
	
	

	@Override
	public Configuration getConfiguration() {
		return ComQuestFactory.getConfiguration();
	}

	@Override
	public Boolean getDeclareJavaLocation() {
		return true;
	}

	@Override
	public String getFactoryName() {
		return ComQuestFactory.SESSION_FACTORY_NAME;
	}

	/**
	 * Fixed schema name for this model, independent of the session factory configuration.
	 */
	@Override
	public String getSchema() {
		return "COMQUEST";
	}
	
	@Override
	public void postInitialization() {

		// Base initialization runs before any list or trigger below is registered.
		super.postInitialization();
		
		// Both maps feed several lists below. A key missing from a map gives null, and only the
		// data type and column type lists replace that null with a default.
		Map<String, String> messagesPT = ComQuestUtils.getComQuestApplicationMessages("pt");
		Map<String, String> messagesEN = ComQuestUtils.getComQuestApplicationMessages("en");
		
		// PageMode LOV
		LOVProviderDefinition lov = LOVProvider.registerLOV().bindTo(Form.class, "pageMode");
		
		
		// The stored code is one letter, here "S" or "P". Each code gets one label per language,
		// so a code added for one language needs its pair for the other.
		lov.addOption("pt", "S", "Separadores");
		lov.addOption("en", "S", "Separators");
		lov.addOption("pt", "P", "Páginas");
		lov.addOption("en", "P", "Pages");
		
		// Numeração Automática LOV
		
		lov = LOVProvider.registerLOV().bindTo(Form.class, "autoNumberType");
		
		// Same pattern for automatic numbering: codes N, L and R, each with a fixed pt and en
		// label.
		lov.addOption("pt", "N", "Numérica");
		lov.addOption("en", "N", "Numeric");
		lov.addOption("pt", "L", "Letras");
		lov.addOption("en", "L", "Letters");
		lov.addOption("pt", "R", "Romana");
		lov.addOption("en", "R", "Roman");
		
		// LOV types
		
		lov = LOVProvider.registerLOV().bindTo(Lov.class, "lovType");
		
		// The codes are the enum's toString values. The labels come straight from the message
		// maps, so a missing key gives a null label.
		lov.addOption("pt", LOVType.STATIC.toString(), messagesPT.get("lovType.lov"));
		lov.addOption("pt", LOVType.SQL.toString(), messagesPT.get("lovType.sql"));
		
		lov.addOption("en", LOVType.STATIC.toString(), messagesEN.get("lovType.lov"));
		lov.addOption("en", LOVType.SQL.toString(), messagesEN.get("lovType.sql"));
		
		// Table column ALIGN
		
		lov = LOVProvider.registerLOV().bindTo(TableColumn.class, "alignment");
		
		// The code stored for each alignment is the enum's dbRepresentation, turned into text.
		// That is the value kept on TableColumn, not the enum name.
		lov.addOption("pt", ColumnAlign.LEFT.dbRepresentation().toString(), messagesPT.get("columnAlign.left"));
		lov.addOption("pt", ColumnAlign.RIGHT.dbRepresentation().toString(), messagesPT.get("columnAlign.right"));
		lov.addOption("pt", ColumnAlign.CENTER.dbRepresentation().toString(), messagesPT.get("columnAlign.center"));
		
		lov.addOption("en", ColumnAlign.LEFT.dbRepresentation().toString(), messagesEN.get("columnAlign.left"));
		lov.addOption("en", ColumnAlign.RIGHT.dbRepresentation().toString(), messagesEN.get("columnAlign.right"));
		lov.addOption("en", ColumnAlign.CENTER.dbRepresentation().toString(), messagesEN.get("columnAlign.center"));
		
		// Table column HEADER DATA_TYPE
		
		LOVProviderDefinition lovDataTypes = LOVProvider.registerLOV().bindTo(TableColumn.class, "dataType");
		
		// One option per enum constant in each language, so a new ColumnDataType constant shows up
		// in the list with no change here.
		Arrays.stream(ColumnDataType.values()).forEach(dataType -> {
			
			
			String id = dataType.name();
			// Fallback label, used when a language's messages lack the key. For a constant named
			// FOO the key looked up is "columnDataType.FOO".
			String defaultName = StringUtils.camelCaseToString(dataType.name());
			
			// nvl takes the message when one exists and otherwise the name-based default, so no
			// option ends up with a null label.
			lovDataTypes.addOption("pt", id, 
					StringUtils.nvl( messagesPT.get("columnDataType." + id), defaultName));
			
			lovDataTypes.addOption("en", id, 
					StringUtils.nvl(messagesEN.get("columnDataType." + id), defaultName));
			
		});
		
		// Table column HEADER COL_TYPE
		
		LOVProviderDefinition lovTypes = LOVProvider.registerLOV().bindTo(TableColumn.class, "columnType");
		
		// Same build as the data type list, with keys prefixed "columnType." and one option per
		// ColumnType constant.
		Arrays.stream(ColumnType.values()).forEach(columnType -> {
			
			
			String id = columnType.name();
			String defaultName = StringUtils.camelCaseToString(columnType.name());
			
			lovTypes.addOption("pt", id, 
					StringUtils.nvl( messagesPT.get("columnType." + id), defaultName));
			
			lovTypes.addOption("en", id, 
					StringUtils.nvl(messagesEN.get("columnType." + id), defaultName));
			
		});
		
		
		// DMLOperation.ALL makes the trigger fire on every kind of write to a Form.
		DIFModel.registerTrigger(Form.class, DMLOperation.ALL, new IDIFModelTrigger<Form>(){

			@Override
			public boolean execute(Form object, DMLOperation operation) {

				// Any Form write can change which form a business id maps to, so the whole cache
				// is dropped rather than a single entry.
				ComQuestUtils.clearFormIDFromBusinessUIDCache();
				
				// Every call returns true once the cache is cleared.
				return true;
			}
			
		});

		// The engine starts with the module, before any account is created through it
		CQProfilesManager.performEngineInitializations();
	}

}
