package org.obvelin.tools.modeling.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.explorer.util.NodeHelper;
import org.obvelin.tools.modeling.project.ProjectManager;
import org.obvelin.tools.modeling.project.config.ExplorerSetting;

/**
 * Model navigator view: the workspace's modeling projects as trees of nodes. Every open project
 * whose nature has an Explorer configuration gets one ProjectManager; the tree follows the
 * workspace's resource changes while the navigator listens to them.
 */
public class ModelNavigator extends ViewPart {

	/** The view id */
	public static final String ID = "org.obvelin.tools.modeling.ui.ModelNavigator";

	/** The tree viewer */
	protected TreeViewer viewer;

	/** The project managers, one per shown project */
	protected Map<IProject, ProjectManager> projectHolders = new LinkedHashMap<IProject, ProjectManager>();

	/** Refreshes the navigator after each change of the workspace */
	protected IResourceChangeListener workspaceListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			final Collection<IResource> resources = changedFiles(event.getDelta());
			// The tree is updated in the UI thread, once the workspace is no longer locked by the
			// notification.
			viewer.getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					workspaceChanged(resources);
				}
			});
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new NodeContentProvider());
		viewer.setLabelProvider(new NodeLabelProvider());
		ColumnViewerToolTipSupport.enableFor(viewer);
		updateProjectHolders();
		viewer.setInput(NodeHelper.toInput(getProjectHolders()));
		getSite().setSelectionProvider(viewer);
		createContextMenu();
		startWorkspaceListening();
	}

	/**
	 * Context menu: the object contributions for the selected nodes, and their properties.
	 */
	protected void createContextMenu() {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuManager.add(new Separator());
		menuManager.add(new PropertyDialogAction(getSite(), viewer));
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuManager, viewer);
	}

	/**
	 * Keep the project managers of the open projects whose nature has an Explorer configuration:
	 * new ones for newly shown projects, none for closed or deleted ones.
	 */
	protected void updateProjectHolders() {
		Map<IProject, ProjectManager> holders = new LinkedHashMap<IProject, ProjectManager>();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject project : projects) {
			if (!project.isOpen()) {
				continue;
			}
			ProjectManager holder = projectHolders.get(project);
			if (holder == null) {
				String nature = getExplorerNature(project);
				if (nature == null) {
					continue;
				}
				holder = new ProjectManager(project, nature);
			}
			holders.put(project, holder);
		}
		projectHolders = holders;
	}

	/**
	 * Get the first nature of the project that has an Explorer configuration
	 * 
	 * @param project
	 *            an open project
	 * @return the nature or null
	 */
	protected String getExplorerNature(IProject project) {
		try {
			String[] natures = project.getDescription().getNatureIds();
			for (String nature : natures) {
				if (ExplorerSetting.eINSTANCE.getProjectConfiguration(nature) != null) {
					return nature;
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The files a resource delta adds, removes or changes
	 */
	protected Collection<IResource> changedFiles(IResourceDelta delta) {
		final Collection<IResource> files = new ArrayList<IResource>();
		if (delta == null) {
			return files;
		}
		try {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta child) {
					if (child.getResource().getType() == IResource.FILE) {
						files.add(child.getResource());
					}
					return true;
				}
			});
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * Refresh the projects using the changed files, and the shown projects.
	 * 
	 * @param resources
	 *            the changed files
	 */
	protected void workspaceChanged(Collection<IResource> resources) {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		updateProjectHolders();
		for (ProjectManager holder : getProjectHolders()) {
			if (holder.useResources(resources)) {
				holder.refresh(false, null);
			}
		}
		// merge keeps the nodes already shown, so their expansion stays, and tells of added
		// projects; a project no longer shown is told by the count
		Node[] shown = (Node[]) viewer.getInput();
		Node[] input = NodeHelper.merge(shown, getProjectHolders());
		if (input == null && shown.length != projectHolders.size()) {
			input = NodeHelper.toInput(getProjectHolders());
		}
		if (input != null) {
			viewer.setInput(input);
		} else {
			viewer.refresh();
		}
	}

	/**
	 * Stop following the workspace's resource changes.
	 */
	public void stopWorkspaceListening() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(workspaceListener);
	}

	/**
	 * Follow the workspace's resource changes: after each one, the projects using the changed
	 * files are refreshed.
	 */
	public void startWorkspaceListening() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(workspaceListener,
				IResourceChangeEvent.POST_CHANGE);
	}

	/**
	 * Get the tree viewer.
	 * 
	 * @return the viewer
	 */
	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Get the project managers of the shown projects.
	 * 
	 * @return the project managers
	 */
	public ProjectManager[] getProjectHolders() {
		return projectHolders.values().toArray(new ProjectManager[projectHolders.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		stopWorkspaceListening();
		super.dispose();
	}

	/**
	 * The nodes of the project nodes; a project whose resource is gone is left out.
	 */
	protected static class NodeContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object inputElement) {
			return NodeHelper.toExisting((Object[]) inputElement);
		}

		public Object[] getChildren(Object parentElement) {
			// Reading the children makes the node's agent load them when they are desynchronized.
			return ((Node) parentElement).getChildren().toArray();
		}

		public Object getParent(Object element) {
			return ((Node) element).getParent();
		}

		public boolean hasChildren(Object element) {
			return !((Node) element).getChildren().isEmpty();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * A node's agent gives its name, image and, as the tool tip, its description.
	 */
	protected static class NodeLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			return ((Node) element).getAgent().getName();
		}

		public Image getImage(Object element) {
			return ((Node) element).getAgent().getImage();
		}

		public String getToolTipText(Object element) {
			return ((Node) element).getAgent().getDescription();
		}
	}
}
