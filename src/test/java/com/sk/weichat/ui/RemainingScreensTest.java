/*
 * These tests cover the screens that are left: the place search, the ad progress list, the
 * nickname input dialog and two pages whose only control is the back arrow. The place search reads
 * its candidates from the static PoiSearch.PLACES list, which each test may fill and the After
 * method always empties. The ad progress screen loads from the server of the app rule, which
 * either serves real posts and listings or, in the failing test, has an endpoint that throws.
 * RecyclerViews are given a fixed size through laidOut so their rows exist as children before they
 * are read.
 */
package com.sk.weichat.ui;

import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.ui.dialog.ChangeNickDialog;
import com.sk.weichat.ui.map.MapSrarchActivity;
import com.sk.weichat.ui.releaseActivity.ReleaseAdNextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

/**
 * The place search, the ad progress, the input dialog and the pages with only a way back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {
    @Rule
    public final AppRule rule = new AppRule();
    /**
     * The signed-in account; the ad tests publish the video as this user so the progress screen
     * lists it as mine.
     */
    private RestServer.Account me;

    @Before
    public void setUp() throws Exception {
        // The configuration must load before an account is created and its login stored, and this
        // order holds in every test here.
        rule.config();
        me = rule.user("13800000001", "pw");
        rule.storeLogin(me);
    }

    /**
     * PoiSearch.PLACES is static, so places added by one test would otherwise show up in the
     * searches of the tests that follow.
     */
    @After
    public void forgetPlaces() {
        PoiSearch.PLACES.clear();
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out. A fixed 480 × 800 size
     * gives every test the same room, which is enough for the handful of rows they read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Builds a search result with a derived address and a position, so a test can tell from the
     * returned extras which place was tapped.
     */
    private static PoiInfo place(String name, String city, double latitude, double longitude) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = name + "路1号";
        place.city = city;
        place.location = new LatLng(latitude, longitude);
        return place;
    }

    @Test
    public void theTappedPlaceOfTheSearchGoesBackWithItsPosition() throws Exception {
        // Two candidates are stored, and a search for "天" is expected to leave exactly one row,
        // the first place.
        PoiSearch.PLACES.add(place("天安门", "北京市", 39.9087, 116.3975));
        PoiSearch.PLACES.add(place("天河城", "广州市", 23.1322, 113.3226));
        MapSrarchActivity search = Robolectric.setupActivity(MapSrarchActivity.class);
        ((EditText) search.findViewById(R.id.etSearchAd)).setText("天");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView places = laidOut(search.findViewById(R.id.recy_map));
        assertEquals(1, places.getChildCount());
        assertEquals("天安门", ((TextView) places.getChildAt(0).findViewById(R.id.title)).getText().toString());
        places.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // Tapping the row finishes the search with result code 10, and its longitude is returned
        // in the "longitude" extra.
        assertEquals(10, shadowOf(search).getResultCode());
        assertEquals(116.3975, shadowOf(search).getResultIntent().getDoubleExtra("longitude", 0), 0);
    }

    @Test
    public void adProgressCountsTheExposuresOfMyVideo() throws Exception {
        // A second account is needed so that a listing by someone else than the publisher takes
        // place.
        RestServer.Account viewer = rule.user("13800000002", "pw");
        VideoPosts.publish(rule.server, me, "我的广告", "clip");
        // The ad list is fetched once by the viewer and once by the owner, and the screen is
        // expected to show a single exposure.
        VideoPosts.list(rule.server, viewer, "b/circle/ad/list");
        VideoPosts.list(rule.server, me, "b/circle/ad/list");
        TaskprogressActivity progress = Robolectric.setupActivity(TaskprogressActivity.class);
        RecyclerView ads = progress.findViewById(R.id.recy_task);
        // The list loads in the background, so its rows cannot be laid out and read until the
        // adapter holds the one ad.
        waitFor(() -> ads.getAdapter().getItemCount() == 1);
        View ad = laidOut(ads).getChildAt(0);
        assertEquals("我的广告", ((TextView) ad.findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals("已曝光1次", ((TextView) ad.findViewById(R.id.task_size)).getText().toString());
        assertEquals("总曝光次数100", ((TextView) ad.findViewById(R.id.des_tv)).getText().toString());
        // The progress bar holds the exposure count itself, 1, against the total of 100 shown in
        // des_tv.
        assertEquals(1, ((ProgressBar) ad.findViewById(R.id.progressbar_pingjun)).getProgress());
    }

    @Test
    public void adProgressSaysWhenItsListFailsToLoad() throws Exception {
        // Every request to this endpoint throws on the server side, so the screen's load fails.
        rule.server.on("b/circle/ad/user/ids", r -> {
            throw new IllegalStateException("down");
        });
        TaskprogressActivity progress = Robolectric.setupActivity(TaskprogressActivity.class);
        // A failed load has to show the network error toast, and the wait ends only once the
        // latest toast carries that text.
        waitFor(() -> progress.getString(R.string.net_exception).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInputDialogHandsTheTypedTextOn() {
        Activity host = Robolectric.setupActivity(FakeAliveActivity.class);
        View[] committed = new View[1];
        // The callback records the view it is handed, which is checked below to be the dialog's
        // text field itself.
        ChangeNickDialog dialog = new ChangeNickDialog(host, "修改昵称", "张三", 10, 100, v -> committed[0] = v);
        dialog.show();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("张三", field.getText().toString());
        field.setText("李四");
        // The button is found through getmView, the dialog's own view, and pressing it has to hand
        // on the edited text and close the dialog.
        dialog.getmView().findViewById(R.id.sure_btn).performClick();
        assertSame(field, committed[0]);
        assertEquals("李四", dialog.getContent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesWithOnlyAWayBackClose() {
        // Both pages are started with the stored login, and a tap on the title bar's left arrow
        // must finish each of them.
        FakeAliveActivity alive = Robolectric.setupActivity(FakeAliveActivity.class);
        alive.findViewById(R.id.iv_title_left).performClick();
        assertTrue(alive.isFinishing());
        ReleaseAdNextActivity ad = Robolectric.setupActivity(ReleaseAdNextActivity.class);
        ad.findViewById(R.id.iv_title_left).performClick();
        assertTrue(ad.isFinishing());
    }
}
