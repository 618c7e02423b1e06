/*
 * A static node agent with no behaviour of its own, so isFolder still returns true.
 */
package org.obvelin.tools.modeling.project;

import org.obvelin.tools.modeling.explorer.Node;

public class TerminalAgent extends StaticNodeAgent{

	public TerminalAgent(ProjectManager projectHolder, Node node) {
		super(projectHolder, node);
	}

}
