package com.sk.weichat.ui.nearby;

import android.support.v4.app.Fragment;

/**
 * The map page of the nearby screens, which keep a field of this type.
 */
public class NearbyMapFragment extends Fragment {
}
