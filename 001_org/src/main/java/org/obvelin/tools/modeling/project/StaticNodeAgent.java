/*
 * A node agent whose label data are plain fields set from outside, and which always reports itself
 * as an existing folder. The getters turn a null name or type name into an empty string.
 */
package org.obvelin.tools.modeling.project;

import org.eclipse.swt.graphics.Image;
import org.obvelin.tools.modeling.explorer.Node;

public class StaticNodeAgent extends NodeAgent{

	protected Image image;
	protected String name;
	protected String typeName;
	protected String description;
	
	public StaticNodeAgent(ProjectManager projectHolder, Node node) {
		super(projectHolder, node);
	}

	public String getName() {
		if (name == null)
			return "";
		return name;
	}
	
	public String getTypeName(){
		if (typeName == null)
			return "";
		return typeName;
	}
	
	public String getDescription(){
		// With no description set, the type name and name are joined by a space. For example, type
		// name "Model" and name "a" give "Model a", and if neither is set the result is a single
		// space.
		if (description == null)
			return getTypeName() + " " + getName();
		return description;
	}
	
	public Image getImage() {
		return image;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isFolder(){
		return true;
	}
	
	public boolean isExists(){
		return true;
	}
	
}
