package com.sk.weichat.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A place (extras latitude, longitude and its name userName). The map service is not there, so
 * the place shows as its name and coordinates.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView place = new TextView(this);
        place.setPadding(32, 32, 32, 32);
        // Absent coordinates show as 0.0.
        place.setText(getIntent().getStringExtra("userName") + "\n" + getIntent().getDoubleExtra("latitude", 0)
                + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(place);
    }
}
