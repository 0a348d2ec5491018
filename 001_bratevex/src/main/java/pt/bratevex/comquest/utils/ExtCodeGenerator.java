package pt.bratevex.comquest.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Builds Ext JS source code as Java strings.
 */
public class ExtCodeGenerator {
	
	/**
	 * 
	 * Gera um componente HTML composto por uma store e um componente EXT, 
	 * vinculando-o ao elemento HTML especificado por targetHTMLElementId
	 * 
	 * O componente de UI eh do tipo combo box.
	 * 
	 * @param id
	 * @param targetHTMLElementId
	 * @param data
	 * @param fieldFromList
	 * @param descField
	 * @param width
	 * @param placeHolder
	 * @return
	 */
	public static String getExtComboBox(
			String id,
			String targetHTMLElementId,
			List<? extends IBeanAttributes> data,
			String fieldFromList,
			String descField,
			Integer width,
			String placeHolder) {
	
		// The combo's id, and its variable fieldFromList + "comp", come from fieldFromList, not
		// from the id parameter. In the store, fieldFromList is the record id and descField is
		// both the listed field and the sort field.
		StringBuffer jsContrib = new StringBuffer();
		
		//Define o componente que iremos utilizar
		jsContrib.append(getExtMemoryStore(id+"_store", data, fieldFromList, descField, null, descField));
		jsContrib.append(getExtComboBox(fieldFromList, targetHTMLElementId, id+"_store", descField, width, placeHolder));
		
		return jsContrib.toString();
	
	}

	
	public static String getExtComboBox(String id, String targetHTMLElementId, String storeId, String descField, Integer width, String placeHolder) {
		StringBuffer jsContrib = new StringBuffer();
		
		// Ids, the placeholder and field names are inserted without escaping, so they must not
		// contain single quotes.
		jsContrib.append(id + "comp = Ext.create('Ext.form.ComboBox', {\n");
		jsContrib.append("    id: '"+id+"',\n");
		jsContrib.append("    store: " + storeId + ",\n");
		jsContrib.append("    queryMode: 'local',\n");
		jsContrib.append("    forceSelection: true,\n");
		jsContrib.append("    editable: false,\n");
		if (StringUtils.isNotBlank(placeHolder)) {
			jsContrib.append("    placeholder: '" + placeHolder + "',\n");
		}
		if (width != null) {
			jsContrib.append("    width:" + width + ",\n");
		}
		jsContrib.append("    displayField: '" + descField + "',\n");
		// Matches the 'id' key that getExtMemoryStore writes into every record.
		jsContrib.append("    valueField: 'id',\n");
		if (StringUtils.isNotBlank(targetHTMLElementId)) {
			jsContrib.append("    transform: '" + targetHTMLElementId + "'\n");
		}
		jsContrib.append("})\n");
		
		return jsContrib.toString();
	}
	
	
	/**
	 * 
	 * Gera uma store em memória a partir de uma lista de beans
	 * 
	 * @param id
	 * @param data
	 * @param idField
	 * @param fieldFromList
	 * @param additionalFields
	 * @param sortField
	 * @return
	 */
	public static String getExtMemoryStore(
			String id,
			List<? extends IBeanAttributes> data, 
			String idField,
			String fieldFromList,
			String additionalFields,
			String sortField) {
		
		StringBuffer jsContrib = new StringBuffer();
		Map<String, String> additionalFieldsMap = new HashMap<String, String>();
		String aditionalFieldsDeclaration = "";
		// Each entry is "name:any:value". The middle part is ignored, and fewer than three parts
		// throws ArrayIndexOutOfBoundsException. The value "index" gives the record's 1-based
		// position. Any other value is emitted as raw JavaScript without quotes.
		if (StringUtils.isNotBlank(additionalFields)) {
			for (String fieldPair : additionalFields.split(",")) {
				String[] values = fieldPair.split(":");
				aditionalFieldsDeclaration += ",'" + values[0] + "'";
				// Associa o nome do campo adicional ao seu valor; "index" indica
				// que o valor eh o indice do registo
				additionalFieldsMap.put(values[0], values[2]);
			}
		}
		jsContrib.append("" + id + " = Ext.create('Ext.data.Store', {\n");
		jsContrib.append("    id: '"+id+"_cmp',\n");
		jsContrib.append("    storeId: '"+id+"',\n");
		// Dots become underscores in the declared fields and in the record keys alike, so
		// "person.name" is stored as 'person_name'.
		jsContrib.append("    fields:['id', '" + fieldFromList.replaceAll(",", "','").replaceAll("\\.", "_") + "'" + aditionalFieldsDeclaration + "],\n");
		jsContrib.append("    data:{'items':[\n");
		boolean firstColumn = true;
		long recordIndex = 1;
		for (IBeanAttributes record : data) {
			
			// Each record after the first closes the one before it. The last record is closed
			// after the loop.
			if (firstColumn) {
				firstColumn = false;
			} else {
				jsContrib.append("},\n");
			}
			// Values are escaped but field names are not.
			jsContrib.append("        {'id': '" + escapeJS(record.getAttributeAsString(idField)) + "'");
			for (String field : fieldFromList.split(",")) {
				jsContrib.append(", '" + field.replaceAll("\\.", "_") + "': '" + escapeJS(record.getAttributeAsString(field)) + "'");
			}
			for (Map.Entry<String,String> field : additionalFieldsMap.entrySet()) {
				jsContrib.append(", '" + field.getKey() + "': " + ("index".equals(field.getValue()) ? Long.valueOf(recordIndex) : (Serializable) field.getValue()));
			}
			recordIndex++;
		}
		jsContrib.append(firstColumn ? "\n    ]},\n" : "\n    }]},\n");
		if (StringUtils.isNotBlank(sortField)) {
			jsContrib.append("    sorters: [{property: '" + sortField + "'}],\n");
		}
		jsContrib.append("    constructor: function(){\n");
		jsContrib.append("        this.callParent(arguments);\n");
		// Records are keyed by idField, even though each record also carries an 'id' key.
		jsContrib.append("        this.model.prototype.idProperty = '" + idField + "';\n");
		jsContrib.append("    },\n");
		jsContrib.append("    proxy: {\n");
		jsContrib.append("        type: 'memory',\n");
		jsContrib.append("        reader: {\n");
		jsContrib.append("            type: 'json',\n");
		jsContrib.append("            root: 'items'\n");
		jsContrib.append("        }\n");
		jsContrib.append("    }\n");
		jsContrib.append(" });\n");
		
		return jsContrib.toString();
	}
	
	/**
	 * Escapa um valor para ser usado dentro de uma string JavaScript entre plicas
	 */
	private static String escapeJS(String value) {
		// This returns the word null, which inside the surrounding quotes becomes the string
		// "null", not a JavaScript null.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the escapes added afterwards are not doubled again.
		// "</" is split so a value holding "</script>" cannot close an enclosing script element.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("</", "<\\/");
	}
	
}
