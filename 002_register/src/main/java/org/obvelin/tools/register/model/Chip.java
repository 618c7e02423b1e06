/*
 * Models a chip as a name, a validation flag, a list of module groups, a map of identity hex
 * strings and the last search result. Module groups added through addModuleGroups get this chip
 * set as their container, and identities are checked as hex strings before they are stored.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvelin.exceptions.InvalidChipIdentityException;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

public class Chip {
	private String name;

	private boolean validation = true;

	private List<ModuleGroup> moduleGroups = new ArrayList<ModuleGroup>();

	private HashMap<String, String> identities = new HashMap<String, String>();

	private Register[] searchResult = new Register[0];

	public ModuleGroup[] getModuleGroups() {
		return moduleGroups.toArray(new ModuleGroup[moduleGroups.size()]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Builds a new map with both keys and values passed through DataHelper.toRegularHexString; if
	 * two stored keys give the same string, the one iterated later wins.
	 */
	public HashMap<String, String> getIdentities() throws InvalidHexStringException {
		HashMap<String, String> result = new HashMap<String, String>();
		for (String key : getIndentityKeys()) {
			result.put(DataHelper.toRegularHexString(key, true), DataHelper.toRegularHexString(getIndentityValue(key),true));
		}
		return result;
	}
	
	/**
	 * The key is checked first, so an invalid key throws before the value is looked at; a valid
	 * repeated key replaces its old value.
	 */
	public void putIndentity(String key, String value) throws InvalidChipIdentityException {
		boolean validHexString = DataHelper.isValidHexString(key, true);
		if(validHexString){
			validHexString = DataHelper.isValidHexString(value,true);
			if(validHexString){
				identities.put(key, value);
				return;
			} else {
				throw new InvalidChipIdentityException("Invalid Value String (hexString) '"+value+"'");
			}
		} else {
			throw new InvalidChipIdentityException("Invalid Key String (hexString) '"+key+"'");
		}
	}

	public String getIndentityValue(String key) {
		return identities.get(key);
	}

	public String[] getIndentityKeys() {
		return identities.keySet().toArray(new String[identities.keySet().size()]);
	}

	public void addModuleGroups(List<ModuleGroup> temps) {
		// Each added group is pointed back at this chip.
		moduleGroups.addAll(temps);
		for (ModuleGroup moduleGroup : temps) {
			moduleGroup.setContainer(this);
		}
	}

	public boolean isValidation() {
		return validation;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public Register[] getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(Register[] searchResult) {
		this.searchResult = searchResult;
	}
}
