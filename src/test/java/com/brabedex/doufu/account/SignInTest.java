/*
 * Covers each route into a signed-in app. checkAndLogin on a signed-out app returns false and
 * starts PhoneLoginActivity, whose four links open the other login screens, and which finishes on
 * a LoginStateEvent(true) sent over the bus. Password login is tried by mail and by phone, with
 * the area code picked in AreaCodeActivity. Mail-code login is gated by the agreement box. Google
 * and Facebook sign-in set a system property before the click, then let answerSignIn run the
 * opened screen and hand its result back. Every path waits on a toast or on isLogin.
 */
package com.brabedex.doufu.account;

import android.app.Activity;
import android.content.Intent;

import com.brabedex.doufu.R;
import com.brabedex.doufu.event.LoginStateEvent;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.me.AreaCodeActivity;
import com.brabedex.doufu.ui.activity.me.EmailLoginActivity;
import com.brabedex.doufu.ui.activity.me.LoginActivity;
import com.brabedex.doufu.ui.activity.me.MoreLoginActivity;
import com.brabedex.doufu.ui.activity.me.MoreRegisterActivity;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.eightbitlab.rxbus.Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountTestSupport {

    @Test
    public void goToLoginOpensTheHubWhichLeadsOnAndClosesOnLogin() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The rule leaves the app signed out, so this returns false and starts the login screen as
        // a side effect.
        assertFalse(AccountService.getInstance().checkAndLogin(home));
        Intent hubIntent = started(home);
        assertEquals(PhoneLoginActivity.class.getName(), hubIntent.getComponent().getClassName());
        PhoneLoginActivity hub = Robolectric.buildActivity(PhoneLoginActivity.class, hubIntent).setup().get();
        // started() pops the next started intent, so each click is checked right after it and the
        // queue never holds two.
        click(hub, R.id.tvPasswordLogin);
        assertEquals(MoreLoginActivity.class.getName(), started(hub).getComponent().getClassName());
        click(hub, R.id.tvRegister);
        assertEquals(MoreRegisterActivity.class.getName(), started(hub).getComponent().getClassName());
        click(hub, R.id.tvEmailLogin);
        assertEquals(EmailLoginActivity.class.getName(), started(hub).getComponent().getClassName());
        click(hub, R.id.tvOtherLogin);
        assertEquals(LoginActivity.class.getName(), started(hub).getComponent().getClassName());
        // No looper idling follows, so the screen must react to the event while it is sent.
        Bus.INSTANCE.send(new LoginStateEvent(true));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void passwordLoginByMail() throws Exception {
        MoreLoginActivity a = Robolectric.buildActivity(MoreLoginActivity.class).setup().get();
        // "reader@doufu" has no dot after the @, so it is refused as malformed mail before any
        // request.
        type(a, R.id.etNumber, "reader@doufu");
        type(a, R.id.etPassword, "secret1");
        click(a, R.id.tvLogin);
        awaitToast("邮箱格式不正确，请修改后重试");
        type(a, R.id.etNumber, "reader@doufu.example");
        type(a, R.id.etPassword, "wrong-pw");
        click(a, R.id.tvLogin);
        // A well-formed address with a wrong password is refused by the server and must not sign
        // in.
        awaitToast("账号或密码错误");
        assertFalse(AccountService.getInstance().isLogin());
        type(a, R.id.etPassword, "secret1");
        click(a, R.id.tvLogin);
        awaitLogin();
        assertEquals("1", AccountService.getInstance().getUserUid());
        // The nickname comes from the login answer stored in the account.
        assertEquals("Reader", AccountService.getInstance().getBaseAccount().getNickname());
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginByPhoneWithPickedAreaCode() throws Exception {
        MoreLoginActivity a = Robolectric.buildActivity(MoreLoginActivity.class).setup().get();
        click(a, R.id.layPhoneBar);
        click(a, R.id.tvCountryCode);
        // The area-code row opens the picker for a result; pick.intent is the request that the
        // answer must match.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        // The list has had no layout pass yet. Measuring it and laying it out 4000 px tall creates
        // rows up to position 6, so the view holder lookup is not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // The row at position 6 must yield the "+44" checked below.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is not delivered on its own, so its code and intent are passed back
        // to the login screen by hand.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+44", text(a, R.id.tvCountryCode));
        type(a, R.id.etNumber, "13800000001");
        type(a, R.id.etPassword, "secret1");
        click(a, R.id.tvLogin);
        // The seed number is registered under +86, so trying it under +44 gets the
        // wrong-credentials toast.
        awaitToast("账号或密码错误");
        click(a, R.id.tvCountryCode);
        pick = shadowOf(a).getNextStartedActivityForResult();
        // This time no picker runs; a hand-made result carries 86 under "data", the key the picker
        // answers with. Number and password stay as typed.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", 86));
        click(a, R.id.tvLogin);
        awaitLogin();
        assertEquals("1", AccountService.getInstance().getUserUid());
    }

    @Test
    public void mailCodeLoginNeedsTheAgreementAndTheRightCode() throws Exception {
        EmailLoginActivity a = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        click(a, R.id.tvSendMsgCode);
        // The empty-mail check comes before the agreement check, which comes before any request.
        awaitToast("邮箱不能为空");
        type(a, R.id.etNumber, "reader@doufu.example");
        click(a, R.id.tvSendMsgCode);
        awaitToast("请先同意用户协议与隐私政策");
        // Ticks the agreement box so the next send goes to the server.
        click(a, R.id.laySelect);
        click(a, R.id.tvSendMsgCode);
        awaitToast("验证码发送成功");
        String code = server.server().lastCode("reader@doufu.example");
        // Same rule as in registration: the typed code is sure to differ from the one the server
        // recorded.
        type(a, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        click(a, R.id.tvLogin);
        awaitToast("验证码错误");
        assertFalse(AccountService.getInstance().isLogin());
        type(a, R.id.etCode, code);
        click(a, R.id.tvLogin);
        awaitLogin();
        assertEquals("1", AccountService.getInstance().getUserUid());
    }

    @Test
    public void googleSignInLogsInThroughTheServer() throws Exception {
        // Set before the activity is built; finally clears it so other tests do not see it.
        System.setProperty("stub.google.account", "author@doufu.example");
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(a, R.id.layGoogle);
            answerSignIn(a);
            awaitLogin();
            // The Google account's address belongs to seed user 2, so login reuses that uid.
            assertEquals("2", AccountService.getInstance().getUserUid());
        } finally {
            System.clearProperty("stub.google.account");
        }
    }

    @Test
    public void facebookSignInLogsInANewUser() throws Exception {
        System.setProperty("stub.facebook.account", "fan@mail.example");
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(a, R.id.layFaceBook);
            answerSignIn(a);
            awaitLogin();
            // An unknown address creates a new user; as asserted, its nickname is the part of the
            // address before the @.
            assertEquals("fan", AccountService.getInstance().getBaseAccount().getNickname());
        } finally {
            System.clearProperty("stub.facebook.account");
        }
    }

    /** Runs the sign-in service's screen that the activity opened and hands its answer back. */
    private static void answerSignIn(Activity a) throws Exception {
        // The sign-in click started a screen for a result; its class is loaded by reflection and
        // built with the same intent.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // asSubclass throws ClassCastException if the started class is not an Activity.
        Class<? extends Activity> screen = Class.forName(req.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity service = Robolectric.buildActivity(screen, req.intent).setup().get();
        // The opened screen's result code and intent go back to the login activity as its answer
        // to that request.
        shadowOf(a).receiveResult(req.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }
}
