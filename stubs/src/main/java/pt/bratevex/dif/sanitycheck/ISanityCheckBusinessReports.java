// Stand-in for the absent DIF host framework: the business reports of the sanity-check service (not rebuilt).
package pt.bratevex.dif.sanitycheck;

/**
 * The business reports an application adds to the sanity-check service, bound by the
 * application's IoC module. The stand-in runs no sanity checks.
 */
public interface ISanityCheckBusinessReports {}
