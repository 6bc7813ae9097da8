/*
 * Exercises three ways of reaching a person or an account: the friend suggestions on
 * AddFriendsActivity, a public account search by keyword, and a user code scanned from the
 * contacts tab's menu. Each test prepares a config and a stored login through AppRule, acts on the
 * screen, and uses AppRule.next to get the activity of the given class that the screen started.
 * Results from the server are awaited with waitFor before any row is read or clicked.
 */
package com.sk.weichat.ui.contacts;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qrcode.ScannerActivity;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.ui.main.AddFriendsActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

/**
 * Finding people and public accounts, and the contacts tab's scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addFriendsSuggestsOtherUsersAndOpensTheirPage() throws Exception {
        // bob is created before the signed-in user. As the only other account, he is the single
        // suggestion awaited below.
        RestServer.Account bob = app.user("13800000002", "secret");
        app.config();
        app.storeLogin(app.user("13800000001", "secret"));
        AddFriendsActivity page = Robolectric.setupActivity(AddFriendsActivity.class);
        RecyclerView suggestions = page.findViewById(R.id.recycler);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        // Measuring and laying out the RecyclerView gives it a size, so it creates view holders.
        // Without this, findViewHolderForAdapterPosition finds no holder at position 0.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 480, 800);
        TextView name = suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nick_name_tv);
        assertEquals("13800000002", name.getText().toString());
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the suggestion opens StrangerInfoActivity with bob's id as the userId extra.
        assertEquals(bob.userId, next(page, StrangerInfoActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void aPublicAccountFoundByNameOpensItsChat() throws Exception {
        app.config();
        app.storeLogin(app.user("13800000001", "secret"));
        // The search word goes in as the key_word extra. Exactly one public account matches it,
        // and clicking row 0 opens its ChatActivity titled 88对讲.
        SearchPublicNumberResultActivity result = Robolectric.buildActivity(SearchPublicNumberResultActivity.class,
                new Intent().putExtra("key_word", "对讲")).setup().get();
        ListView list = result.pullRefreshList.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ChatActivity chat = next(result, ChatActivity.class);
        assertEquals("88对讲", ((TextView) chat.findViewById(R.id.tv_title_center)).getText().toString());
    }

    @Test
    public void aUserCodeScannedFromTheContactsTabOpensTheUsersPage() throws Exception {
        MainActivity main = app.loggedInMain("13800000001", "secret");
        // The contacts tab is found by its title 通讯录. Its title-bar right icon opens a popup menu,
        // which is read back as the application shadow's latest PopupWindow.
        AppRule.tab(main, "通讯录").getView().findViewById(R.id.iv_title_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.scanning).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer comes back as result_content in the form
        // action=user&shikuId=10000002. The shikuId value becomes the userId extra of
        // BasicInfoActivity.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_content", "action=user&shikuId=10000002"));
        assertEquals("10000002", next(main, BasicInfoActivity.class).getIntent().getStringExtra("userId"));
    }
}
