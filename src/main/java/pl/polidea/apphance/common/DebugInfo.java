/*
 * Captures where an error happened (source file, line, and class-qualified method) plus a
 * multi-line stack trace text. It can be built from a raw string, a frame array or a Throwable
 * chain. The location comes from the top frame, and the text lists each frame as "Class.method
 * (File:line)". toTree exports the four fields as a Tree, and the Parcelable methods carry them
 * across Android parcels in one fixed field order.
 */
package pl.polidea.apphance.common;

import android.os.Parcel;
import android.os.Parcelable;

public class DebugInfo implements Parcelable {

	private String stacktrace = "";
	private String file = "";
	private int line = 0;
	private String function = "";

	public DebugInfo() {
		super();
	}

	public DebugInfo(Parcel p) {
		super();
		readFromParcel(p);
	}

	public DebugInfo(String file) {
		super();
		this.file = file;
	}

	public DebugInfo(String file, int line) {
		super();
		this.file = file;
		this.line = line;
	}

	public DebugInfo(String file, int line, String function) {
		super();
		this.file = file;
		this.line = line;
		this.function = function;
	}

	public String getStacktrace() {
		return stacktrace;
	}

	public String getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	public String getFunction() {
		return function;
	}

	public Tree toTree() {
		Tree t = new Tree();
		t.setValue("stacktrace", stacktrace);
		t.setValue("file", file);
		t.setValue("line", line);
		t.setValue("function", function);
		return t;
	}

	public DebugInfo(String file, int line, String function, String stacktrace) {
		super();
		this.file = file;
		this.line = line;
		this.function = function;
		this.stacktrace = stacktrace;
	};

	/**
	 * Keeps only the text; file, function and line stay at their empty defaults.
	 */
	public static DebugInfo fromStacktrace(String stacktrace) {
		DebugInfo ret = new DebugInfo();
		ret.stacktrace = stacktrace;
		return ret;
	}

	public static DebugInfo fromStacktrace(StackTraceElement[] stacktrace) {
		if (stacktrace == null) {
			return null;
		}
		// An empty frame array still yields an object, with "(empty)" as its trace text and no
		// location.
		if (stacktrace.length == 0) {
			return fromStacktrace("(empty)");
		}

		StackTraceElement stacktraceTopElement = stacktrace[0];
		String file = stacktraceTopElement.getFileName();
		int line = stacktraceTopElement.getLineNumber();
		String function = stacktraceTopElement.getClassName() + "."
				+ stacktraceTopElement.getMethodName();

		return new DebugInfo(file, line, function,
				stacktraceToString(stacktrace));
	}

	public static DebugInfo fromThrowable(Throwable t) {
		String file, function;
		int line;
		{
			// Expects t to carry at least one frame; the location always comes from the outermost
			// throwable, not from its root cause.
			StackTraceElement stacktraceTopElement = t.getStackTrace()[0];
			file = stacktraceTopElement.getFileName();
			line = stacktraceTopElement.getLineNumber();
			function = stacktraceTopElement.getClassName() + "."
					+ stacktraceTopElement.getMethodName();
		}

		StringBuilder stacktrace = new StringBuilder();
		// Each throwable's frames are followed by a "--- caused by Name (message)" line and then
		// the cause's frames, until getCause returns null.
		while (t != null) {
			stacktrace.append(stacktraceToString(t.getStackTrace()));
			if (t.getCause() != null) {
				Throwable cause = t.getCause();
				stacktrace.append("--- caused by " + cause.getClass().getName()
						+ " (" + cause.getMessage() + ")\n");
			}
			t = t.getCause();
		}

		return new DebugInfo(file, line, function, stacktrace.toString());
	}

	private static String stacktraceToString(StackTraceElement[] stacktrace) {
		if (stacktrace == null) {
			return null;
		}
		StringBuilder ret = new StringBuilder();
		// Writes one line per frame, e.g. "a.B.run (B.java:12)" followed by a newline; an empty
		// array gives an empty string.
		for (StackTraceElement element : stacktrace) {
			ret.append(element.getClassName() + "." + element.getMethodName());
			ret.append(" (" + element.getFileName() + ":"
					+ element.getLineNumber() + ")");
			ret.append("\n");
		}
		return ret.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel reads in this same order (stacktrace, file, line, function); changing one
		// side alone scrambles the fields.
		dest.writeString(stacktrace);
		dest.writeString(file);
		dest.writeInt(line);
		dest.writeString(function);
	}

	public void readFromParcel(Parcel p) {
		stacktrace = p.readString();
		file = p.readString();
		line = p.readInt();
		function = p.readString();
	}

	public static final Parcelable.Creator<DebugInfo> CREATOR = new Parcelable.Creator<DebugInfo>() {
		@Override
		public DebugInfo[] newArray(int size) {
			return new DebugInfo[size];
		}

		@Override
		public DebugInfo createFromParcel(Parcel source) {
			return new DebugInfo(source);
		}
	};
}
