package org.obvelin.tools.register.ui.comparation.ddrddr;

/**
 * Holds the items a CompareEditor shows, one per row below the header, and tells the value
 * renderer whether the two values of an item match.
 */
public class CompareTableModel implements IComparationResultProvider {

	private Item[] items = new Item[0];

	public Item[] getItems() {
		return items;
	}

	/**
	 * Keeps the given array as it is; nothing is copied.
	 */
	public void setItems(Item[] items) {
		this.items = items;
	}

	public boolean isSame(int i) {
		return items[i].isSame();
	}
}
