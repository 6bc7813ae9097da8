/*
 * Takes a keyword from etKeyword and, on tvSearch, opens SearchPublicNumberResultActivity with it
 * as "key_word"; a blank keyword shows a prompt instead.
 */
package com.sk.weichat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.contacts.SearchPublicNumberResultActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * The contacts page of public accounts: finds them by name.
 */
public class PublicNumberFragment extends EasyFragment {
    private EditText etKeyword;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_public_number;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        etKeyword = findViewById(R.id.etKeyword);
        appendClick(findViewById(R.id.tvSearch));
    }

    /**
     * tvSearch is the only view registered through appendClick here, so any click is treated as a
     * search.
     */
    @Override
    public void onClick(View v) {
        // Trimmed so that a keyword of only spaces is rejected as empty.
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_keyword);
        } else {
            startActivity(new Intent(getActivity(), SearchPublicNumberResultActivity.class).putExtra("key_word", keyword));
        }
    }
}
