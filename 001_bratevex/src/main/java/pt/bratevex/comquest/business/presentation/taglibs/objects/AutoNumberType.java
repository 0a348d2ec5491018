package pt.bratevex.comquest.business.presentation.taglibs.objects;

/**
 * The ways an auto number is written: N numeric (1, 2, 3), L letters (a, b, ... z, aa, ab) and R
 * roman (I, II, III). The database keeps the single character of each type.
 */
public enum AutoNumberType {

	NUMBERS('N'), LETTERS('L'), ROMAN('R');

	private static final int[]		ROMAN_VALUES	= { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
	private static final String[]	ROMAN_SYMBOLS	= { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };

	private final Character			dbRepresentation;

	private AutoNumberType(Character dbRepresentation) {
		this.dbRepresentation = dbRepresentation;
	}

	/**
	 * @param dbRepresentation
	 *            the stored character (case is ignored)
	 * @return the type, or NUMBERS for a blank or unknown character
	 */
	public static AutoNumberType fromDBRepresentation(Character dbRepresentation) {
		if (dbRepresentation != null)
			for (AutoNumberType type : values())
				if (type.dbRepresentation.equals(Character.toUpperCase(dbRepresentation)))
					return type;

		return NUMBERS;
	}

	/**
	 * @param number
	 *            the number to write (from 1); zero or less is written as a plain number
	 * @return the number written in this type
	 */
	public String format(int number) {
		if (number <= 0 || this == NUMBERS)
			return Integer.toString(number);

		StringBuilder result = new StringBuilder();
		if (this == LETTERS) {
			// Bijective base 26: 26 is "z", 27 is "aa".
			for (int value = number; value > 0; value = (value - 1) / 26)
				result.insert(0, (char) ('a' + (value - 1) % 26));
		} else {
			int value = number;
			for (int i = 0; i < ROMAN_VALUES.length; i++)
				for (; value >= ROMAN_VALUES[i]; value -= ROMAN_VALUES[i])
					result.append(ROMAN_SYMBOLS[i]);
		}

		return result.toString();
	}

	/**
	 * @return the character stored in the database for this type
	 */
	public Character toBDRepresentation() {
		return dbRepresentation;
	}
}
