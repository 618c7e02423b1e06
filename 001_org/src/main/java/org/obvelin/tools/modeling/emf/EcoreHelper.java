/*
 * Maps EMF resources and GMF edit parts to Eclipse workspace resources, and builds dotted names
 * for EMF classes. getProject reads the notation view's resource and passes it to getIResource,
 * which looks up the workspace member named by the URI path. If that member is missing, it falls
 * back to the enclosing project.
 */
package org.obvelin.tools.modeling.emf;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.View;

public class EcoreHelper {
	
	public static IProject getProject(IGraphicalEditPart editPart){
		View view = editPart.getNotationView();
		// The project is null when getIResource finds no workspace member for the view's resource.
		IResource iResource = EcoreHelper.getIResource(view.eResource());
		return iResource == null ? null : iResource.getProject();
	}
	
	/**
	 * Returns the class name after the names of its package and the packages around it, for
	 * example "ecore.EClass".
	 */
	public static String getQualifiedName(EClass eClass) {
		StringBuilder name = new StringBuilder(eClass.getName());
		// Each pass prepends the package name and a dot, walking outward through the enclosing
		// packages, so class C in package b inside package a gives "a.b.C".
		for (EPackage ePackage = eClass.getEPackage(); ePackage != null; ePackage = ePackage.getESuperPackage()) {
			name.insert(0, '.').insert(0, ePackage.getName());
		}
		return name.toString();
	}

	public static IResource getIResource(Resource resource) {
		URI uri = resource.getURI();
		IPath uriPath = new Path(uri.path());
		String path = uri.path();
		String platformResourcePath = null;
		// Removing the prefix turns "/resource/proj/m.ecore" into "/proj/m.ecore", a path that the
		// workspace root can look up.
		if(path.startsWith(IPlatformResourceConstants.RESOURCE_PATH)){
			platformResourcePath = path.substring(IPlatformResourceConstants.RESOURCE_PATH.length());
		}else if(path.startsWith(IPlatformResourceConstants.PLUGIN_PATH)){
			platformResourcePath = path.substring(IPlatformResourceConstants.PLUGIN_PATH.length());
		}

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IResource iResource = null;

		if (platformResourcePath != null) {
			iResource = workspaceRoot.findMember(platformResourcePath);
		}

		// In "/resource/proj/m.ecore", segment 1 is "proj", so a missing file falls back to its
		// project; a path too short or an absent project gives null.
		if (iResource == null) {
			String projectName = uriPath.segment(1);
			if (projectName == null) {
				return null;
			}
			iResource = workspaceRoot.findMember(projectName);

			if (iResource == null) {
				return null;
			}
		}
		return iResource;
	}
}
