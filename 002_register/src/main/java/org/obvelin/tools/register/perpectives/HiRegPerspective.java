/*
 * Builds the register tool's workbench layout with the editor area hidden and three view folders.
 * The register explorer goes on the left, and the register editor, memory and I2C views go on the
 * right. Description, comparison, console and file-device comparison views go in a folder below
 * the right one. createInitialLayout stores the editor area id before addViews places folders
 * relative to it.
 */
package org.obvelin.tools.register.perpectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;
import org.obvelin.tools.register.ui.views.I2CView;
import org.obvelin.tools.register.ui.views.MemoryView;
import org.obvelin.tools.register.ui.views.RegisterDescriptionView;
import org.obvelin.tools.register.ui.views.RegisterEditorView2;
import org.obvelin.tools.register.ui.views.RegisterExplorer;
import org.obvelin.tools.register.ui.views.comparation.ComparationView;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareView;

/**
 * The factory to create the HiReg perspective.
 */
public class HiRegPerspective implements IPerspectiveFactory {

	/**
	 * ScheduleManager compares this against the activated perspective's id to detect when this
	 * layout is shown.
	 */
	public static final String ID = HiRegPerspective.class.getName();

	String leftFolderId = "leftFolder";
	String rightFolderId = "rightFolder";
	String comparationFolderId = "comparationFolder";

	String editorArea;

	public void createInitialLayout(IPageLayout layout) {
		editorArea = layout.getEditorArea();

		layout.setEditorAreaVisible(false);

		addViews(layout);

	}

	private void addViews(IPageLayout layout) {
		IFolderLayout left = layout.createFolder(leftFolderId, IPageLayout.LEFT,
				0.2f, editorArea);
		left.addView(RegisterExplorer.ID);

		IFolderLayout right = layout.createFolder(rightFolderId,
				IPageLayout.RIGHT, 0.3f, editorArea);
		right.addView(RegisterEditorView2.ID);
		// The ":*" wildcard lets extra MemoryView instances, opened with any secondary id, stack
		// in this folder.
		right.addPlaceholder(MemoryView.ID + ":*");
		right.addView(MemoryView.ID);
		right.addView(I2CView.ID);

		// It is anchored to the right folder rather than the editor area, so it splits only the
		// right-hand column.
		IFolderLayout bottom = layout.createFolder("bottomFolder",
				IPageLayout.BOTTOM, 0.7f, rightFolderId);
		bottom.addView(RegisterDescriptionView.ID);
		bottom.addView(ComparationView.ID);

		bottom.addView(IConsoleConstants.ID_CONSOLE_VIEW);
		bottom.addView(FileDeviceCompareView.ID);

		// The explorer, editor and description views lose their close control, so the user cannot
		// remove them from this layout.
		layout.getViewLayout(RegisterDescriptionView.ID).setCloseable(false);
		layout.getViewLayout(RegisterExplorer.ID).setCloseable(false);
		layout.getViewLayout(RegisterEditorView2.ID).setCloseable(false);

	}
}
