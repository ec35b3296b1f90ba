/*
 * Drives MoreRegisterActivity through phone and mail sign-up. Each path first hits refusals shown
 * as toasts: a malformed or already registered number, or a short password. A successful send
 * opens CheckCodeActivity with the matching CheckType, and entering the code the stub server
 * recorded signs the new user in. The stored user row is then checked through the uid the app
 * holds. The phone path also enters a wrong code, runs the resend countdown out on the looper
 * clock and asks for a second code.
 */
package com.brabedex.doufu.account;

import android.content.Intent;

import com.brabedex.doufu.R;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.me.CheckCodeActivity;
import com.brabedex.doufu.ui.activity.me.MoreRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestSupport {

    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        MoreRegisterActivity a = Robolectric.buildActivity(MoreRegisterActivity.class).setup().get();
        // "139-0000" is short and has a dash, so the number check refuses it before any request.
        type(a, R.id.etNumber, "139-0000");
        type(a, R.id.etPassword, "secret9");
        click(a, R.id.tvSendMsgCode);
        awaitToast("手机号码不正确，请修改后重试");
        type(a, R.id.etNumber, "13800000001");
        type(a, R.id.etPassword, "secret9");
        click(a, R.id.tvSendMsgCode);
        // 13800000001 is seed user 1's number, so the server refuses it as registered.
        awaitToast("该手机号已注册");
        type(a, R.id.etNumber, "13900000009");
        type(a, R.id.etPassword, "secret9");
        click(a, R.id.tvSendMsgCode);
        awaitToast("验证码发送成功");
        Intent check = started(a);
        assertEquals(CheckCodeActivity.CheckType.REGISTER_PHONE, check.getSerializableExtra("TYPE"));
        CheckCodeActivity c = Robolectric.buildActivity(CheckCodeActivity.class, check).setup().get();
        assertEquals("13900000009", text(c, R.id.tvNumber));
        String code = server.server().lastCode("+8613900000009");
        // This picks a code that cannot be the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(c, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        awaitToast("验证码错误");
        // A wrong code must leave the app signed out.
        assertFalse(AccountService.getInstance().isLogin());
        // after the 60 s countdown the code can be sent again
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // This is the resend on the check screen itself; lastCode then returns the newer code.
        click(c, R.id.tvSendMsgCode);
        awaitToast("验证码发送成功");
        type(c, R.id.etCode, server.server().lastCode("+8613900000009"));
        awaitLogin();
        // A new user's uid is set by the server and not known ahead, so it is read from the
        // signed-in account.
        String uid = AccountService.getInstance().getUserUid();
        assertEquals("13900000009", server.store().byId("users", uid).get("phone").getAsString());
        assertEquals("secret9", server.store().byId("users", uid).get("password").getAsString());
    }

    @Test
    public void registerByMailWithTheMailCode() throws Exception {
        MoreRegisterActivity a = Robolectric.buildActivity(MoreRegisterActivity.class).setup().get();
        // Switches the form to mail before typing, so the field is checked as an address.
        click(a, R.id.layEmailBar);
        type(a, R.id.etNumber, "new.reader@mail.example");
        // "abc" is under the six-character minimum, so the password toast comes before any code is
        // sent.
        type(a, R.id.etPassword, "abc");
        click(a, R.id.tvSendMsgCode);
        awaitToast("密码至少6位");
        type(a, R.id.etPassword, "secret9");
        click(a, R.id.tvSendMsgCode);
        awaitToast("验证码发送成功");
        Intent check = started(a);
        assertEquals(CheckCodeActivity.CheckType.REGISTER_EMAIL, check.getSerializableExtra("TYPE"));
        CheckCodeActivity c = Robolectric.buildActivity(CheckCodeActivity.class, check).setup().get();
        type(c, R.id.etCode, server.server().lastCode("new.reader@mail.example"));
        awaitLogin();
        String uid = AccountService.getInstance().getUserUid();
        assertEquals("new.reader@mail.example", server.store().byId("users", uid).get("email").getAsString());
    }
}
