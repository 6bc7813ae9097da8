/*
 * Named node of a Tree; subclasses supply their JSON member text and their parcelling.
 */
package pl.polidea.apphance.common;

import android.os.Parcelable;

abstract class TreeItem implements Parcelable {

	protected String name = null;

	public String getName() {
		return name;
	}

	public TreeItem(String name) {
		this.name = name;
	}

	protected TreeItem() {
	}

	public abstract String toJSON();
}
