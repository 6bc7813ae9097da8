package com.sk.weichat.util.CustomDialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an item of an ActionSheetDialog.
 */
public interface OnOperItemClickL {
    /**
     * The same arguments as AdapterView's item click. position indexes the sheet's itemTexts.
     */
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
