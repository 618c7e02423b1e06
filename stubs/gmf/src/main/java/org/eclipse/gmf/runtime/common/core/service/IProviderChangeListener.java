/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener (GMF's runtime is not
 * served): a listener a provider takes; the modeling plug-in's provider never notifies one.
 */
package org.eclipse.gmf.runtime.common.core.service;

public interface IProviderChangeListener {
}
