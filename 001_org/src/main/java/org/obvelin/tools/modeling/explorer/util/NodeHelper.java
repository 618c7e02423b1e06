/*
 * Helpers that reconcile explorer input nodes with the opened project managers. toExisting and
 * merge judge whether a node is still backed on disk through getAdapter(IResource.class), and
 * merge also matches nodes by URI so that earlier node instances are kept rather than replaced.
 * toInput builds a fresh input from the managers, and dump prints node trees to standard output.
 */
package org.obvelin.tools.modeling.explorer.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.project.ProjectManager;

public class NodeHelper {
    /**
     * Non-Node entries, and nodes whose resource is null or no longer exists, are dropped; the
     * survivors keep their input order.
     */
    public static Object[] toExisting(Object[] holders) {
	Collection<Node> newHolders = new ArrayList<Node>();
	for (Object object : holders) {
	    if (object instanceof Node) {
		Node holder = (Node) object;
		IResource resource = (IResource) holder
			.getAdapter(IResource.class);
		if (resource != null) {
		    if (resource.exists()) {
			newHolders.add(holder);
		    }
		}
	    }
	}
	return newHolders.toArray();
    }

    public static Node[] merge(Node[] existing, ProjectManager[] opened) {
	Collection<Node> result = new ArrayList<Node>();
	// index the existing nodes by uri
	Map<URI, Node> existingByUri = new HashMap<URI, Node>();
	// With duplicate URIs only the last node is kept; a null URI is a valid HashMap key here.
	for (Node nodeHolder : existing) {
	    URI uri = nodeHolder.getUri();
	    existingByUri.put(uri, nodeHolder);
	}
	/*
	 * no opened projects while nodes exist counts as a change.
	 */
	boolean changed = opened.length == 0 && existing.length != 0;
	NEXT: for (ProjectManager projectManager : opened) {
	    Node projectNodeHolder = projectManager.getProjectNode();
	    IResource projectResource = (IResource) projectNodeHolder.getAdapter(IResource.class);
	    if (projectResource == null || !projectResource.exists()) {
		// deleted
		changed = true;
		continue NEXT;
	    }
	    URI projectUri = projectNodeHolder.getUri();
	    
	    // Reuses the existing instance in place of the manager's node, which on its own does not
	    // count as a change.
	    if (existingByUri.containsKey(projectUri)) {
		Node existingNodeHolder = existingByUri.get(projectUri);
		result.add(existingNodeHolder);
	    } else {
		result.add(projectNodeHolder);
		changed = true;
	    }

	}
	// an existing node whose project is no longer opened counts as a change too
	if(changed || result.size() != existing.length) {
	    // Example: existing A,B with only A opened gives result [A], size 1 != 2, so the array is
	    // returned; A,B both opened and found gives null, meaning nothing changed.
	    return result.toArray(new Node[result.size()]);
	}
	
	return null;
    }

    public static Node[] toInput(ProjectManager[] holders) {
	Node[] input = new Node[holders.length];
	for (int i = 0; i < input.length; i++) {
	    input[i] = holders[i].getProjectNode();
	}
	return input;
    }

    public static void dump(Node[] inputs) {
	for (int i = 0; i < inputs.length; i++) {
	    dumpNode(inputs[i], "");
	}
    }

    /**
     * Prints depth-first, each level indented two spaces more than its parent.
     */
    private static void dumpNode(Node node, String marge) {
	System.out.println(marge + node.getUri());
	for (Iterator iterator = node.getChildren().iterator(); iterator
		.hasNext();) {
	    Node nodeHolder = (Node) iterator.next();
	    dumpNode(nodeHolder, "  " + marge);
	}

    }

}
