/*
 * Exercises the main screen's third tab, the me page, and the screens it opens, against the test
 * backend. openMe builds a fresh MainActivity, taps the tab and polls until a MeFragment has a
 * view. follow takes the next started activity and builds it. type sets text directly, and send
 * clears toasts before a tap and then waits for the expected one, since server answers arrive
 * asynchronously. The tests cover phone login checks and logout, registration, password reset, the
 * wx login with and without an injected profile, and server errors. They also cover feedback, the
 * version check and two stored preferences. Tests that make the server fail switch it back before
 * they end.
 */
package com.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtetor.ui.activity.FeedBackActivity;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.MainActivity;
import com.evtetor.ui.activity.RegisterActivity;
import com.evtetor.ui.fragment.MeFragment;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.UserUtil;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class MeTest extends AppTest {

    /**
     * Clears the injected profile after each test so one set by a wx test cannot make a later wx
     * login succeed.
     */
    @After
    public void resetProfile() {
        UMShareAPI.setProfile(null);
    }

    /** Opens the main screen as the splash does and taps its "me" tab; returns the me page's view. */
    static View openMe() {
        // Each call builds a new MainActivity, which is how the tests check that login state
        // survives a fresh screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabMain);
        // All three tab children must exist before the third one, index 2, is tapped.
        waitUntil(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        // The fragment and its view appear only after the looper runs, so me is polled; it returns
        // null until then.
        waitUntil(() -> me(main) != null && me(main).getView() != null);
        return me(main).getView();
    }

    private static Fragment me(MainActivity main) {
        // Linear scan of the activity's fragments; the first MeFragment wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f;
            }
        }
        return null;
    }

    static <T extends Activity> T follow(Class<T> cls) {
        // Takes the oldest start queued on the application and fails if it names another class, so
        // each call consumes exactly one launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Sets text directly, without key events; text watchers on the field still run.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void send(View root, int id, String expected) {
        // Without the reset, an earlier toast with the same text would satisfy the wait at once;
        // three network-error taps in a row each need their own toast.
        ShadowToast.reset();
        click(root, id);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void chooseLogin(View me, int id) {
        click(me, R.id.tv_login);
        // The login choice is a dialog, and the latest dialog is the one this tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void meTabShowsLoggedOutPage() {
        View me = openMe();
        assertEquals("未登录", text(me, R.id.tv_user_nick));
        assertEquals("登录", text(me, R.id.tv_login));
        assertEquals("1.0", text(me, R.id.tv_version_name));
    }

    @Test
    public void phoneLoginChecksInputShowsUserAndLogoutClears() {
        View me = openMe();
        chooseLogin(me, R.id.tv_login_phone);
        LoginActivity login = follow(LoginActivity.class);
        // These toasts are asserted straight after the tap, without waiting, so they must be shown
        // before any request is made.
        click(root(login), R.id.tv_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone_number, "12800000000");
        click(root(login), R.id.tv_login);
        // A number starting 128 is refused by format, while the 138 number below passes.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone_number, "13800000000");
        click(root(login), R.id.tv_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "654321");
        // A wrong password is answered by the server, so its toast is awaited, and the screen must
        // stay open.
        send(root(login), R.id.tv_login, "密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.edt_password, "123456");
        click(root(login), R.id.tv_login);
        waitUntil(login::isFinishing);
        // The me view captured before login updates in place.
        assertEquals("小明妈妈", text(me, R.id.tv_user_nick));
        assertEquals("10001", UserUtil.getUserInfo().uid);
        // A new main screen shows the same nickname, so the login is stored and not only held by
        // the old page.
        assertEquals("小明妈妈", text(openMe(), R.id.tv_user_nick));
        // The same tv_login control logs out once a user is present.
        click(me, R.id.tv_login);
        assertNull(UserUtil.getUserInfo());
        assertEquals("未登录", text(me, R.id.tv_user_nick));
    }

    @Test
    public void registerNewPhoneWithIssuedCode() {
        View me = openMe();
        chooseLogin(me, R.id.tv_login_phone);
        click(root(follow(LoginActivity.class)), R.id.tv_register);
        RegisterActivity register = follow(RegisterActivity.class);
        assertEquals("注册", text(root(register), R.id.tv_nav_title));
        type(register, R.id.edt_phone_number, "13800000000");
        // A registered number gets no code, and the server records none for it.
        send(root(register), R.id.tv_get_code, "该手机号已注册");
        assertNull(sServer.getIssuedCode("13800000000"));
        String phone = "13712345678";
        type(register, R.id.edt_phone_number, phone);
        send(root(register), R.id.tv_get_code, "验证码已发送");
        type(register, R.id.edt_password, "abc123");
        type(register, R.id.edt_code, "x");
        send(root(register), R.id.tv_confirm, "验证码错误");
        // The code the test server issued for this phone.
        type(register, R.id.edt_code, sServer.getIssuedCode(phone));
        click(root(register), R.id.tv_confirm);
        waitUntil(register::isFinishing);
        // The new user's nickname ends with the phone's last four digits, 5678 from 13712345678.
        assertEquals("宝贝5678", text(me, R.id.tv_user_nick));
        assertEquals(phone, UserUtil.getUserInfo().phone);
    }

    @Test
    public void forgetPwdNeedsRegisteredPhoneAndLogsIn() {
        View me = openMe();
        chooseLogin(me, R.id.tv_login_phone);
        click(root(follow(LoginActivity.class)), R.id.tv_forget_pwd);
        RegisterActivity register = follow(RegisterActivity.class);
        assertEquals("找回密码", text(root(register), R.id.tv_nav_title));
        type(register, R.id.edt_phone_number, "13900000009");
        // Reset works the other way round from registration: only a registered number gets a code.
        send(root(register), R.id.tv_get_code, "该手机号未注册");
        type(register, R.id.edt_phone_number, "13800000000");
        send(root(register), R.id.tv_get_code, "验证码已发送");
        type(register, R.id.edt_password, "123456");
        type(register, R.id.edt_code, sServer.getIssuedCode("13800000000"));
        click(root(register), R.id.tv_confirm);
        waitUntil(register::isFinishing);
        assertEquals("小明妈妈", text(me, R.id.tv_user_nick));
    }

    @Test
    public void wxLoginNeedsProfile() {
        View me = openMe();
        ShadowToast.reset();
        chooseLogin(me, R.id.tv_login_wx);
        // With no profile set the login fails, and only the toast's prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"));
        assertNull(UserUtil.getUserInfo());
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-me-1");
        profile.put("name", "微信妈妈");
        profile.put("iconurl", "http://backend-one.example/img/wx.png");
        profile.put("gender", "女");
        UMShareAPI.setProfile(profile);
        chooseLogin(me, R.id.tv_login_wx);
        waitUntil(() -> "微信妈妈".equals(text(me, R.id.tv_user_nick)));
        // The stored user carries userType 3 after this login path.
        assertEquals(3, UserUtil.getUserInfo().userType);
    }

    @Test
    public void loginsReportAServerError() {
        chooseLogin(openMe(), R.id.tv_login_phone);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.edt_phone_number, "13800000000");
        type(login, R.id.edt_password, "123456");
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-me-2");
        // A profile is set so the wx button does not stop at authorization.
        UMShareAPI.setProfile(profile);
        sServer.setFailing(true);
        // try/finally restores the server because startServer resets failing only once per class,
        // before the first test.
        try {
            send(root(login), R.id.tv_login, "网络错误");
            send(root(login), R.id.iv_login_wx, "网络错误");
            send(root(login), R.id.iv_login_qq, "网络错误");
        } finally {
            sServer.setFailing(false);
        }
        // All three failures leave the login screen open and no user stored.
        assertFalse(login.isFinishing());
        assertNull(UserUtil.getUserInfo());
    }

    @Test
    public void feedbackNeedsContent() {
        click(openMe(), R.id.rl_me_feedback);
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        click(root(feedback), R.id.tv_send);
        // Asserted without waiting, so empty content is refused before any request.
        assertEquals("请输入建议反馈", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edt_feedback_content, "希望多些古诗");
        type(feedback, R.id.edt_feedback_contact, "13800000000");
        sServer.setFailing(true);
        // A server error keeps the screen open, while the later success closes it.
        send(root(feedback), R.id.tv_send, "网络错误");
        assertFalse(feedback.isFinishing());
        sServer.setFailing(false);
        send(root(feedback), R.id.tv_send, "提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void versionCheckOffersNewerVersion() {
        View me = openMe();
        click(me, R.id.rl_me_version);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog title names a newer version than the 1.0 shown as the app's version.
        assertEquals("发现新版本 1.2.0",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        sServer.setFailing(true);
        try {
            // With the server failing, the same tap should produce the check-failed toast.
            send(me, R.id.rl_me_version, "检查更新失败");
        } finally {
            sServer.setFailing(false);
        }
    }

    @Test
    public void noWifiSwitchAndPlayTimeAreStored() {
        View me = openMe();
        click(me, R.id.switch_no_wifi_play);
        // Asserted straight after the tap, so the switch is stored synchronously.
        assertTrue(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
        Spinner spinner = me.findViewById(R.id.spinner_play_time);
        // Index 3 is expected to store 3600 seconds and set the alarm flag; the value is polled
        // because the spinner reports its selection later.
        spinner.setSelection(3);
        waitUntil(() -> PreUtils.getInt("sp_key_alarm_limit", 0) == 3600);
        assertTrue(PreUtils.getBoolean("sp_key_is_alarm", false));
        // A second me page reads the stored values back: the switch is selected and the spinner
        // shows the one-hour entry.
        View again = openMe();
        assertTrue(again.findViewById(R.id.switch_no_wifi_play).isSelected());
        assertEquals("1小时", ((Spinner) again.findViewById(R.id.spinner_play_time)).getSelectedItem());
        assertEquals(3600, PreUtils.getInt("sp_key_alarm_limit", 0));
        // Tapping the first page's switch again stores false.
        click(me, R.id.switch_no_wifi_play);
        assertFalse(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", true));
        spinner.setSelection(0);
        // The defaults -1 and true make these checks pass only if 0 and false were actually
        // written.
        waitUntil(() -> PreUtils.getInt("sp_key_alarm_limit", -1) == 0);
        assertFalse(PreUtils.getBoolean("sp_key_is_alarm", true));
    }
}
