/*
 * Shows a list of live rooms, one row "name · nickName" per room, fetched once when the fragment's
 * activity is created. The labelId argument picks the endpoint: "noId" goes to FOCUS_LIVE_LIST and
 * any other value to GET_LIVE_ROOM_LIST, and in both cases it is also sent as typeId. The response
 * data is a JSON array string parsed into the rooms list that backs the adapter; while that list
 * is empty the list view shows tvEmpty.
 */
package com.sk.weichat.ui.live.livelist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The live rooms of one label, or, for "noId", those of the users the viewer follows.
 */
public class LiveFragment extends EasyFragment {
    /**
     * Backing list of the ArrayAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private final List<String> rooms = new ArrayList<>();

    /**
     * Builds a new fragment carrying only labelId; the position argument is not stored. As an
     * instance method it must be called on an existing LiveFragment.
     */
    public Fragment newInstance(String position, String labelId) {
        Bundle args = new Bundle();
        args.putString("labelId", labelId);
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        ListView lvRooms = findViewById(R.id.lvRooms);
        lvRooms.setEmptyView(findViewById(R.id.tvEmpty));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rooms);
        lvRooms.setAdapter(adapter);
        // Needs arguments set as newInstance does; without them getArguments() returns null and
        // this line throws.
        String labelId = getArguments().getString("labelId");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("typeId", labelId);
        HttpUtils.get().url("noId".equals(labelId) ? coreManager.getConfig().FOCUS_LIVE_LIST : coreManager.getConfig().GET_LIVE_ROOM_LIST)
                .params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // A null data string leaves the list as it was.
                if (result.getData() == null) {
                    return;
                }
                try {
                    // The array is parsed before the list is cleared, so a data string that is not
                    // a JSON array keeps the old rows.
                    JSONArray array = new JSONArray(result.getData());
                    rooms.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // optString gives an empty string for a missing key, so a room without
                        // nickName shows as "name · ".
                        rooms.add(array.getJSONObject(i).optString("name") + " · " + array.getJSONObject(i).optString("nickName"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored; the list keeps its rows, or the empty view if nothing
            // was loaded.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
