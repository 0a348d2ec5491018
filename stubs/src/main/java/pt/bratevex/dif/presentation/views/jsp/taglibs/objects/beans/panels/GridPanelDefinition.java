// Stand-in for the absent DIF host framework: a grid shown in a panel.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

/**
 * A grid shown in a panel: the panel's id and title, and the grid's definition.
 *
 * @param <T>
 *            the grid definition type
 */
public class GridPanelDefinition<T> {

	private T		gridDefinition;
	private String	id;
	private String	title;

	public T getGridDefinition() {
		return gridDefinition;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setGridDefinition(T gridDefinition) {
		this.gridDefinition = gridDefinition;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
