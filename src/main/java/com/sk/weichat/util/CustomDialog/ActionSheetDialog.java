/*
 * Builds the sheet in code rather than from a layout. A white vertical LinearLayout holds the
 * title, a single-choice ListView and the cancel text, and it is pinned to the bottom of the
 * window at full width. The chainable setters change those views directly, so their effect shows
 * whether the dialog is visible yet or not. Item taps are passed on unchanged to the listener,
 * while the cancel row dismisses the sheet by itself.
 */
package com.sk.weichat.util.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.util.DisplayUtil;

/**
 * A sheet of choices at the bottom of the screen: a title, the items (the one chosen before is
 * marked) and a cancel row. A tap on an item goes to the OnOperItemClickL, which dismisses the
 * sheet when it is done. The setters may be called before or after show().
 */
public class ActionSheetDialog extends Dialog {
    private final TextView title;
    private final ListView items;
    private final TextView cancel;
    private OnOperItemClickL onOperItemClickL;

    public ActionSheetDialog(Context context, String[] itemTexts, View animateView) {
        super(context, R.style.ActionSheetDialogStyle);
        // 12 dp in pixels, used as padding by both the title and the cancel row; at density 2 it
        // is (int)(24 + 0.5) = 24 px.
        int padding = DisplayUtil.dip2px(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        items = new ListView(context);
        // Single-choice mode is what lets NormalSelect mark one item with the radio button of
        // simple_list_item_single_choice.
        items.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        items.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, itemTexts));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap only moves the check mark and leaves the sheet open.
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(items);
        cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        // The cancel text comes from the app's translation table under the key JX_Cencal.
        cancel.setText(InternationalizationHelper.getString("JX_Cencal"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Gravity and size are set on the window after setContentView, so the sheet sits at the
        // bottom across the full width and is as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        title.setTextSize(size);
        return this;
    }

    /**
     * Marks the item chosen before.
     */
    public ActionSheetDialog NormalSelect(int position) {
        // In single-choice mode, checking one position clears any earlier check.
        items.setItemChecked(position, true);
        return this;
    }

    public ActionSheetDialog isCancelShow(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The colour of an item while it is pressed.
     */
    public ActionSheetDialog itemPressColor(int color) {
        // A plain ColorDrawable replaces the list's whole selector.
        items.setSelector(new ColorDrawable(color));
        return this;
    }

    /**
     * Can be set or replaced at any time, since each tap reads the current listener.
     */
    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }
}
