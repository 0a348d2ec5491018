/*
 * Registers this application's implementations against framework interfaces in the IoC binder, so
 * lookups by interface, and by id where one is given, resolve to these classes. The framework
 * calls configure with its binder; nothing here keeps state between calls.
 */
package pt.bratevex.comquest.ioc;

import pt.bratevex.comquest.entities.backoffice.sanitycheck.ComquestSanityCheckBusinessReports;
import pt.bratevex.comquest.model.ComQuestApplicationModelConfiguration;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.dem.annotations.comquest.users.UserComQuest;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;
import pt.bratevex.dif.sanitycheck.ISanityCheckBusinessReports;
import pt.bratevex.dif.utils.configurations.IApplicationModelConfigurations;
import pt.bratevex.presentation.codegen.ClassEnhancementAddOnComQuestImpl;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ComQuestAppModule implements IIoCModule {

	public ComQuestAppModule() {
	}

	@Override
	public void configure(IoCBinder binder) {

		// The fixed id keeps this entity registration apart from others bound to
		// IEntityRegistration, and asSingleton makes it one shared instance.
		binder.bind(IEntityRegistration.class, ComQuestEntityRegistrator.class).withId("ComQuestEntities").asSingleton();
		binder.bind(IApplicationModelConfigurations.class, ComQuestApplicationModelConfiguration.class);
		// The two user creators share one interface, so each is told apart by its simple class
		// name as id.
		binder.bind(IInjectUserCreator.class, BackOfficeUserComQuest.class).withId(BackOfficeUserComQuest.class.getSimpleName());
		binder.bind(IInjectUserCreator.class, UserComQuest.class).withId(UserComQuest.class.getSimpleName());
		binder.bind(ISanityCheckBusinessReports.class, ComquestSanityCheckBusinessReports.class).withId(ComquestSanityCheckBusinessReports.class.getSimpleName());
		// Bound under the id "comquest" as a single shared instance, like the entity registration
		// above.
		binder.bind(IClassEnhancementAddOn.class, ClassEnhancementAddOnComQuestImpl.class).withId("comquest").asSingleton();
	}

}
