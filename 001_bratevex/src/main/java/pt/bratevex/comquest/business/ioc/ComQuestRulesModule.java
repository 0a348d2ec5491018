/*
 * Registers the ComQuest module's implementations with the IoC binder when configure is called:
 * the rule and flow registrators under fixed IDs, the frame integrator, three profiles, three
 * profile filters, four lists of values, the model manager, the service and a form cache. The
 * bindIntegrator, bindProfile, bindProfileFilter and bindLOV helpers come from
 * AbstractComQuestModule. Only the service and the form cache are bound with asSingleton.
 */
package pt.bratevex.comquest.business.ioc;

import pt.bratevex.comquest.business.api.impl.ProfileFilterTargetListPersonAttributes;
import pt.bratevex.comquest.business.api.impl.ProfileFilterUserAttributes;
import pt.bratevex.comquest.business.api.impl.ProfileFilterUsersGroup;
import pt.bratevex.comquest.business.implementations.comquest.IntegratorComQuest;
import pt.bratevex.comquest.business.implementations.comquest.LOVGrade;
import pt.bratevex.comquest.business.implementations.comquest.LOVSatisfaction;
import pt.bratevex.comquest.business.implementations.comquest.LOVSex;
import pt.bratevex.comquest.business.implementations.comquest.LOVYesNo;
import pt.bratevex.comquest.business.implementations.comquest.ProfilePublic;
import pt.bratevex.comquest.business.implementations.comquest.ProfileTargetListPerson;
import pt.bratevex.comquest.business.implementations.comquest.ProfileUser;
import pt.bratevex.comquest.business.rules.ComQuestFormCacheEntry;
import pt.bratevex.comquest.ioc.ComQuestModelManager;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.impl.ComQuestServiceImpl;
import pt.bratevex.dif.controller.interfaces.IModelManager;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.dif.utils.cache.IBusinessCache;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ComQuestRulesModule extends AbstractComQuestModule {

	@Override
	public void configure(IoCBinder binder) {
		
		// The IDs "ComQuestRules" and "ComQuestFlows" name these bindings, so any lookup by ID
		// depends on these exact strings.
		binder.bind(IRulesRegistrator.class, ComQuestRuleRegistrator.class).withId("ComQuestRules");
		binder.bind(IFlowRegistrator.class, ComQuestFlowRegistrator.class).withId("ComQuestFlows");
		
		///////////////////////////////////////////////////////
		//Registration of the Frame Integrator implementations.
		//////////////////////////////////////////////////////
		bindIntegrator(binder, IntegratorComQuest.class);
		
		///////////////////////
		//Profile Registration
		//////////////////////
		bindProfile(binder, ProfilePublic.class);
		bindProfile(binder, ProfileUser.class);
		bindProfile(binder, ProfileTargetListPerson.class);
		bindProfileFilter(binder, ProfileFilterUsersGroup.class);
		bindProfileFilter(binder, ProfileFilterUserAttributes.class);
		bindProfileFilter(binder, ProfileFilterTargetListPersonAttributes.class);
		
		bindLOV(binder, LOVYesNo.class);
		bindLOV(binder, LOVSex.class);
		bindLOV(binder, LOVSatisfaction.class);
		bindLOV(binder, LOVGrade.class);
		
		// Bound under ComQuestModelManager.MODEL_ID, so the binding ID stays in step with the
		// constant the manager class declares.
		binder.bind(IModelManager.class, ComQuestModelManager.class).withId(ComQuestModelManager.MODEL_ID);
		// Singleton, so every registry lookup of IComQuestService, such as those in
		// TargetCalcField and FormEditorField, gets the same ComQuestServiceImpl instance.
		binder.bind(IComQuestService.class, ComQuestServiceImpl.class).asSingleton();
		
		///Form Cache registration
		binder.bind(IBusinessCache.class, ComQuestFormCacheEntry.class)
		.withId(ComQuestFormCacheEntry.class.getCanonicalName())
		.asSingleton();
		
	}

}
