/*
 * Reports whether the item at index i holds matching values.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

public interface IComparationResultProvider {

	boolean isSame(int i);

}
