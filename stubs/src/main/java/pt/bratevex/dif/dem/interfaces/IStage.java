// Stand-in for the absent DIF host framework: a stage registered in the DEM manager.
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

/**
 * A stage registered in the DEM manager, as returned by {@code IDEMManager.getStage}.
 */
public interface IStage {

	/**
	 * @return the stage id (its {@code @StageDefinition} id, else its class's simple name)
	 */
	String getID();

	/**
	 * @return the message of the stage in the given language, or null
	 */
	String getMessageForLanguage(String language, String messageID);

	/**
	 * @return the messages of the stage in the given language, by id
	 */
	Map<String, String> getMessagesForLanguage(String language);

	/**
	 * @return the stage class
	 */
	Class<?> getStageClass();
}
