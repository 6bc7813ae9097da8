/*
 * Shows a single-line input dialog built on the dialog_single_input layout. Every constructor sets
 * RID and mActivity, calls initView to find the title, input and confirm button and wire the
 * confirm click, and then may fill the views through one of the private setup methods. On confirm,
 * mDialog is dismissed and the input view itself is passed to mOnClickListener, so callers read
 * the text from that view or through getContent. Public setters change the same views after
 * construction.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.dialog.base.BaseDialog;
import com.sk.weichat.view.ClearEditText;

public class ChangeNickDialog extends BaseDialog {
    private TextView mTitleTv;
    private ClearEditText mContentET;
    private Button mCommitBtn;
    private View.OnClickListener mOnClickListener;

    /**
     * With no listener, confirming only dismisses the dialog until setSureClick supplies one.
     */
    public ChangeNickDialog(Activity mActivity) {
        // RID and mActivity are assigned before initView, which begins with the inherited setup
        // and then reads mView.
        RID = R.layout.dialog_single_input;
        this.mActivity = mActivity;
        initView();
    }

    public ChangeNickDialog(Activity mActivity, View.OnClickListener mOnClickListener) {
        RID = R.layout.dialog_single_input;
        this.mActivity = mActivity;
        initView();
        // The listener is assigned after initView(); the commit click handler set up there reads
        // it when the button is clicked.
        this.mOnClickListener = mOnClickListener;
    }

    public ChangeNickDialog(Activity mActivity, String title, String content
            , int maxCount, int maxWidth, View.OnClickListener mOnClickListener) {
        RID = R.layout.dialog_single_input;
        this.mActivity = mActivity;
        initView();
        // Called after initView so the given title and text replace the defaults set there;
        // content must not be null because its length is read.
        setView(title, content, maxCount, maxWidth);
        this.mOnClickListener = mOnClickListener;
    }

    public ChangeNickDialog(Activity mActivity, String title, String hint, View.OnClickListener mOnClickListener) {
        RID = R.layout.dialog_single_input;
        this.mActivity = mActivity;
        initView();
        // Replaces the default title and hint set in initView with the given values.
        setPwdView(title, hint);
        this.mOnClickListener = mOnClickListener;
    }

    public ChangeNickDialog(Activity mActivity, String title, String hint, String content
            , int maxCount, int maxWidth, InputFilter[] filters, View.OnClickListener mOnClickListener) {
        RID = R.layout.dialog_single_input;
        this.mActivity = mActivity;
        initView();
        setView(title, hint, content, maxCount, maxWidth, filters);
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        super.initView();
        mTitleTv = (TextView) mView.findViewById(R.id.title);
        mContentET = (ClearEditText) mView.findViewById(R.id.content);
        mCommitBtn = (Button) mView.findViewById(R.id.sure_btn);
        mCommitBtn.setBackgroundResource(R.drawable.otc_btn_shape);
        // These are defaults; constructors that call a setup method afterwards overwrite the title
        // and hint.
        mTitleTv.setText(InternationalizationHelper.getString("JXNewRoomVC_CreatRoom"));
        mContentET.setHint("请输入昵称");
        mCommitBtn.setText(InternationalizationHelper.getString("JX_Confirm"));
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the ClearEditText as its View argument, so a caller can
                // cast it to read what was typed; the listener is read at click time, so a later
                // setSureClick still takes effect.
                mDialog.dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mContentET);
                }
            }
        });
    }

    private void setView(String title, String content
            , int maxCount, int maxWidth) {
        mTitleTv.setText(title);
        mContentET.setText(content);
        // Places the cursor after the preset text, for example at index 4 for "abcd".
        mContentET.setSelection(content.length());
        // Replaces any existing filters with just the two DialogHelper filters.
        mContentET.setFilters(new InputFilter[]{DialogHelper.mExpressionFilter,
                DialogHelper.mChineseEnglishNumberFilter});
    }

    private void setView(String title, String hint, String content,
                         int maxCount, int maxWidth, InputFilter[] filters) {
        mTitleTv.setText(title);
        // Non-empty content is shown as text, while null or "" leaves the field empty with the
        // hint shown instead.
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            mContentET.setText(content);
        } else {
            mContentET.setHint(hint);
        }
        // The caller's array replaces all current filters on the field.
        mContentET.setFilters(filters);
    }

    private void setPwdView(String title, String hint) {
        mTitleTv.setText(title);
        // Switches the field to the URI text variation for this variant.
        mContentET.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        mContentET.setMaxWidth(6);
        mContentET.setHint(hint);
    }

    public View getmView() {
        return mView;
    }

    public void setSureClick(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setHint(String hint) {
        mContentET.setHint(hint);
    }

    public void setLines(int lines) {
        mContentET.setLines(lines);
    }

    public void setMaxLines(int line) {
        mContentET.setMaxLines(line);
    }

    public void setFilters(InputFilter[] filters) {
        mContentET.setFilters(filters);
    }

    /**
     * Returns whatever is currently in the field, which may be empty.
     */
    public String getContent() {
        return mContentET.getText().toString();
    }
}
