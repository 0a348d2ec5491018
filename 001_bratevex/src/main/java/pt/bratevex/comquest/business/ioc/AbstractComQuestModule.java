/*
 * Binds ComQuest extension classes into the IoC binder, each one keyed by the id read from its own
 * definition annotation. A concrete module calls one helper per class and passes its binder. The
 * helper reads the matching annotation by reflection and binds the class against its interface
 * under that id. A class without the annotation is not bound by the call; only a warning naming
 * the class and the missing annotation is logged. All five helpers follow this pattern and differ
 * only in the annotation and the interface they use.
 */
package pt.bratevex.comquest.business.ioc;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.comquest.business.api.annotations.GeneratorDefinition;
import pt.bratevex.comquest.business.api.annotations.IntegratorDefinition;
import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.annotations.ProfileDefinition;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.comquest.business.api.interfaces.ILOV;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public abstract class AbstractComQuestModule implements IIoCModule {

	protected void bindIntegrator(IoCBinder binder, Class<? extends IIntegrator> integratorClass) {
		
		// getAnnotation returns null when the class has no IntegratorDefinition, and that null
		// selects the warning branch.
		IntegratorDefinition def = integratorClass.getAnnotation(IntegratorDefinition.class);
		
		if(def==null) {
			DIFLogger.getLogger().warn("The class " + integratorClass.getName() + " must be annotated with " + IntegratorDefinition.class.getSimpleName());
		}
		else {
			// The class is bound under the IIntegrator interface, keyed by the annotation id and
			// not by the class name.
			binder.bind(IIntegrator.class, integratorClass).withId(def.id());
		}
	}
	
	protected void bindLOV(IoCBinder binder, Class<? extends ILOV> lovClass) {
		
		// A missing LOVDefinition leaves the class unbound, and the call still returns normally.
		LOVDefinition def = lovClass.getAnnotation(LOVDefinition.class);
		
		if(def==null) {
			DIFLogger.getLogger().warn("The class " + lovClass.getName() + " must be annotated with " + LOVDefinition.class.getSimpleName());
		}
		else {
			binder.bind(ILOV.class, lovClass).withId(def.id());
		}
	}
	
	/**
	 * The parameter accepts any parameterized profile type, but the binding uses the raw IProfile
	 * interface, so the type argument plays no part in the key.
	 */
	protected void bindProfile(IoCBinder binder, Class<? extends IProfile<?>> profileClass) {
		
		ProfileDefinition def = profileClass.getAnnotation(ProfileDefinition.class);
		
		if(def==null) {
			DIFLogger.getLogger().warn("The class " + profileClass.getName() + " must be annotated with " + ProfileDefinition.class.getSimpleName());
		}
		else {
			binder.bind(IProfile.class, profileClass).withId(def.id());
		}
	}
	
	protected void bindProfileFilter(IoCBinder binder, Class<? extends IProfileFilter> profileFilterClass) {
		
		// Filters are looked up through FilterDefinition, whose id becomes the binding id.
		FilterDefinition def = profileFilterClass.getAnnotation(FilterDefinition.class);
		
		if(def==null) {
			DIFLogger.getLogger().warn("The class " + profileFilterClass.getName() + " must be annotated with " + FilterDefinition.class.getSimpleName());
		}
		else {
			binder.bind(IProfileFilter.class, profileFilterClass).withId(def.id());
		}
	}
	
	/**
	 * As with profiles, generators of any type arguments are bound under the raw IProfileGenerator
	 * interface with the GeneratorDefinition id.
	 */
	protected void bindProfileGenerator(IoCBinder binder, Class<? extends IProfileGenerator<?,?,?>> profileGeneratorClass) {
		
		GeneratorDefinition def = profileGeneratorClass.getAnnotation(GeneratorDefinition.class);
		
		if(def==null) {
			DIFLogger.getLogger().warn("The class " + profileGeneratorClass.getName() + " must be annotated with " + GeneratorDefinition.class.getSimpleName());
		}
		else {
			binder.bind(IProfileGenerator.class, profileGeneratorClass).withId(def.id());
		}
	}
}
