// Stand-in for the absent DIF host framework: what a stage keeps for its call back.
package pt.bratevex.dif.dem;

/**
 * What a {@code @Callback} stage keeps for when it is called back: by default only the return to it, or also the
 * values of its parameters.
 */
public enum CallbackType {
	DEFAULT,
	SAVE_PARAMETERS
}
