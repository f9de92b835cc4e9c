/*
 * Drives the log-in and password screens through Robolectric against the server held in AppTest's
 * server field, reading results back from that server's Store, from SPUtils and from toasts. Each
 * screen is opened from the Intent that an earlier activity started, and asynchronous replies are
 * awaited with waitFor. Tests that log in tick the agreement row ll_wyyd first, and choose the
 * password mode rb_mm before typing a password. The three session-code tests reach the server by
 * following shop 1.
 */
package com.pellanex.paimai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SpManage;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.login.LoginActivity;
import com.pellanex.paimai.view.activity.regist.RegistActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.fragment.mine.MineFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in, the SMS code, setting, resetting and changing the password, and the session-wide codes. */
public class LoginTest extends AppTest {

    /** A new account on the stand-in server, so tests do not share passwords. */
    private static Store.User user(String phone, String password) {
        // The user is created and given its password while the Store's monitor is held, so no
        // other holder of that lock sees the account without a password.
        synchronized (server.store()) {
            Store.User u = server.store().addUser(phone);
            u.password = password;
            return u;
        }
    }

    /**
     * This bare Activity only serves as the starter of an Intent. setup() takes it to the resumed
     * state, and its shadow records whatever it starts.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getNextStartedActivity takes the Intent off the shadow's queue, so each call returns the
     * next activity started, or null when none is left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Goes through Activities.startLogin, so the log-in screen receives the Intent the app itself
     * builds rather than one made by hand.
     */
    private static LoginActivity openLogIn() {
        Activity from = caller();
        Activities.startLogin(from);
        return launch(LoginActivity.class, next(from));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String shownText(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Selects the password mode before typing, so the button submits the password rather than an
     * SMS code. The agreement tick is left as it is, so callers either set it first or expect the
     * refusal.
     */
    private static void logIn(LoginActivity a, String phone, String password) {
        click(a.findViewById(R.id.rb_mm));
        type(a, R.id.login_phoneNum, phone);
        type(a, R.id.login_password, password);
        click(a.findViewById(R.id.btn_login));
    }

    /**
     * Maps the token saved in SPUtils back to its owner's mobile through the Store. Returns null
     * when no Store user holds that token.
     */
    private static String tokenOwner() {
        synchronized (server.store()) {
            Store.User u = server.store().userForToken(String.valueOf(SPUtils.get("token", "")));
            return u == null ? null : u.mobile;
        }
    }

    /** The phone's live SMS code of the type after tapping the screen's get-code button. */
    private static String smsCode(Activity a, int button, String phone, int smsType) {
        // The click has to come first, because the server records a code only after the screen
        // asks for one. The wait polls for this phone and type, and the code is then read again to
        // be returned.
        click(a.findViewById(button));
        waitFor("the SMS code", () -> server.smsCode(phone, smsType) != null);
        return server.smsCode(phone, smsType);
    }

    /** Shop 1's home, following it: a log-in-only call the page makes without checking for a log-in. */
    private static SingeFragmentWithTitleActivity followShop() {
        Activity from = caller();
        Activities.startSingleWithTitleActivity(from, 1, 55);
        SingeFragmentWithTitleActivity a = launch(SingeFragmentWithTitleActivity.class, next(from));
        // The page fills in the shop asynchronously, so the follow button is clicked only once it
        // exists and is shown.
        waitFor("the shop", () -> a.findViewById(R.id.shop_gz) != null && a.findViewById(R.id.shop_gz).isShown());
        click(a.findViewById(R.id.shop_gz));
        return a;
    }

    // job 4
    @Test
    public void agreementAndPrivacyPagesOpenFromLogIn() {
        MainActivity main = launch(MainActivity.class, null);
        // Waits until api/init has stored the agreement URL in App, because the links below are
        // checked against the server's page URLs.
        waitFor("api/init", () -> (server.url() + "page/fuwu").equals(App.getInstance().fuwu));
        Activities.startLogin(main);
        LoginActivity a = launch(LoginActivity.class, next(main));
        // Each row pairs the expected title with its page path. links[i] opens pages[i], so the
        // two arrays must stay in the same order.
        String[][] pages = {{"用户协议", "page/fuwu"}, {"隐私政策", "page/yinsi"}};
        int[] links = {R.id.login_TOS, R.id.login_TOSa};
        for (int i = 0; i < 2; i++) {
            click(a.findViewById(links[i]));
            WebviewActivity web = launch(WebviewActivity.class, next(a));
            assertEquals(pages[i][0], shownText(web, R.id.tv_title));
            assertEquals(server.url() + pages[i][1], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    // job 5, and the rule it sets for both ways of logging in
    @Test
    public void theAgreementTickIsNeededToLogIn() {
        user("13900000051", "abc123");
        LoginActivity a = openLogIn();
        type(a, R.id.login_phoneNum, "13900000051");
        type(a, R.id.login_yzm, "123456");
        click(a.findViewById(R.id.btn_login));
        // The toast is read without waitFor, so this refusal must come on the click itself, before
        // any reply arrives.
        assertEquals("阅读并同意用户协议和隐私政策", toast());
        click(a.findViewById(R.id.ll_wyyd));
        // Each tap on the row toggles the tick. The circle's fill color is checked after the first
        // tap and again after the second, which shows that a second tap clears it.
        assertEquals(0xFF4CAF7A, ((GradientDrawable) a.findViewById(R.id.img_xz).getBackground()).getColor().getDefaultColor());
        click(a.findViewById(R.id.ll_wyyd));
        assertEquals(0xFFCCCCCC, ((GradientDrawable) a.findViewById(R.id.img_xz).getBackground()).getColor().getDefaultColor());
        // With the tick cleared again, the password route is refused the same way and the screen
        // stays open.
        logIn(a, "13900000051", "abc123");
        assertEquals("阅读并同意用户协议和隐私政策", toast());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.ll_wyyd));
        // Only once the row is ticked does the same form, still in password mode, log in and close
        // the screen.
        click(a.findViewById(R.id.btn_login));
        waitFor("the log-in", a::isFinishing);
    }

    // job 6
    @Test
    public void theSmsCodeIsSentToThePhone() {
        LoginActivity a = openLogIn();
        type(a, R.id.login_phoneNum, "13900000061");
        // Type 4 is the type the log-in screen's code request is recorded under on the server.
        assertNotNull(smsCode(a, R.id.login_getSecurityCode, "13900000061", 4));
        waitFor("the reply", () -> "验证码已发送".equals(toast()));
        // After a code is sent, the button shows a countdown text and stops taking clicks.
        assertTrue(shownText(a, R.id.login_getSecurityCode).endsWith("秒后可重新发送"));
        assertFalse(a.findViewById(R.id.login_getSecurityCode).isClickable());
    }

    // job 7
    @Test
    public void logInByPassword() {
        user("13900000071", "abc123");
        LoginActivity a = openLogIn();
        click(a.findViewById(R.id.ll_wyyd));
        logIn(a, "13900000071", "abc123");
        waitFor("the log-in", a::isFinishing);
        assertEquals("13900000071", tokenOwner());
        // The assertion below expects App's token to equal the saved token after this call.
        SpManage.getInstance();
        assertEquals(SPUtils.get("token", ""), App.getInstance().token);
    }

    // jobs 8 and 9
    @Test
    public void aNewPhoneLogsInBySmsThenSetsItsPassword() {
        LoginActivity a = openLogIn();
        click(a.findViewById(R.id.ll_wyyd));
        // No Store user exists for this phone, so the SMS log-in here is for a new account.
        type(a, R.id.login_phoneNum, "13900000081");
        type(a, R.id.login_yzm, smsCode(a, R.id.login_getSecurityCode, "13900000081", 4));
        click(a.findViewById(R.id.btn_login));
        waitFor("the log-in", a::isFinishing);
        assertEquals("13900000081", tokenOwner());
        // After logging in, the screen both finishes and starts RegistActivity so the new account
        // can set a password.
        Intent setPassword = next(a);
        assertEquals(RegistActivity.class.getName(), setPassword.getComponent().getClassName());
        RegistActivity r = launch(RegistActivity.class, setPassword);
        type(r, R.id.register_password, "new123");
        click(r.findViewById(R.id.btn_register));
        waitFor("the password", r::isFinishing);
        assertEquals("设置密码成功", toast());
        // The password is read back from the Store to prove the server saved it, not only that the
        // screen closed.
        assertEquals("new123", server.store().userByMobile("13900000081").password);
    }

    // job 10
    @Test
    public void aForgottenPasswordIsReset() {
        user("13900000101", "abc123");
        LoginActivity login = openLogIn();
        // The forgot-password link opens RegistActivity. There the code request is recorded under
        // type 2, and a successful submit finishes the screen.
        click(login.findViewById(R.id.login_forgetPassword));
        RegistActivity a = launch(RegistActivity.class, next(login));
        type(a, R.id.set_input_phoneNum, "13900000101");
        type(a, R.id.set_input_SMSCode, smsCode(a, R.id.register_getSecurityCode, "13900000101", 2));
        type(a, R.id.set_input_NewPass, "xyz789");
        click(a.findViewById(R.id.btn_submitChangedLoginPassword));
        waitFor("the reset", a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("xyz789", server.store().userByMobile("13900000101").password);
    }

    // job 11: Mine tab -> 设置 (My Info) -> 修改密码
    @Test
    public void theSignedInUserChangesThePassword() {
        user("13900000111", "abc123");
        LoginActivity login = openLogIn();
        click(login.findViewById(R.id.ll_wyyd));
        logIn(login, "13900000111", "abc123");
        waitFor("the log-in", login::isFinishing);
        MainActivity main = tabs();
        selectTab(main, 4);
        // title_right_icon1 is the header icon in the Mine fragment's view that opens the info
        // screen holding mine_set_xgmm.
        click(tab(main, MineFragment.class).getView().findViewById(R.id.title_right_icon1));
        SingeFragmentWithTitleActivity info = launch(SingeFragmentWithTitleActivity.class, next(main));
        click(info.findViewById(R.id.mine_set_xgmm));
        SingeFragmentWithTitleActivity a = launch(SingeFragmentWithTitleActivity.class, next(info));
        assertEquals("修改密码", shownText(a, R.id.tv_title));
        // The form arrives with the signed-in phone filled in and not focusable, so the code
        // request below goes to that phone, under type 3.
        assertEquals("13900000111", shownText(a, R.id.set_input_phoneNum));
        assertFalse(a.findViewById(R.id.set_input_phoneNum).isFocusable());
        type(a, R.id.set_input_SMSCode, smsCode(a, R.id.register_getSecurityCode, "13900000111", 3));
        type(a, R.id.set_input_NewPass, "qwe456");
        click(a.findViewById(R.id.btn_submitChangedLoginPassword));
        waitFor("the change", a::isFinishing);
        assertEquals("修改成功", toast());
        // the server takes the new password and refuses the old
        LoginActivity again = openLogIn();
        click(again.findViewById(R.id.ll_wyyd));
        // The same LoginActivity is reused for both attempts. The old password only brings a
        // toast, and only the new password closes the screen.
        logIn(again, "13900000111", "abc123");
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        logIn(again, "13900000111", "qwe456");
        waitFor("the log-in", again::isFinishing);
    }

    // job 12: 10401
    @Test
    public void aCallWithoutASessionSendsTheUserToLogIn() {
        // as at a start with nothing stored: no token, no user in memory
        SpManage.getInstance();
        assertNull(App.getInstance().userInfos);
        // bank_name is saved first and then read back empty after the redirect, which shows that
        // this code also clears stored data besides the token.
        SPUtils.put("bank_name", "工商银行");
        SingeFragmentWithTitleActivity a = followShop();
        // peekNextStartedActivity leaves the Intent in the queue, so next(a) below can still read
        // it.
        waitFor("the log-in screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("", SPUtils.get("bank_name", ""));
    }

    // job 12: 10703
    @Test
    public void anAccountHeldForTheRealNameCheckIsOfferedIt() {
        synchronized (server.store()) {
            // The flag is set while the Store's monitor is held, like every other Store write in
            // this file.
            user("13900000121", "abc123").must_verify = true;
        }
        signIn("13900000121");
        SingeFragmentWithTitleActivity a = followShop();
        waitFor("the real-name dialog", () -> shown(LkAlertDIalog.class) != null);
        LkAlertDIalog d = shown(LkAlertDIalog.class);
        assertEquals("请先完成实名认证后再操作", ((TextView) d.findViewById(R.id.content_text)).getText().toString());
        // Confirming closes the dialog and opens the real-name screen. The token still belongs to
        // the user afterwards, so this code does not sign the user out.
        d.findViewById(R.id.confirm_button).performClick();
        assertFalse(d.isShowing());
        SingeFragmentWithTitleActivity verify = launch(SingeFragmentWithTitleActivity.class, next(a));
        assertEquals("实名认证", shownText(verify, R.id.tv_title));
        assertEquals("13900000121", tokenOwner());
    }

    // job 12: 10999
    @Test
    public void aFrozenAccountIsShownThePageTheServerNames() {
        synchronized (server.store()) {
            user("13900000122", "abc123").frozen = true;
        }
        signIn("13900000122");
        SingeFragmentWithTitleActivity a = followShop();
        // For a frozen account, the reply sends the app to a web page, and that page's title and
        // URL are checked against the server's frozen page.
        waitFor("the page", () -> shadowOf(a).peekNextStartedActivity() != null);
        WebviewActivity web = launch(WebviewActivity.class, next(a));
        assertEquals("账号冻结说明", shownText(web, R.id.tv_title));
        assertEquals(server.url() + "page/frozen", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logInRefusalsAreShown() {
        // Two kinds of refusal are shown. Empty fields are rejected on the click, so those toasts
        // are read at once. Wrong values are rejected after the server answers, so those toasts
        // are awaited.
        user("13900000131", "abc123");
        LoginActivity a = openLogIn();
        click(a.findViewById(R.id.ll_wyyd));
        type(a, R.id.login_phoneNum, "13900000131");
        click(a.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", toast());
        type(a, R.id.login_yzm, "000000");
        click(a.findViewById(R.id.btn_login));
        waitFor("the wrong code", () -> "验证码错误或已过期".equals(toast()));
        click(a.findViewById(R.id.rb_mm));
        click(a.findViewById(R.id.btn_login));
        assertEquals("请输入密码", toast());
        type(a, R.id.login_password, "abc124");
        click(a.findViewById(R.id.btn_login));
        waitFor("the wrong password", () -> "密码错误".equals(toast()));
        // This phone has no login password, so the password route gets the server's no-password
        // reply instead of a password check.
        type(a, R.id.login_phoneNum, "13800000002");
        click(a.findViewById(R.id.btn_login));
        waitFor("no password yet", () -> "尚未设置登录密码，请用验证码登录".equals(toast()));
        assertFalse(a.isFinishing());
        // No refused attempt may leave a token saved.
        assertEquals("", SPUtils.get("token", ""));
    }

    @Test
    public void passwordFormRefusalsAreShown() {
        user("13900000141", "abc123");
        Activity from = caller();
        // startRegist mode 3 opens the form with phone, code and new-password fields. A code
        // request for an unregistered phone is refused by the server.
        Activities.startRegist(from, 3);
        RegistActivity a = launch(RegistActivity.class, next(from));
        type(a, R.id.set_input_phoneNum, "13900000149");
        click(a.findViewById(R.id.register_getSecurityCode));
        waitFor("an unknown phone", () -> "该手机号未注册".equals(toast()));
        type(a, R.id.set_input_phoneNum, "13900000141");
        type(a, R.id.set_input_NewPass, "xyz789");
        click(a.findViewById(R.id.btn_submitChangedLoginPassword));
        assertEquals("输入框不能为空", toast());
        type(a, R.id.set_input_SMSCode, "000000");
        click(a.findViewById(R.id.btn_submitChangedLoginPassword));
        waitFor("the wrong code", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(a.isFinishing());
        // The refused submit must leave the stored password unchanged.
        assertEquals("abc123", server.store().userByMobile("13900000141").password);

        signIn("13900000141");
        // After signing in, mode 1 opens the single-password form that follows an SMS log-in.
        Activities.startRegist(from, 1);
        RegistActivity r = launch(RegistActivity.class, next(from));
        click(r.findViewById(R.id.btn_register));
        assertEquals("输入框不能为空", toast());
        type(r, R.id.register_password, "123456");
        click(r.findViewById(R.id.btn_register));
        // 123456 holds digits only, and the rule quoted in the toast asks for 6 to 18 letters and
        // digits combined.
        waitFor("a weak password", () -> "密码须为6-18位字母和数字组合".equals(toast()));
        assertFalse(r.isFinishing());
    }
}
