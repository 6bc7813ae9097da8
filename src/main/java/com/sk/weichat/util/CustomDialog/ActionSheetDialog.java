package com.sk.weichat.util.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A sheet at the bottom of the screen: an optional title, the actions, and a cancel row. It may be
 * set up after it shows; a tap on an action goes to the OnOperItemClickL.
 */
public class ActionSheetDialog extends Dialog {
    private final TextView title;
    private final ListView actions;
    private final TextView cancel;
    private int selected = -1;

    public ActionSheetDialog(Context context, final String[] items, View animateView) {
        super(context, R.style.ActionSheetDialogStyle);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        title = row(context);
        actions = new ListView(context);
        actions.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(position == selected ? context.getResources().getColor(R.color.blue) : Color.BLACK);
                return item;
            }
        });
        cancel = row(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        sheet.addView(title);
        sheet.addView(actions);
        sheet.addView(cancel);
        setContentView(sheet);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView row(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 30, 0, 30);
        return row;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSheetDialog title(String text) {
        title.setText(text);
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * Marks the action at this position as the current choice.
     */
    public ActionSheetDialog NormalSelect(int position) {
        selected = position;
        ((ArrayAdapter<?>) actions.getAdapter()).notifyDataSetChanged();
        return this;
    }

    public ActionSheetDialog isCancelShow(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The colour an action shows while pressed.
     */
    public ActionSheetDialog itemPressColor(int color) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        actions.setSelector(selector);
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        actions.setOnItemClickListener(listener::onOperItemClick);
    }
}
