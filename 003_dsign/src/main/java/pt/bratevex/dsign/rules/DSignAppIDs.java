/*
 * Holds the identifier constant for the dsign application.
 */
package pt.bratevex.dsign.rules;

public class DSignAppIDs {
	
	public static final String DSIGN = "dsign";

}
