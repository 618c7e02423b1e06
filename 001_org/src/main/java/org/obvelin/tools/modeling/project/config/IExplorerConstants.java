/*
 * The extension point ID plus the element and attribute names that ExplorerSetting reads when it
 * parses explorer contributions.
 */
package org.obvelin.tools.modeling.project.config;

public interface IExplorerConstants {
	String ID = "org.obvelin.tools.modeling.Explorer";
	String PROJECT = "project";
	String NATURE = "nature";
	String TYPE = "type";
	String RESOURCE = "resource";
	String NAME = "name";
	String IMAGE = "image";
	String TARGET = "target";
	String RULE = "rule";
	String ROOT = "root";
	String LABEL_PROVIDER = "labelProvider";
	String EXTENSION = "extension";
}
