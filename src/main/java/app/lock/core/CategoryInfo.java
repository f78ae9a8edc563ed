package app.lock.core;

/**
 * Holds one category read from XML: an integer id, a name and a description, filled through
 * setters by AppLockXmlParser.readCategories.
 */
public class CategoryInfo {
	public int id;
	public String name;
	public String description;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
