/*
 * Stores a tree of named items in which branches hold child lists and values hold any object,
 * addressed by paths such as "a/b" split on "/". setValue builds missing branches through
 * ensurePath, while getValue walks them read-only. attachTree grafts another tree's items under a
 * path. The tree can be read from JSON, exported as a flat path-to-value map or as JSON text, and
 * parcelled as its item list.
 */
package pl.polidea.apphance.common;

import android.os.Parcel;
import android.util.Pair;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tree implements Parcelable {

	/**
	 * Top-level items in insertion order; attachTree can add items with duplicate names, and
	 * lookups then see the first one.
	 */
	private final List<TreeItem> currItems = new ArrayList<TreeItem>();

	public static final String PATH_SEPARATOR = "/";

	public Tree() {
		super();
	}

	public Tree(Parcel p) {
		super();
		readFromParcel(p);
	}

	public List<TreeItem> getItems() {
		return currItems;
	}

	/**
	 * Nested objects become branches via attachTree, and other values, arrays included, are stored
	 * as they are. A key containing "/" is read as a path and lands in nested branches. Any
	 * JSONException makes the whole call return null.
	 */
	public static Tree fromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Tree tree = new Tree();
		try {
			final JSONArray names = o.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String key = names.getString(i);
					Object val = o.get(key);
					if (val instanceof JSONObject) {
						tree.attachTree(key, fromJSONObject((JSONObject) val));
					} else {
						tree.setValue(key, val);
					}
				}
			}
		} catch (JSONException ex) {
			return null;
		}
		return tree;
	}

	public static Tree fromJSON(String json) {
		try {
			return fromJSONObject(new JSONObject(json));
		} catch (JSONException ex) {
			return null;
		}
	}

	private TreeItem findItem(List<TreeItem> items, String name) {
		if (items == null) {
			throw new IllegalArgumentException();
		}
		for (TreeItem i : items) {
			if (i.getName().equals(name)) {
				return i;
			}
		}
		return null;
	}

	private TreeBranch ensurePath(String path) {
		// String.split drops trailing empty parts, so "/" gives no elements and a null result,
		// while "" gives one element and a branch named "".
		final String[] elems = path.split("/");
		return ensurePath(elems);
	}

	/**
	 * Walks or creates one branch per element; a value item in the way is replaced in place by a
	 * new branch. Returns null for an empty array.
	 */
	private TreeBranch ensurePath(String[] elems) {
		List<TreeItem> items = getItems();
		TreeBranch b = null;
		int elemIndex = 0;
		while (elemIndex < elems.length && items != null) {
			// find subitem
			TreeItem item = findItem(items, elems[elemIndex]);

			// Replacing rather than appending keeps a single item under each name.
			if (item == null || !(item instanceof TreeBranch)) {
				TreeItem old = item;
				item = new TreeBranch(elems[elemIndex]);
				if (old == null) {
					items.add(item);
				} else {
					items.set(items.indexOf(old), item);
				}
			}
			b = (TreeBranch) item;
			items = b.getItems();
			elemIndex++;
		}
		return b;
	}

	public Object getValue(String path) {
		if (path.length() == 0) {
			return null;
		}

		final String[] elems = path.split("/");
		if (elems.length == 0) {
			return null;
		}

		int elemIndex = 0;
		List<TreeItem> items = getItems();
		// Walks each element but the last through branches, and a missing or non-branch step ends
		// the walk with null. After setValue("a/b", 1), getValue("a/b") is 1 but getValue("a") is
		// null, because a is a branch.
		while (elemIndex + 1 < elems.length && items != null
				&& !items.isEmpty()) {
			TreeItem item = findItem(items, elems[elemIndex]);
			if (item != null && item instanceof TreeBranch) {
				items = ((TreeBranch) item).getItems();
			} else {
				items = null;
			}
			elemIndex++;
		}
		if (items != null) {
			TreeItem item = findItem(items, elems[elems.length - 1]);
			if (item != null && item instanceof TreeValue) {
				return ((TreeValue) item).getValue();
			}
		}
		return null;
	}

	public void setValue(String path, Object value) {
		if (path.length() == 0) {
			throw new IllegalArgumentException("Empty path.");
		}

		final String[] elems = path.split("/");
		if (elems.length == 0) {
			throw new IllegalArgumentException("Invalid path.");
		}

		List<TreeItem> items;
		// All but the last element name the parent, which ensurePath creates or reuses, replacing
		// any value in the way. setValue("a/b", 1) when a holds a value turns a into a branch
		// holding b.
		if (elems.length > 1) {
			String[] elems2 = new String[elems.length - 1];
			for (int i = 0; i < elems2.length; i++) {
				elems2[i] = elems[i];
			}

			TreeBranch b = ensurePath(elems2);
			items = b.getItems();
		} else {
			items = getItems();
		}

		if (items != null) {
			String itemName = elems[elems.length - 1];
			TreeItem item = findItem(items, itemName);
			// An existing value is overwritten in place and keeps its position; a branch with that
			// name is rejected with an exception.
			if (item != null) {
				if (!(item instanceof TreeValue)) {
					throw new IllegalArgumentException(
							"Path leads to branch instead of value.");
				}
				((TreeValue) item).value = value;
			} else {
				item = new TreeValue(itemName, value);
				items.add(item);
			}
		}
	}

	public void attachTree(String path, Tree t) {
		TreeBranch b = ensurePath(path);

		// ensurePath returns null only when the path yields no elements, as "/" does, and the
		// items then go to the root. The same item objects are added, so both trees share them.
		List<TreeItem> mildItems = b != null ? b.getItems() : getItems();

		mildItems.addAll(t.getItems());
	}

	public Map<String, Object> toFlat() {
		Map<String, Object> ret = new HashMap<String, Object>();
		Stack<Pair<String, TreeItem>> toCheck = new Stack<Pair<String, TreeItem>>();

		for (TreeItem item : currItems) {
			toCheck.push(Pair.create(item.getName(), item));
		}
		// Depth-first via a stack. Only values become entries, keyed by their slash-joined path,
		// so empty branches leave no trace. For example, {a:{b:1}, c:2} gives {"a/b": 1, "c": 2}.
		while (!toCheck.empty()) {
			Pair<String, TreeItem> item = toCheck.pop();

			if (item.second instanceof TreeValue) {

				ret.put(item.first, ((TreeValue) item.second).getValue());

			} else {
				for (TreeItem subItem : ((TreeBranch) item.second).getItems()) {
					String path = item.first + "/" + subItem.getName();

					toCheck.push(Pair.create(path, subItem));
				}
			}
		}
		return ret;
	}

	public String toJSON() {
		StringBuilder ret = new StringBuilder("{");
		for (int i = 0; i < currItems.size(); i++) {
			ret.append(currItems.get(i).toJSON());
			if (i + 1 < currItems.size()) {
				ret.append(",");
			}
			ret.append("\n");
		}
		ret.append("}");
		return ret.toString();
	}

	@Override
	public String toString() {
		return toJSON();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Items are written as one list of Parcelables; readFromParcel appends them back into the
		// empty list using TreeItem's class loader.
		dest.writeList(currItems);
	}

	public void readFromParcel(Parcel p) {
		p.readList(currItems, TreeItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<Tree> CREATOR = new Parcelable.Creator<Tree>() {
		@Override
		public Tree[] newArray(int size) {
			return new Tree[size];
		}

		@Override
		public Tree createFromParcel(Parcel source) {
			return new Tree(source);
		}
	};

}
