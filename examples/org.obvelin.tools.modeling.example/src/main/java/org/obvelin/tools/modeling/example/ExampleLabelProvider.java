package org.obvelin.tools.modeling.example;

import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Names and images of the model elements of the example's rule (Ecore classes).
 */
public class ExampleLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ENamedElement) {
			return ((ENamedElement) element).getName();
		}
		return super.getText(element);
	}

	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
