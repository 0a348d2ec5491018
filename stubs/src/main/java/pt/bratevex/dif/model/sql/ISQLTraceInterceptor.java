// Stand-in for the absent DIF host framework: receives the SQL that a data set runs.
package pt.bratevex.dif.model.sql;

/**
 * Receives each SQL statement a {@link SQLDataSet} runs while SQL debugging is forced.
 */
public interface ISQLTraceInterceptor {

	/**
	 * @param sql the statement run
	 */
	void traceSQL(String sql);
}
