/*
 * Subclasses the GMF component edit policy so that shouldDeleteSemantic always reports false.
 */
package org.obvelin.gmf.delete;

public class ComponentEditPolicy extends org.eclipse.gmf.runtime.diagram.ui.editpolicies.ComponentEditPolicy {
	/**
	 * Always false
	 */
  @SuppressWarnings("unused")
  protected boolean shouldDeleteSemantic(){
	  return false;
  }
}
