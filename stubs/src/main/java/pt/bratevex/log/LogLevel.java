// Stand-in for the absent DIF host framework: the levels a message can be logged at.
package pt.bratevex.log;

/**
 * Levels a message can be logged at.
 */
public enum LogLevel {
	DEBUG,
	ERROR,
	WARN
}
