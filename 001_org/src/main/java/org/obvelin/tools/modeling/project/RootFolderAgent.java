/*
 * A static folder node that asks the project manager to load its children through the entry
 * resolvers that have been added to it.
 */
package org.obvelin.tools.modeling.project;

import java.util.ArrayList;
import java.util.Collection;

import org.obvelin.tools.modeling.explorer.Node;

public class RootFolderAgent extends StaticNodeAgent{

	protected Collection entryResolvers = new ArrayList();
	public RootFolderAgent(ProjectManager projectHolder, Node node) {
		super(projectHolder, node);
	}

	protected void loadChildren() {
		// When the manager returns false, resetChildren is called on this node.
		if (!getProjectManager().loadChildren(getNode(), getEntryResolvers())){
			resetChildren();
		}
	}
	
	public Collection getEntryResolvers(){
		return entryResolvers;
	}
	
	public void addEntryResolver(NodeResolver entryResolver){
		entryResolvers.add(entryResolver);
	}
}
