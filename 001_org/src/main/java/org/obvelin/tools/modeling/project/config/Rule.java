package org.obvelin.tools.modeling.project.config;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Rule for the model elements of one type: the label provider naming them, the extension of the
 * diagram files showing them, and the targets their children are made of.
 */
public class Rule{

	/**
	 * The type as an EClass URI, e.g. "http://www.eclipse.org/emf/2002/Ecore#//EClass".
	 */
	private String type;
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Stays null when the rule declares no extension.
	 */
	private String extension;
	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	private ILabelProvider labelProvider;
	public ILabelProvider getLabelProvider() {
		return labelProvider;
	}
	
	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
	
	/**
	 * The list keeps duplicates and declaration order.
	 */
	private Collection targets = new ArrayList();
	public Collection getTargets() {
		return targets;
	}
	
	public boolean addTargets(Target target) {
		return targets.add(target);
	}
}
