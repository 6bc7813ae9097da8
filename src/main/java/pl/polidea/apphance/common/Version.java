/*
 * Holds a version as a number and a name, which toTree exports under the keys "number" and "name".
 * The Parcelable methods write and read the number before the name.
 */
package pl.polidea.apphance.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {

	/**
	 * These stay at 0 and null unless set by the two-argument constructor or by a parcel.
	 */
	private int number = 0;
	private String name = null;

	public Version() {
		super();
	}

	public Version(Parcel p) {
		super();
		readFromParcel(p);
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public Tree toTree() {
		Tree t = new Tree();
		t.setValue("number", number);
		t.setValue("name", name);
		return t;
	}

	public Version(int number, String name) {
		super();
		this.number = number;
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel: number first, then name.
		dest.writeInt(number);
		dest.writeString(name);
	}

	public void readFromParcel(Parcel p) {
		number = p.readInt();
		name = p.readString();
	}

	public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
		@Override
		public Version[] newArray(int size) {
			return new Version[size];
		}

		@Override
		public Version createFromParcel(Parcel source) {
			return new Version(source);
		}
	};
}
