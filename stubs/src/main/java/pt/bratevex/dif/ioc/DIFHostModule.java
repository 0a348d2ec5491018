// Stand-in for the absent DIF host framework: the host's own IoC bindings.
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.impl.SessionManagerImpl;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.impl.DEMManagerImpl;
import pt.bratevex.dif.dem.managers.impl.MessageManagerImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintEmail;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMax;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMaxFileSize;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMaxSize;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMaxSizeExcludeHTML;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMin;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintMinSize;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintNumeric;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintRegex;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.reporting.IDIFReport;
import pt.bratevex.dif.reporting.impl.jasperreports.DIFReportJasperImpl;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.impl.FlowManagerImpl;
import pt.bratevex.dif.rules.impl.RulesManagerImpl;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryFolderImpl;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.identity.IdentityManagerPropertiesImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.impl.ConfigurationsPropertiesImpl;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Binds the host's services: the managers (rules, flow, DEM, messages, sessions, identity, document repository) and
 * the configurations reader, one instance each; a new report for each lookup; the parameter constraints and rules
 * under their ids. {@link DIFIoCRegistry} installs it when it is made.
 */
class DIFHostModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IRulesManager.class, RulesManagerImpl.class).asSingleton();
		binder.bind(IFlowManager.class, FlowManagerImpl.class).asSingleton();
		binder.bind(IConfigurations.class, ConfigurationsPropertiesImpl.class).asSingleton();
		binder.bind(IDEMManager.class, DEMManagerImpl.class).asSingleton();
		binder.bind(IMessageManager.class, MessageManagerImpl.class).asSingleton();
		binder.bind(ISessionManager.class, SessionManagerImpl.class).asSingleton();
		binder.bind(IIdentityManager.class, IdentityManagerPropertiesImpl.class).asSingleton();
		binder.bind(IDocumentRepositoryManager.class, DocumentRepositoryFolderImpl.class).asSingleton();
		binder.bind(IDIFReport.class, DIFReportJasperImpl.class);

		binder.bind(IParameterConstraint.class, ParameterConstraintRegex.class).withId("regex");
		binder.bind(IParameterConstraint.class, ParameterConstraintMin.class).withId("min");
		binder.bind(IParameterConstraint.class, ParameterConstraintMax.class).withId("max");
		binder.bind(IParameterConstraint.class, ParameterConstraintMinSize.class).withId("minsize");
		binder.bind(IParameterConstraint.class, ParameterConstraintMaxSize.class).withId("maxsize");
		binder.bind(IParameterConstraint.class, ParameterConstraintMaxSizeExcludeHTML.class).withId("maxsizeexcludehtml");
		binder.bind(IParameterConstraint.class, ParameterConstraintEmail.class).withId("email");
		binder.bind(IParameterConstraint.class, ParameterConstraintNumeric.class).withId("numeric");
		binder.bind(IParameterConstraint.class, ParameterConstraintMaxFileSize.class).withId("maxfilesize");
		binder.bind(IParameterRule.class, ParameterRuleDependent.class).withId("dependent");
		binder.bind(IParameterRule.class, ParameterRuleExclusive.class).withId("exclusive");
		binder.bind(IParameterRule.class, ParameterRuleExclusive.class).withId("atleastone");
	}
}
