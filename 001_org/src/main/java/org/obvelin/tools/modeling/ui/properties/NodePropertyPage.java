/*
 * Builds a read-only, two-column property page for an explorer node, with one label and one value
 * per row. If the node adapts to an EModelElement, it shows a model type, the element's URI
 * fragment as its ID, the qualified EClass name and the file location. Otherwise it shows a folder
 * type, the agent's name and, when present, its description. A separator spanning both columns
 * closes the page.
 */
package org.obvelin.tools.modeling.ui.properties;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;
import org.obvelin.tools.modeling.emf.EcoreHelper;
import org.obvelin.tools.modeling.explorer.Node;

/**
 * Property page for model nodes.
 */
public class NodePropertyPage
    extends PropertyPage
    implements IWorkbenchPropertyPage {
  /**
   * Constructor.
   */
  public NodePropertyPage() {
    super();
  }

  /**
   * Create the contents for the given node: either a model element or a folder
   * node.
   */
  protected Control createContents(Composite parent) {
    // The cast assumes the page is only registered for Node elements.
    Node node = (Node) getElement();
    Composite root = new Composite(parent, SWT.NONE);
    root.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    GridLayout gridLayout = new GridLayout();
    // Two columns pair each label with its value text on one row.
    gridLayout.numColumns = 2;
    root.setLayout(gridLayout);
    // The adapter picks the branch: non-null means a model element, null means a folder node.
    EModelElement modelElement = (EModelElement) node.getAdapter(EModelElement.class);
    if (modelElement != null) {
      Label label = new Label(root, SWT.NONE);
      label.setText("Type:");
      Text text = new Text(root, SWT.READ_ONLY);
      text.setText("model");
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      label = new Label(root, SWT.NONE);
      label.setText("ID:");
      text = new Text(root, SWT.READ_ONLY);
      // The URI fragment locates the element within its resource, e.g. "file.ecore#//Foo" yields
      // "//Foo".
      text.setText(EcoreUtil.getURI(modelElement).fragment());
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      label = new Label(root, SWT.NONE);
      label.setText("Type:");
      text = new Text(root, SWT.READ_ONLY);
      text.setText(EcoreHelper.getQualifiedName(modelElement.eClass()));
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      label = new Label(root, SWT.NONE);
      label.setText("File:");
      text = new Text(root, SWT.READ_ONLY);
      // Maps the EMF resource to its workspace resource and shows that resource's file system
      // location.
      text.setText(EcoreHelper.getIResource(modelElement.eResource()).getLocation().toString());
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    else {
      Label label = new Label(root, SWT.NONE);
      label.setText("Type:");
      Text text = new Text(root, SWT.READ_ONLY);
      text.setText("folder");
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      label = new Label(root, SWT.NONE);
      label.setText("Name:");
      text = new Text(root, SWT.READ_ONLY);
      text.setText(node.getAgent().getName());
      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      String description = node.getAgent().getDescription();
      // The description row is added only when the agent supplies one.
      if (description != null) {
        label = new Label(root, SWT.NONE);
        label.setText("Description:");
        // MULTI keeps line breaks in the description visible.
        text = new Text(root, SWT.READ_ONLY | SWT.MULTI);
        text.setText(description);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      }
    }
    Label separator = new Label(root, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData separatorGridData = new GridData(GridData.FILL_HORIZONTAL);
    // A span of 2 stretches the separator across both columns instead of one cell.
    separatorGridData.horizontalSpan = 2;
    separator.setLayoutData(separatorGridData);
    return root;
  }
}
