package com.sk.weichat.util.CustomDialog;

import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, android.view.View view, int position, long id);
}
