/*
 * Long codes for the two LOV kinds: STATIC is 1 and SQL is 2.
 */
package pt.bratevex.comquest.business.rules;

public class LOVType {
	public static final Long SQL = 2L;
	public static final Long STATIC = 1L;
}
