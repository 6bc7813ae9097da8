/*
 * Leaf of a Tree holding a name and any object. The object is rendered by type: null, escaped
 * string, list from an array or collection, nested Tree JSON, or toString for anything else.
 */
package pl.polidea.apphance.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class TreeValue extends TreeItem {

	/**
	 * Package-visible so Tree.setValue can overwrite it in place.
	 */
	Object value = null;

	public TreeValue(Parcel p) {
		super();
		readFromParcel(p);
	}

	public Object getValue() {
		return this.value;
	}

	@Override
	public String toJSON() {
		String ret = "\"" + name + "\": ";
		ret += valueToJSON(value);
		return ret;
	}

	/**
	 * Strings escape backslashes, quotes, newlines, carriage returns and tabs.
	 */
	private String valueToJSON(Object o) {
		// Java null becomes the JSON literal null; numbers and booleans fall to the last branch,
		// whose toString gives forms such as 42 or true.
		if (o == null) {
			return "null";
		} else if (o instanceof String) {
			return "\""
					+ o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
							.replace("\r", "\\r").replace("\t", "\\t")
					+ "\"";
		} else if (o.getClass().isArray() || o instanceof Collection<?>) {
			Collection<Object> jsonCollection;
			// Arrays are read reflectively so that primitive arrays such as int[] work too.
			if (o.getClass().isArray()) {
				jsonCollection = new ArrayList<Object>();
				for (int i = 0; i < Array.getLength(o); i++) {
					jsonCollection.add(Array.get(o, i));
				}
			} else {
				@SuppressWarnings("unchecked")
				Collection<Object> oo = (Collection<Object>) o;
				jsonCollection = oo;
			}
			StringBuilder ret = new StringBuilder("[\n");
			Iterator<Object> it = jsonCollection.iterator();
			// Elements are rendered recursively, so nested arrays and collections work; new
			// int[]{1, 2} becomes "[", "1,", "2", "]" on separate lines.
			for (int i = 0; i < jsonCollection.size(); i++) {
				ret.append(valueToJSON(it.next()));
				if (i + 1 < jsonCollection.size()) {
					ret.append(",");
				}
				ret.append("\n");
			}
			ret.append("]");
			return ret.toString();
		} else if (o instanceof Tree) {
			Tree t = (Tree) o;
			return t.toJSON();
		} else {
			// String representation
			return o.toString();
		}
	}

	public TreeValue(String name, Object value) {
		super(name);
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeValue handles only the types Parcel supports, so the value must be one of
		// them; readFromParcel reads the name, then the value.
		dest.writeString(name);
		dest.writeValue(value);
	}

	public void readFromParcel(Parcel p) {
		name = p.readString();
		value = p.readValue(TreeValue.class.getClassLoader());
	}

	public static final Parcelable.Creator<TreeValue> CREATOR = new Parcelable.Creator<TreeValue>() {
		@Override
		public TreeValue[] newArray(int size) {
			return new TreeValue[size];
		}

		@Override
		public TreeValue createFromParcel(Parcel source) {
			return new TreeValue(source);
		}
	};
}
