/*
 * An EditText that blocks the paste action from the text context menu and lets the other menu
 * actions through.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;

public class Listen2PasteEditText extends AppCompatEditText {

    private static final String TAG = "Listen2PasteEditText";

    /**
     * These alias the platform menu item ids that onTextContextMenuItem receives. Only ID_PASTE is
     * compared there.
     */
    private static final int ID_CUT = android.R.id.cut;
    public static final int ID_COPY = android.R.id.copy;
    private static final int ID_PASTE = android.R.id.paste;
    private static final int ID_SELECT_ALL = android.R.id.selectAll;
    private Context mContext;

    public Listen2PasteEditText(Context context) {
        super(context);
        mContext = context;
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public interface IClipCallback {
        void onCut(Object data);

        void onCopy(Object data);

        void onPaste(Object data);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        Log.e("剪切板测试", "onTextContextMenuItem=>" + id);

        // Returning true reports the action as handled without calling super, so no clipboard text
        // is inserted. Cut, copy, select all and any other id fall through to the default handling
        // below.
        if (id == ID_PASTE) {
            Log.i("debug", "paste");
            // 拦截粘贴操作
            return true;
        }


        return super.onTextContextMenuItem(id);


    }

}
