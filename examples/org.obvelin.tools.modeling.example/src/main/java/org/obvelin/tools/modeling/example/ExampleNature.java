package org.obvelin.tools.modeling.example;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The example's project nature: the model navigator shows its projects as the example's Explorer
 * configuration (plugin.xml) says. It adds nothing to the project itself.
 */
public class ExampleNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
