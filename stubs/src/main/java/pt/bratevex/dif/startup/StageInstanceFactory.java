// Stand-in for the absent DIF host framework: makes and runs the stage objects that serve the requests.
package pt.bratevex.dif.startup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.Proxy;
import javassist.util.proxy.ProxyFactory;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.parameter.Rules;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.StageParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DateParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DoubleParameter;
import pt.bratevex.dif.dem.objects.parameters.types.LongParameter;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * Makes the object of a stage that serves one request: a run-time subclass of the stage class that implements
 * {@link IStageInstance}, answering from the request. The stage instance parts named by the
 * {@link IClassEnhancementAddOn}s are made the same way and share the request, as if the stage declared their fields
 * and handlers. The fields of the stage and its parts, superclasses included, are injected: {@code @Context},
 * {@code @Parameter} (its value converted to the field's type; its constraints and rules from the IoC registry, by id),
 * {@code @InjectMessages}, {@code @InjectParameterErrors}, {@code @Inject} (the IoC registry's implementation of the
 * field's type), {@code @View} view objects, and users: a field, annotated or not, whose type is bound as
 * {@link IInjectUserCreator} under the type's simple name.
 */
public final class StageInstanceFactory {

	/**
	 * An event handler found for a request.
	 */
	public static final class Handler {

		/** The kind of handler: {@link OnAJAX}, {@link OnDocument}, {@link OnAJAXSubmit} or {@link OnSubmit}. */
		public final Class<? extends Annotation>	kind;
		private final Method						method;
		private final Object						object;

		private Handler(Object object, Method method, Class<? extends Annotation> kind) {
			this.object = object;
			this.method = method;
			this.kind = kind;
		}

		/**
		 * @return T for the handler of a form's submit ({@link OnSubmit}, {@link OnAJAXSubmit})
		 */
		public boolean isSubmit() {
			return kind == OnSubmit.class || kind == OnAJAXSubmit.class;
		}
	}

	/**
	 * What the stage object and its parts answer as {@link IStageInstance}: the state of the request.
	 */
	private static final class Instance implements IStageInstance, MethodHandler {

		private final IDIFContext			context;
		private ParameterErrors				errors;
		private final String				id;
		private final Map<String, String>	messages;
		private final List<Object>			objects		= new ArrayList<Object>();
		private final StageParameters		parameters	= new StageParameters();
		private final List<String>			trusted		= new ArrayList<String>();

		private Instance(IStage stage, IDIFContext context) {
			this.id = stage.getID();
			this.context = context;
			this.messages = new HashMap<String, String>(stage.getMessagesForLanguage(context.getLanguage()));
		}

		@Override
		public IDIFContext getContext() {
			return context;
		}

		@Override
		public String getID() {
			return id;
		}

		@Override
		public Map<String, String> getMessages() {
			return messages;
		}

		@Override
		public ParameterErrors getParameterErrors() {
			return errors;
		}

		@Override
		public IParameters getParameters() {
			return parameters;
		}

		@Override
		public List<String> getTrustedParameters() {
			return trusted;
		}

		@Override
		public Object invoke(Object self, Method method, Method proceed, Object[] arguments) throws Throwable {
			return method.invoke(this, arguments);
		}
	}

	/** The request parameter naming the form submitted. */
	public static final String													FORM_SUBMIT_NAME	= "_formsubmitname";

	/** The handler kinds, in the order an event is looked for. */
	private static final List<Class<? extends Annotation>>						HANDLER_KINDS	= Arrays.asList(OnAJAX.class,
			OnDocument.class, OnAJAXSubmit.class, OnSubmit.class);

	/** The parameter type of each field type (text for the others). */
	private static final Map<Class<?>, Class<? extends IParameter<?>>>	PARAMETER_TYPES	= new HashMap<Class<?>, Class<? extends IParameter<?>>>();

	private static final Map<Class<?>, Class<?>>								PROXY_CLASSES	= new ConcurrentHashMap<Class<?>, Class<?>>();

	static {
		PARAMETER_TYPES.put(Boolean.class, BooleanParameter.class);
		PARAMETER_TYPES.put(Date.class, DateParameter.class);
		PARAMETER_TYPES.put(DocumentRepositoryEntry.class, DocumentParameter.class);
		PARAMETER_TYPES.put(Double.class, DoubleParameter.class);
		PARAMETER_TYPES.put(Long.class, LongParameter.class);
		PARAMETER_TYPES.put(String.class, StringParameter.class);
	}

	/**
	 * Runs the stage for its request: runs the {@code @Init} and {@code @CustomParameters} methods, validates the
	 * parameters of its fields and those the custom parameters added (those of a form only on that form's submit), then
	 * runs the {@code @Execute} methods, then the handler of the event; the handler of a form's submit
	 * ({@code @OnSubmit}, {@code @OnAJAXSubmit}) runs before {@code @Execute} instead, so that the page shows what it
	 * saved, and only while no parameter has an error. A redirect asked for by a step ends the run.
	 *
	 * @param stageInstance
	 *            the stage object
	 * @param handler
	 *            the handler of the event, or null
	 * @return what the handler returned, else what {@code @Execute} returned
	 */
	public static Object execute(IStageInstance stageInstance, Handler handler) throws Exception {
		Instance instance = getInstance(stageInstance);
		Object result = null;
		Object submitted = null;
		boolean submit = handler != null && handler.isSubmit();
		for (Class<? extends Annotation> step : Arrays.asList(Init.class, CustomParameters.class, Execute.class)) {
			if (step == Execute.class) {
				for (IParameter<?> parameter : new ArrayList<IParameter<?>>(instance.parameters.getStageParameters().getParameters())) {
					instance.errors.refreshParameter(parameter, stageInstance);
				}
				if (submit && !instance.errors.hasErrors()) {
					submitted = invoke(handler.object, handler.method, instance);
					if (isRedirected(instance.context)) {
						return submitted;
					}
				}
			}
			for (Object object : instance.objects) {
				for (Method method : getMethods(object.getClass().getSuperclass(), step)) {
					result = invoke(object, method, instance);
				}
			}
			if (isRedirected(instance.context)) {
				return result;
			}
		}
		return handler == null ? result : submit ? submitted : invoke(handler.object, handler.method, instance);
	}

	/**
	 * @return the stage's (or its parts') handler of the event, or null; when none is named so, a form named
	 *         {@code <handler name><id>} goes to the submit handler of that name
	 */
	public static Handler getHandler(IStageInstance stageInstance, String event) throws ReflectiveOperationException {
		for (Class<? extends Annotation> kind : HANDLER_KINDS) {
			for (Object object : getInstance(stageInstance).objects) {
				for (Method method : getMethods(object.getClass().getSuperclass(), kind)) {
					String id = (String) kind.getMethod("value").invoke(method.getAnnotation(kind));
					if (event.equals(id.isEmpty() ? method.getName() : id)) {
						return new Handler(object, method, kind);
					}
				}
			}
		}
		String name = event.replaceFirst("\\d+$", "");
		Handler handler = name.equals(event) ? null : getHandler(stageInstance, name);
		return handler != null && handler.isSubmit() ? handler : null;
	}

	private static Instance getInstance(IStageInstance stageInstance) {
		return (Instance) ProxyFactory.getHandler((Proxy) stageInstance);
	}

	/**
	 * @return the methods of the class and its superclasses with the annotation, superclasses' first; a method
	 *         overridden is listed once
	 */
	private static List<Method> getMethods(Class<?> type, Class<? extends Annotation> annotation) {
		List<Method> methods = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
			List<Method> declared = new ArrayList<Method>();
			for (Method method : current.getDeclaredMethods()) {
				if (seen.add(method.getName() + Arrays.toString(method.getParameterTypes())) && method.isAnnotationPresent(annotation)) {
					declared.add(method);
				}
			}
			methods.addAll(0, declared);
		}
		return methods;
	}

	/**
	 * @return the value of the field, or null to leave it as it is
	 */
	private static Object getValue(Field field, Instance instance) throws Exception {
		DIFIoCRegistry registry = DIFIoCRegistry.getRegistry();
		if (field.isAnnotationPresent(Context.class)) {
			return instance.context;
		} else if (field.isAnnotationPresent(InjectMessages.class)) {
			return instance.messages;
		} else if (field.isAnnotationPresent(InjectParameterErrors.class)) {
			return instance.errors;
		} else if (field.isAnnotationPresent(com.google.inject.Inject.class)) {
			return registry.getImplementation(field.getType());
		} else if (field.isAnnotationPresent(Parameter.class)) {
			return getParameterValue(field, instance);
		} else if (field.isAnnotationPresent(View.class) && field.getType() == ViewObject.class) {
			return new ViewObject(field.getAnnotation(View.class).target());
		}
		IInjectUserCreator creator = registry.getImplementation(IInjectUserCreator.class, field.getType().getSimpleName());
		return creator == null ? null : creator.newUser(instance.context);
	}

	/**
	 * Adds the stage parameter of a field, with its constraints and rules.
	 *
	 * @return the parameter's value in the request (null when it has none or it is not of its type)
	 */
	private static Object getParameterValue(Field field, Instance instance) throws ParameterException {
		Parameter definition = field.getAnnotation(Parameter.class);
		String id = definition.id().isEmpty() ? field.getName() : definition.id();
		Class<? extends IParameter<?>> type = PARAMETER_TYPES.getOrDefault(field.getType(), StringParameter.class);
		IParameter<?> parameter = instance.parameters.addStageParameter(type, id, ParameterScope.REQUEST,
				definition.defaultValue().isEmpty() ? null : definition.defaultValue(), definition.constraints());

		if (!definition.linkToForm().isEmpty()) {
			parameter.setFormLinked(definition.linkToForm());
		}
		if (definition.trusted()) {
			instance.trusted.add(id);
		}
		List<Rule> rules = new ArrayList<Rule>();
		if (field.isAnnotationPresent(Rule.class)) {
			rules.add(field.getAnnotation(Rule.class));
		}
		if (field.isAnnotationPresent(Rules.class)) {
			rules.addAll(Arrays.asList(field.getAnnotation(Rules.class).value()));
		}
		for (Rule rule : rules) {
			IParameterRule parameterRule = DIFIoCRegistry.getRegistry().getImplementation(IParameterRule.class, rule.ruleId());
			if (parameterRule == null) {
				throw new ParameterException("Unknown rule \"" + rule.ruleId() + "\"", null, parameter);
			}
			parameterRule.init(id, rule.parameters(), rule.action(), rule.value(), null, null);
			((AbstractParameter<?>) parameter).addRule(parameterRule);
		}

		try {
			return parameter.getValue(instance.context);
		} catch (ParameterException e) {
			return null;
		}
	}

	/**
	 * Injects the fields of an object of the stage.
	 */
	private static void inject(Object object, Instance instance) throws Exception {
		for (Class<?> type = object.getClass().getSuperclass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					Object value = getValue(field, instance);
					if (field.getType().isInstance(value)) {
						field.setAccessible(true);
						field.set(object, value);
					}
				}
			}
		}
	}

	/**
	 * Runs a method of the stage; its parameters get the context, the stage parameters or the stage object by type.
	 *
	 * @return what the method returned
	 */
	private static Object invoke(Object object, Method method, Instance instance) throws Exception {
		Object[] arguments = new Object[method.getParameterCount()];
		for (int i = 0; i < arguments.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			arguments[i] = type == IDIFContext.class ? instance.context
					: type == IParameters.class ? instance.parameters : type == IStageInstance.class ? object : null;
		}
		method.setAccessible(true);
		return method.invoke(object, arguments);
	}

	private static boolean isRedirected(IDIFContext context) {
		return context instanceof DIFContext && ((DIFContext) context).getRedirectStageID() != null;
	}

	/**
	 * Makes the object of the stage for a request, with its parts, and injects their fields.
	 *
	 * @param stage
	 *            the stage
	 * @param context
	 *            the context of the request
	 * @return the stage object
	 */
	public static IStageInstance newStageInstance(IStage stage, IDIFContext context) throws Exception {
		Instance instance = new Instance(stage, context);
		IStageInstance stageInstance = (IStageInstance) newObject(stage.getStageClass(), instance);
		instance.errors = new ParameterErrors(stageInstance);
		instance.objects.add(stageInstance);
		for (IClassEnhancementAddOn addOn : DIFIoCRegistry.getRegistry().getImplementations(IClassEnhancementAddOn.class)) {
			for (String className : addOn.getStageInstancePartsClassNames()) {
				instance.objects.add(newObject(Class.forName(className), instance));
			}
		}
		for (Object object : instance.objects) {
			inject(object, instance);
		}
		return stageInstance;
	}

	/**
	 * @return a new object of a run-time subclass of the class that implements {@link IStageInstance} through the
	 *         instance
	 */
	private static Object newObject(Class<?> type, Instance instance) throws ReflectiveOperationException {
		Class<?> proxyClass = PROXY_CLASSES.computeIfAbsent(type, key -> {
			ProxyFactory factory = new ProxyFactory();
			factory.setSuperclass(key);
			factory.setInterfaces(new Class<?>[] { IStageInstance.class });
			factory.setFilter(method -> method.getDeclaringClass() == IStageInstance.class);
			return factory.createClass();
		});
		Object object = proxyClass.getDeclaredConstructor().newInstance();
		((Proxy) object).setHandler(instance);
		return object;
	}

	private StageInstanceFactory() {}
}
