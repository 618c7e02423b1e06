/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.common.core.service.IOperation (GMF's runtime is not served):
 * an operation a service offers to its providers; the modeling plug-in only tests its type.
 */
package org.eclipse.gmf.runtime.common.core.service;

public interface IOperation {
}
