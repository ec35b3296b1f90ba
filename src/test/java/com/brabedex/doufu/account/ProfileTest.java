/*
 * Tests profile data for a signed-in user. The nickname test collects every bus event, opens
 * UserInfoChangeActivity from a plain activity, and tries an empty name, then the name seed user 2
 * holds, then a free one. The free name must be stored and followed by a refresh_nickname event.
 * The member page test waits until the signed-in Author's name shows. The last test calls
 * initAccountInfo directly with a two-entry array and no server.
 */
package com.brabedex.doufu.account;

import android.app.Activity;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.event.BaseEventBean;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.UserInfoChangeActivity;
import com.brabedex.doufu.ui.activity.UserMemberActivity;
import com.eightbitlab.rxbus.Bus;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestSupport {

    @Test
    public void nicknameChangePersistsAndAsksForAReload() throws Exception {
        TestSession.signInReader();
        List<Object> events = new ArrayList<>();
        // The subscription starts before the screen opens so no event is missed; it is disposed
        // before the list is checked.
        Disposable listening = Bus.getBus().subscribe(events::add);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This only records the start intent on from; the screen under test is built from that
        // intent next.
        UserInfoChangeActivity.Companion.startActivity(from, "Reader", UserInfoChangeActivity.TYPE_CHANGE_NAME);
        UserInfoChangeActivity change = Robolectric.buildActivity(UserInfoChangeActivity.class, started(from)).setup().get();
        // The current nickname is only a hint, so the field starts empty and the first Sure gets
        // the empty-content toast.
        assertEquals("Reader", ((TextView) change.findViewById(R.id.etContent)).getHint().toString());
        click(change, R.id.tvSure);
        awaitToast("内容不能为空");
        type(change, R.id.etContent, "Author");
        click(change, R.id.tvSure);
        awaitToast("该昵称已被使用");
        type(change, R.id.etContent, "Reader Two");
        click(change, R.id.tvSure);
        // Success shows as the screen finishing; the store is read only after that.
        StubServerRule.await(change::isFinishing);
        assertEquals("Reader Two", server.store().byId("users", 1).get("nickname").getAsString());
        listening.dispose();
        // contains() uses equals, so the collected event must equal a fresh BaseEventBean made
        // with the same key.
        assertTrue(events.contains(new BaseEventBean("refresh_nickname")));
    }

    @Test
    public void memberPageShowsTheSignedInUser() throws Exception {
        TestSession.signInAuthor();
        UserMemberActivity a = Robolectric.buildActivity(UserMemberActivity.class).setup().get();
        StubServerRule.await(() -> "Author".equals(text(a, R.id.tvMemberName)));
    }

    @Test
    public void profileWithoutAMailStillTakesTheLinkedAccountAfterIt() throws Exception {
        // The first entry has no mail field; the second is a QQ link for the same uid that must
        // still be picked up.
        AccountService.getInstance().initAccountInfo(new org.json.JSONArray("[{\"uid\": \"1\", \"nickname\": \"Reader\"}, "
                + "{\"social_type\": " + AccountService.ACCOUNT_TYPE_QQ + ", \"uid\": \"1\"}]"));
        assertNotNull(AccountService.getInstance().getQqAccount());
    }
}
