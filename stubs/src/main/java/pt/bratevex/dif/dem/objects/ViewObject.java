// Stand-in for the absent DIF host framework: a view a stage may answer with.
package pt.bratevex.dif.dem.objects;

/**
 * A view a stage may answer with instead of its own; the dispatcher fills the {@code ViewObject} fields of a stage
 * from their {@code @View} annotation.
 */
public class ViewObject {

	private final String target;

	/**
	 * @param target
	 *            the view path
	 */
	public ViewObject(String target) {
		this.target = target;
	}

	/**
	 * @return the view path
	 */
	public String getTarget() {
		return target;
	}
}
