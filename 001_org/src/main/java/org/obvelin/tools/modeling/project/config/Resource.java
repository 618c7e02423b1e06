/*
 * Configuration for one resource kind: a file extension string and a list of targets, with list
 * helpers that mirror ProjectConfiguration's. The collection is returned and replaced by
 * reference. The list keeps insertion order and allows duplicates.
 */
package org.obvelin.tools.modeling.project.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Resource{

	/**
	 * Empty by default, but setExtension stores whatever it is given, including null.
	 */
	private String extension = "";
	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	private Collection targets = new ArrayList();
	public Collection getTargets() {
		return targets;
	}
	
	public Iterator targetsIterator() {
		return targets.iterator();
	}
	
	public boolean isTargetsEmpty() {
		return targets.isEmpty();
	}
	
	public boolean containsTargets(Target target) {
		return targets.contains(target);
	}
	
	public boolean containsAllTargets(Collection targets) {
		return this.targets.containsAll(targets);
	}
	
	public int targetsSize() {
		return targets.size();
	}
	
	public Target [] targetsToArray() {
		// Throws ArrayStoreException if an object that is not a Target was added through the raw
		// collection returned by getTargets.
		return (Target [])targets.toArray(new Target[targets.size()]);
	}
	
	public Target [] targetsToArray(Target [] targets) {
		return (Target [])this.targets.toArray(targets);
	}
	
	public boolean addTargets(Target target) {
		return targets.add(target);
	}
	
	public void setTargets(Collection targets) {
		this.targets = targets;
	}
	
	public boolean removeTargets(Target target) {
		return targets.remove(target);
	}
	
	public void clearTargets() {
		targets.clear();
	}
}
