package pt.bratevex.comquest.business.api.interfaces;

import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormInstance;

/**
 * A handler run after a dynamic (custom) form is submitted and its answers saved. Implementations
 * are bound in the IoC registry; all of them run.
 */
public interface IDynamicFormSubmitHandler {

	/**
	 * @param formInstance
	 *            the submitted form, with its answers saved
	 * @throws Exception
	 *             on failure (the answers stay saved)
	 */
	void afterSubmit(CustomFormInstance formInstance) throws Exception;
}
