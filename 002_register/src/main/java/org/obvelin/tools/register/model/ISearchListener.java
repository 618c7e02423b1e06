/*
 * Declares callbacks for a name search, an address search, showing modules with a filter flag, and
 * listing visible register names.
 */
package org.obvelin.tools.register.model;

import java.util.List;

public interface ISearchListener {

	public void handleSearchName(String name);
	
	public void handleSearchAddress(String address);
	
	public void showSelectedModules(boolean fillter, List<Module> modules);
	
	public String[] getVisibleRegisterNames();
}
