package pt.bratevex.comquest.business.api.objects;

/**
 * An attribute of a profile's business object, or a configuration entry of an integrator or
 * profile: its identifier, description and type.
 */
public class AttributeDefinition {

	private String description;
	private String id;
	/** The identifier of the attribute in its source (e.g. the database column), when different */
	private String originalID;
	private Class<?> type;

	public AttributeDefinition(String id, String description, Class<?> type) {
		this.id = id;
		this.description = description;
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getOriginalID() {
		return originalID;
	}

	public Class<?> getType() {
		return type;
	}

	/**
	 * @param originalID
	 *            the identifier of the attribute in its source
	 * @return this definition
	 */
	public AttributeDefinition setOriginalID(String originalID) {
		this.originalID = originalID;
		return this;
	}

	@Override
	public String toString() {
		return "AttributeDefinition [id=" + id + ", description=" + description + ", type=" + (type == null ? null : type.getSimpleName()) + "]";
	}
}
