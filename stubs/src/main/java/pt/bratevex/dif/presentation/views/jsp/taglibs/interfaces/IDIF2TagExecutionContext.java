// Stand-in for the absent DIF host framework: the context of a tag rendered inside a stage's page.
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

/**
 * The context of a tag rendered inside a stage's page.
 */
public interface IDIF2TagExecutionContext extends ITagExecutionContext {

	/**
	 * @return the stage instance whose page is rendered
	 */
	IStageInstance getStageInstance();
}
