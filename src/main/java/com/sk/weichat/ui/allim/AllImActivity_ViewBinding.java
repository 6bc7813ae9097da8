/*
 * Binds an AllImActivity's view fields to views found under a root view and sends clicks on the
 * back-voice image to the activity's onClick. unbind then clears every field and that listener.
 * The one-argument constructor uses the window's decor view as the root. Each lookup throws if the
 * id is missing or the view has the wrong type. unbind works once; a second call throws.
 */
package com.sk.weichat.ui.allim;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chrischen.waveview.WaveView;
import com.sk.weichat.R;
import com.sk.weichat.util.bowenbutton.HorVoiceView;
import com.sk.weichat.util.bowenbutton.RecorderButton;

public class AllImActivity_ViewBinding implements Unbinder {
    private AllImActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's own field has been nulled.
     */
    private View backvoiceImgView;

    public AllImActivity_ViewBinding(AllImActivity target) {
        // Searching the decor view only finds these ids once the activity's content view has been
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public AllImActivity_ViewBinding(final AllImActivity target, View source) {
        this.target = target;

        View view;
        target.voiceImg = Utils.findRequiredViewAsType(source, R.id.voiceImg, "field 'voiceImg'", CheckBox.class);
        target.voiceTimeImg = Utils.findRequiredViewAsType(source, R.id.voiceTimeImg, "field 'voiceTimeImg'", CheckBox.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.BackvoiceImg, "field 'BackvoiceImg' and method 'onClick'");
        target.BackvoiceImg = Utils.castView(view, R.id.BackvoiceImg, "field 'BackvoiceImg'", ImageView.class);
        backvoiceImgView = view;
        // The debouncing listener filters out rapid repeat clicks before forwarding the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.btn_record = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btn_record'", RecorderButton.class);
        target.hv_voice = Utils.findRequiredViewAsType(source, R.id.hv_voice, "field 'hv_voice'", HorVoiceView.class);
        target.mWave1 = Utils.findRequiredViewAsType(source, R.id.wave1, "field 'mWave1'", ImageView.class);
        target.mWave2 = Utils.findRequiredViewAsType(source, R.id.wave2, "field 'mWave2'", ImageView.class);
        target.mWave3 = Utils.findRequiredViewAsType(source, R.id.wave3, "field 'mWave3'", ImageView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
        target.showLay = Utils.findRequiredViewAsType(source, R.id.showLay, "field 'showLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AllImActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the check above.
        this.target = null;

        target.voiceImg = null;
        target.voiceTimeImg = null;
        target.BackvoiceImg = null;
        target.btn_record = null;
        target.hv_voice = null;
        target.mWave1 = null;
        target.mWave2 = null;
        target.mWave3 = null;
        target.waveView = null;
        target.showLay = null;

        // Removing the listener stops the view from keeping a reference to the activity.
        backvoiceImgView.setOnClickListener(null);
        backvoiceImgView = null;
    }
}
