// Stand-in for the absent DIF host framework: base class of the @Flow classes.
package pt.bratevex.dif.rules.objects.flow;

/**
 * Base class of the {@code @Flow} classes.
 */
public abstract class AbstractFlow {
}
