/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager taken from the given
 * view's context; each method does nothing if that service is unavailable.
 */
package com.sk.weichat.util.mysp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	/**
	 * 显示软键盘
	 * @param view <EditText>
	 */
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view takes focus first so that the keyboard is shown for it.
			view.requestFocus();
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view <EditText>
	 */
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The window token ties the request to the window holding the view, so the view should
			// be attached when this is called.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * 显示或隐藏键盘
	 * 
	 * @param view <EditTextView>
	 */
	public static void toggleSoftInput(View view){
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0,0);
		}
	}

}
