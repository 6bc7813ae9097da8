/*
 * Runs a hold-to-talk screen: the record button's touch events go to a MainSpeakRecordController,
 * and the click handler closes the screen.
 */
package com.sk.weichat.ui.allim;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chrischen.waveview.WaveView;
import com.sk.weichat.R;
import com.sk.weichat.audio.MainSpeakRecordController;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.bowenbutton.HorVoiceView;
import com.sk.weichat.util.bowenbutton.RecorderButton;

import butterknife.ButterKnife;

/**
 * The talk screen: holding its talk button talks in the current intercom channel
 * (MainSpeakRecordController); the back image closes it. AllImActivity_ViewBinding binds the views.
 */
public class AllImActivity extends BaseActivity {
    CheckBox voiceImg;
    CheckBox voiceTimeImg;
    ImageView BackvoiceImg;
    RecorderButton btn_record;
    HorVoiceView hv_voice;
    ImageView mWave1;
    ImageView mWave2;
    ImageView mWave3;
    WaveView waveView;
    LinearLayout showLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_im);
        // Must come after setContentView, so the views exist to bind, and before the next line,
        // which would fail on a null btn_record.
        ButterKnife.bind(this);
        // Each touch on the button goes to the controller, which is given this screen, 0 and the
        // button itself.
        btn_record.setOnTouchListener(new MainSpeakRecordController(this, 0, btn_record));
    }

    /**
     * Finishes the screen for whichever view is wired to it; the view argument is not read.
     */
    public void onClick(View view) {
        finish();
    }
}
