/*
 * A mutable holder for one nature's explorer configuration: a nature string plus lists of root
 * entries, rules and resources. Each list has the same add, remove, contains, size, iterator and
 * array methods. The lists are ArrayLists, so they keep the order of addition and allow
 * duplicates. Getters and setters pass the live collections by reference, so a caller that changes
 * a returned collection changes this configuration.
 */
package org.obvelin.tools.modeling.project.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ProjectConfiguration{

	/**
	 * Expected to hold only RootEntry objects. If anything else is added through getRoots,
	 * rootsToArray fails with an ArrayStoreException.
	 */
	private Collection roots = new ArrayList();
	public Collection getRoots() {
		return roots;
	}
	
	public Iterator rootsIterator() {
		return roots.iterator();
	}
	
	public boolean isRootsEmpty() {
		return roots.isEmpty();
	}
	
	public boolean containsRoots(RootEntry rootEntry) {
		return roots.contains(rootEntry);
	}
	
	public boolean containsAllRoots(Collection roots) {
		return this.roots.containsAll(roots);
	}
	
	public int rootsSize() {
		return roots.size();
	}
	
	public RootEntry [] rootsToArray() {
		// The array is sized exactly, so toArray fills this new array and returns it.
		return (RootEntry [])roots.toArray(new RootEntry[roots.size()]);
	}
	
	public RootEntry [] rootsToArray(RootEntry [] roots) {
		// Follows the toArray contract: an array that is large enough is filled and the slot after
		// the last element is set to null, while a smaller one is replaced by a new array of the
		// same type.
		return (RootEntry [])this.roots.toArray(roots);
	}
	
	public boolean addRoots(RootEntry rootEntry) {
		return roots.add(rootEntry);
	}
	
	public void setRoots(Collection roots) {
		// Replaces the list by reference, so later changes made through either holder are shared.
		this.roots = roots;
	}
	
	public boolean removeRoots(RootEntry rootEntry) {
		// RootEntry does not override equals, so removal and contains match by identity, and only
		// the first occurrence is removed.
		return roots.remove(rootEntry);
	}
	
	public void clearRoots() {
		roots.clear();
	}


	private Collection rules = new ArrayList();
	public Collection getRules() {
		return rules;
	}
	
	public Iterator rulesIterator() {
		return rules.iterator();
	}
	
	public boolean isRulesEmpty() {
		return rules.isEmpty();
	}
	
	public boolean containsRules(Rule rule) {
		return rules.contains(rule);
	}
	
	public boolean containsAllRules(Collection rules) {
		return this.rules.containsAll(rules);
	}
	
	public int rulesSize() {
		return rules.size();
	}
	
	public Rule [] rulesToArray() {
		return (Rule [])rules.toArray(new Rule[rules.size()]);
	}
	
	public Rule [] rulesToArray(Rule [] rules) {
		return (Rule [])this.rules.toArray(rules);
	}
	
	public boolean addRules(Rule rule) {
		return rules.add(rule);
	}
	
	public void setRules(Collection rules) {
		this.rules = rules;
	}
	
	public boolean removeRules(Rule rule) {
		return rules.remove(rule);
	}
	
	public void clearRules() {
		rules.clear();
	}


	/**
	 * Defaults to an empty string, and ExplorerSetting sets it to the nature it looked up.
	 */
	private String nature = "";
	public String getNature() {
		return nature;
	}
	
	public void setNature(String nature) {
		this.nature = nature;
	}
	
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
}
