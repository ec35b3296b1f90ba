/*
 * Covers both ways FindPasswordActivity resets a password. By phone, the screen is reached from
 * the password login screen, and a mismatched repeat is refused locally before a code is sent.
 * CheckCodeActivity then opens with FIND_PASSWORD_PHONE, and entering the code the stub server
 * recorded signs seed user 1 in under the new password. By mail, a malformed and an unknown
 * address are refused in turn; the accepted one has its stored password replaced and written to
 * the server log.
 */
package com.brabedex.doufu.account;

import android.content.Intent;

import com.brabedex.doufu.R;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.me.CheckCodeActivity;
import com.brabedex.doufu.ui.activity.me.FindPasswordActivity;
import com.brabedex.doufu.ui.activity.me.MoreLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends AccountTestSupport {

    @Test
    public void resetByPhoneCode() throws Exception {
        MoreLoginActivity login = Robolectric.buildActivity(MoreLoginActivity.class).setup().get();
        // Switches to the phone bar before following the link; the intent that click started is
        // then used unchanged to build FindPasswordActivity.
        click(login, R.id.layPhoneBar);
        click(login, R.id.tvFindPassword);
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class, started(login)).setup().get();
        type(a, R.id.etNumber, "13800000001");
        type(a, R.id.etPassword, "newpass1");
        // The repeat differs on purpose, so the first send must end in the mismatch toast.
        type(a, R.id.etPasswordAgain, "newpass2");
        click(a, R.id.tvSendMsgCode);
        awaitToast("两次输入的密码不一致");
        type(a, R.id.etPasswordAgain, "newpass1");
        click(a, R.id.tvSendMsgCode);
        awaitToast("验证码发送成功");
        Intent check = started(a);
        assertEquals(CheckCodeActivity.CheckType.FIND_PASSWORD_PHONE, check.getSerializableExtra("TYPE"));
        CheckCodeActivity c = Robolectric.buildActivity(CheckCodeActivity.class, check).setup().get();
        // The server keys codes by area code plus number, "+86" here. No button follows, so the
        // code alone must trigger the check and login.
        type(c, R.id.etCode, server.server().lastCode("+8613800000001"));
        awaitLogin();
        assertEquals("1", AccountService.getInstance().getUserUid());
        assertEquals("newpass1", server.store().byId("users", 1).get("password").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetByMailSendsANewPassword() throws Exception {
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // Built without an intent, the screen checks the field as a mail address; "reader" has no
        // @ and gets the format toast.
        type(a, R.id.etNumber, "reader");
        click(a, R.id.tvSendMsgCode);
        awaitToast("邮箱格式不正确，请修改后重试");
        type(a, R.id.etNumber, "nobody@mail.example");
        click(a, R.id.tvSendMsgCode);
        awaitToast("该邮箱未注册");
        type(a, R.id.etNumber, "reader@doufu.example");
        click(a, R.id.tvSendMsgCode);
        awaitToast("重置后的密码已经发送到邮箱，请注意查收");
        // The new password is random, so it is read from the store and then matched against the
        // server's log line.
        String pw = server.store().byId("users", 1).get("password").getAsString();
        assertNotEquals("secret1", pw);
        assertTrue(server.server().logLines().contains("new password for reader@doufu.example: " + pw));
    }
}
