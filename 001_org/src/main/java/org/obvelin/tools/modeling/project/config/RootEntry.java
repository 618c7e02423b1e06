/*
 * A top-level explorer entry described by a display name, an optional icon and the resources
 * listed under it, with list helpers that match ProjectConfiguration's. ExplorerSetting fills one
 * entry from each root element, and the icon stays null when no image is declared.
 */
package org.obvelin.tools.modeling.project.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class RootEntry{
	
	/**
	 * Empty by default, though setName can store null when a root element has no name attribute.
	 */
	private String name = "";
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The ArrayList keeps declaration order. getResources and setResources share the list by
	 * reference instead of copying it.
	 */
	private Collection resources = new ArrayList();
	
	public Collection getResources() {
		return resources;
	}
	
	public Iterator resourcesIterator() {
		return resources.iterator();
	}
	
	public boolean isResourcesEmpty() {
		return resources.isEmpty();
	}
	
	public boolean containsResources(Resource resource) {
		return resources.contains(resource);
	}
	
	public boolean containsAllResources(Collection resources) {
		return this.resources.containsAll(resources);
	}
	
	public int resourcesSize() {
		return resources.size();
	}
	
	public Resource [] resourcesToArray() {
		return (Resource [])resources.toArray(new Resource[resources.size()]);
	}
	
	public Resource [] resourcesToArray(Resource [] resources) {
		return (Resource [])this.resources.toArray(resources);
	}
	
	public boolean addResources(Resource resource) {
		return resources.add(resource);
	}
	
	public void setResources(Collection resources) {
		this.resources = resources;
	}
	
	public boolean removeResources(Resource resource) {
		return resources.remove(resource);
	}
	
	public void clearResources() {
		resources.clear();
	}
	
	/**
	 * May be null, and getIcon returns it unchanged.
	 */
	private Image icon;

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}
}
