// Stand-in for the absent DIF host framework: the alignment of a grid column.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * The alignment of a grid column, stored as one character.
 */
public enum ColumnAlign {

	LEFT('L'),
	RIGHT('R'),
	CENTER('C');

	private final Character dbRepresentation;

	private ColumnAlign(Character dbRepresentation) {
		this.dbRepresentation = dbRepresentation;
	}

	/**
	 * @return the character stored for the alignment
	 */
	public Character dbRepresentation() {
		return dbRepresentation;
	}
}
