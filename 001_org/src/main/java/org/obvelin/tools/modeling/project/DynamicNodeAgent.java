/*
 * Abstract NodeAgent base that adds no behavior of its own and passes the manager and node
 * straight to NodeAgent.
 */
package org.obvelin.tools.modeling.project;

import org.obvelin.tools.modeling.explorer.Node;

public abstract class DynamicNodeAgent extends NodeAgent {

	public DynamicNodeAgent(ProjectManager projectHolder, Node node) {
		super(projectHolder, node);
	}
}
