// Stand-in for the absent DIF host framework: a grid column with the same value on every record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * A column with the same value on every record (e.g. an empty field the client fills in).
 */
public class ConstantValue extends AbstractCalcField {

	private final String value;

	/**
	 * @param value the value of every record
	 */
	public ConstantValue(String value) {
		this.value = value;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		return value;
	}
}
