// Stand-in for the absent DIF host framework: the kinds of entities the DEM manager knows.
package pt.bratevex.dif.dem;

/**
 * The kinds of entities the DEM manager knows (used e.g. to say who owns a stored document).
 */
public enum Entity {
	APPLICATION
}
