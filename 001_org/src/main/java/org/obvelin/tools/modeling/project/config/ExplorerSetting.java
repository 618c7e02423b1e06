/*
 * Builds the project configuration for a nature from the explorer extension point in the Eclipse
 * extension registry. The first element whose nature matches supplies its root, rule and resource
 * children. The create methods turn each child into a model object and attach its target children.
 * Only rule creation catches failures, so a bad label provider drops just that rule.
 */
package org.obvelin.tools.modeling.project.config;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.obvelin.tools.modeling.Activator;

public class ExplorerSetting{
	
	/**
	 * A shared instance that keeps no state, so each lookup reads the registry again.
	 */
	public static ExplorerSetting eINSTANCE = new ExplorerSetting();

	public ProjectConfiguration getProjectConfiguration(String nature){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(IExplorerConstants.ID);
		IConfigurationElement [] members = extensionPoint.getConfigurationElements();
		for(int i = 0; i < members.length; i++) {
			IConfigurationElement element = members[i];
			String providerNature = element.getAttribute(IExplorerConstants.NATURE);
			// Matching is exact and case-sensitive. When several elements declare the same nature,
			// only the first one in registry order is used.
			if (providerNature.equals(nature)){
				ProjectConfiguration configuration = new ProjectConfiguration();
				configuration.setNature(nature);
				IConfigurationElement [] roots = element.getChildren(IExplorerConstants.ROOT);
				for (int j = 0; j < roots.length; j++){
					RootEntry entry = createRootEntry(roots[j]);
					if (entry != null)
						configuration.addRoots(entry);
				}
				IConfigurationElement [] rules = element.getChildren(IExplorerConstants.RULE);
				for (int j = 0; j < rules.length; j++){
					// createRule returns null when building the rule throws, so that rule is
					// skipped while the others are still added.
					Rule rule = createRule(rules[j]);
					if (rule != null)
						configuration.addRules(rule);
				}
				IConfigurationElement [] resources = element.getChildren(IExplorerConstants.RESOURCE);
				for (int j = 0; j < resources.length; j++){
					Resource resource = createResource(resources[j]);
					if (resource != null)
						configuration.addResources(resource);
				}
				return configuration;
			}
		}
		// Null means that no extension declares the requested nature.
		return null;
	}
	
	protected RootEntry createRootEntry(IConfigurationElement configurationElement){
		RootEntry entry = new RootEntry();
		entry.setName(configurationElement.getAttribute(IExplorerConstants.NAME));
		String imagePath = configurationElement.getAttribute(IExplorerConstants.IMAGE);
		// Without an image attribute, the icon stays null.
		if (imagePath != null){
			// The image path is resolved against the namespace of the plug-in that declared the
			// extension.
			String namespace = configurationElement.getDeclaringExtension().getNamespaceIdentifier();
			Image image = Activator.getBundledImage(namespace, imagePath);
			entry.setIcon(image);
		}
		IConfigurationElement [] children = configurationElement.getChildren(IExplorerConstants.RESOURCE);
		for (int i = 0; i < children.length; i++){
			Resource resource = createResource(children[i]);
			if (resource != null){
				entry.addResources(resource);
			}
		}
		return entry;
	}
	
	protected Rule createRule(IConfigurationElement configurationElement){
		try {
			Rule rule = new Rule();
			// createExecutableExtension creates the class named in the labelProvider attribute. A
			// missing class, a failed construction or a class that is not an ILabelProvider ends
			// in the catch below.
			rule.setLabelProvider((ILabelProvider)configurationElement.createExecutableExtension(IExplorerConstants.LABEL_PROVIDER));
			rule.setExtension(configurationElement.getAttribute(IExplorerConstants.EXTENSION));
			rule.setType(configurationElement.getAttribute(IExplorerConstants.TYPE));
			IConfigurationElement [] children = configurationElement.getChildren(IExplorerConstants.TARGET);
			for (int i = 0; i < children.length; i++){
				Target target = createTarget(children[i]);
				if (target != null){
					rule.addTargets(target);
				}
			}
			return rule;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only the type attribute is read, and the result is never null.
	 */
	protected Target createTarget(IConfigurationElement configurationElement){
		Target target = new Target();
		target.setType(configurationElement.getAttribute(IExplorerConstants.TYPE));
		return target;
	}
	
	protected Resource createResource(IConfigurationElement configurationElement){
		Resource resource = new Resource();
		// A missing extension attribute stores null in place of the empty-string default.
		resource.setExtension(configurationElement.getAttribute(IExplorerConstants.EXTENSION));
		IConfigurationElement [] children = configurationElement.getChildren(IExplorerConstants.TARGET);
		for (int i = 0; i < children.length; i++){
			Target target = createTarget(children[i]);
			if (target != null){
				resource.addTargets(target);
			}
		}
		return resource;
	}
}
