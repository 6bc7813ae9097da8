package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.BdLocationHelper;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;

/**
 * The map page of the nearby groups: where the user is. No map service runs here, so the page
 * gives the position itself, and the city when it is known.
 */
public class NearGroupMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BdLocationHelper location = MyApplication.getInstance().getBdLocationHelper();
        // The layout's root must be a TextView, or this cast throws.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_near_group_map, container, false);
        String city = location.getCityName();
        // Latitude and longitude fill my_position's format arguments in that order. The city goes
        // on a second line only when it is non-null.
        view.setText(getString(R.string.my_position, location.getLatitude(), location.getLongitude()) + (city == null ? "" : "\n" + city));
        return view;
    }
}
