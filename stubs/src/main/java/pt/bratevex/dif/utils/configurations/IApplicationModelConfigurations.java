// Stand-in for the absent DIF host framework: the model configurations an application registers.
package pt.bratevex.dif.utils.configurations;

/**
 * The model configurations of an application, bound by the application's IoC module for the host
 * to find.
 */
public interface IApplicationModelConfigurations {}
