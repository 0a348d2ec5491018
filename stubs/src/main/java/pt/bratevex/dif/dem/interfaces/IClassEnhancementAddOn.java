// Stand-in for the absent DIF host framework: adds code parts to the stage classes.
package pt.bratevex.dif.dem.interfaces;

import java.util.List;

/**
 * Names classes whose fields and handlers are added to every stage (the stage instance parts), as if the stage
 * declared them.
 */
public interface IClassEnhancementAddOn {

	/**
	 * @return the canonical names of the stage instance part classes
	 */
	List<String> getStageInstancePartsClassNames();
}
