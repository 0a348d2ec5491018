/*
 * Binds the DSign rules registrator and flow registrator into the IoC container, each under the id
 * DSign, so the rules framework can look them up by interface and id.
 */
package pt.bratevex.dsign.ioc;

import pt.bratevex.dif.rules.registration.IFlowRegistrator;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.dsign.rules.DSignFlowRegistrator;
import pt.bratevex.dsign.rules.DSignRulesRegistrator;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DSignRulesModule implements IIoCModule{

	@Override
	public void configure(IoCBinder binder) {
		
		binder.bind(IRulesRegistrator.class, DSignRulesRegistrator.class).withId("DSign");
		binder.bind(IFlowRegistrator.class, DSignFlowRegistrator.class).withId("DSign");
		
	}

}
