/*
 * Inner node of a Tree: a name plus an ordered child list, which Tree edits directly through
 * getItems. It renders as a JSON member "name": {…} with comma-separated children. It parcels its
 * name before its child list, and readFromParcel reads them back in that order.
 */
package pl.polidea.apphance.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class TreeBranch extends TreeItem {

	private final List<TreeItem> items = new ArrayList<TreeItem>();

	public TreeBranch(String name) {
		super(name);
	}

	public TreeBranch() {
		super();
	}

	/**
	 * Adds the given item objects themselves, not copies.
	 */
	public TreeBranch(String name, Collection<TreeItem> items) {
		super(name);
		this.items.addAll(items);
	}

	public TreeBranch(Parcel p) {
		super();
		readFromParcel(p);
	}

	public List<TreeItem> getItems() {
		return items;
	}

	@Override
	public String toJSON() {
		StringBuilder ret = new StringBuilder();
		ret.append("\"" + name + "\": ");
		ret.append("{\n");
		for (int i = 0; i < items.size(); i++) {
			ret.append(items.get(i).toJSON());
			if (i + 1 < items.size()) {
				ret.append(",");
			}
			ret.append("\n");
		}
		ret.append("}");
		return ret.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name must precede the list to match readFromParcel.
		dest.writeString(name);
		dest.writeList(items);
	}

	public void readFromParcel(Parcel p) {
		name = p.readString();
		p.readList(items, TreeItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<TreeBranch> CREATOR = new Parcelable.Creator<TreeBranch>() {
		@Override
		public TreeBranch[] newArray(int size) {
			return new TreeBranch[size];
		}

		@Override
		public TreeBranch createFromParcel(Parcel source) {
			return new TreeBranch(source);
		}
	};
}
