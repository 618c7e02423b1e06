/*
 * Tests and filters JFace structured selections by resource type, adapting each element through
 * IAdaptable to an IResource and checking it against a type bitmask via resourceIsType.
 */
package org.obvelin.tools.modeling.explorer.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class NodeSelectionUtil {
    /**
     * Elements that are not IAdaptable are skipped, so an empty or wholly non-adaptable selection
     * yields true.
     */
    public static boolean allResourcesAreOfType(IStructuredSelection selection, int resourceMask) {
	for (Iterator resources = selection.iterator(); resources.hasNext();) {
	    Object next = resources.next();
	    if (next instanceof IAdaptable) {
		Object resource = ((IAdaptable) next).getAdapter(IResource.class);
		if (resource == null) {
		    return false;
		}
		if (!resourceIsType((IResource) resource, resourceMask)) {
		    return false;
		}
	    }

	}
	return true;
    }

    /**
     * Unlike allResourcesAreOfType, any non-adaptable or resource-less element makes the whole
     * result null, while resources of other types are just left out.
     */
    public static IStructuredSelection allResources(IStructuredSelection selection, int resourceMask) {
	List resources = new ArrayList();
	for (Iterator adaptables = selection.iterator(); adaptables.hasNext();) {
	    Object next = adaptables.next();
	    if (!(next instanceof IAdaptable))
		return null;
	    Object resource = ((IAdaptable) next).getAdapter(IResource.class);
	    if (resource == null) {
		return null;
	    }
	    if (resourceIsType((IResource) resource, resourceMask)) {
		resources.add(resource);
	    }
	}

	return new StructuredSelection(resources);
    }

    public static boolean resourceIsType(IResource resource, int resourceMask) {
	// Example: a mask of IResource.FILE | IResource.FOLDER matches files and folders; a mask of 0
	// matches nothing.
	if ((resource.getType() & resourceMask) != 0) {
	    return true;
	}
	return false;
    }
}
