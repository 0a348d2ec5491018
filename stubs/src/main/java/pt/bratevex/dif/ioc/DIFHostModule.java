// Stand-in for the absent DIF host framework: the host's own IoC bindings.
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.impl.FlowManagerImpl;
import pt.bratevex.dif.rules.impl.RulesManagerImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.impl.ConfigurationsPropertiesImpl;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Binds the host's services (rules and flow managers, configurations reader), one instance each.
 * {@link DIFIoCRegistry} installs it when it is made.
 */
class DIFHostModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IRulesManager.class, RulesManagerImpl.class).asSingleton();
		binder.bind(IFlowManager.class, FlowManagerImpl.class).asSingleton();
		binder.bind(IConfigurations.class, ConfigurationsPropertiesImpl.class).asSingleton();
	}
}
