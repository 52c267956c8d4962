/*
 * Each test starts a fresh shop server, so every test sees the same seeded users and passwords,
 * and stops it afterwards. The tests drive the account screens through their public click handlers
 * and the Screens helpers, and follow the activities those handlers start. They compare toast
 * texts, the session stored in IApplication, and what UserCenterActivity shows. A screen that must
 * reflect a later change is opened before the change and read after it.
 */
package com.evrorex.tp005.account;

import static com.evrorex.tp005.TestShop.*;
import static com.evrorex.tp005.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login, registration, passwords, the profile changes and the user centre, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void loginFromMineShowsTheUserThere() throws Exception {
		// The user centre is opened first so the test can check it updates after a login made on
		// another screen.
		UserCenterActivity mine = mine();
		// Handlers take a View but are called with null here, so they must not read it.
		mine.login(null);
		LoginActivity login = follow(mine, LoginActivity.class);
		assertEquals("登录成功", logInAs(login, "lisi", "654321"));
		assertTrue(login.isFinishing());
		assertEquals("lisi", text(mine, "user_name_text"));
		assertEquals(View.GONE, view(mine, "login_lin").getVisibility());
		assertEquals(View.VISIBLE, view(mine, "user_img").getVisibility());
		// lisi is the server's user 2; the login stores the id and e-mail the server returns.
		assertEquals("2", app.getStrValue("userid"));
		assertEquals("lisi@shop.example", app.getStrValue("email"));
		// A login opened from the user centre only finishes; it starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerByEmailThenLogInAsTheNewUser() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.registerEmail(null);
		RegisterEmailActivity reg = follow(login, RegisterEmailActivity.class);
		type(reg, "et_register_username", "wangwu");
		type(reg, "et_register_email", "wangwu@mail.example");
		type(reg, "et_register_password", "ww2015");
		type(reg, "et_register_password2", "ww2016");
		// A mismatched repeat password is refused with a toast before the matching pair registers.
		assertEquals("两次输入的密码不一致", toast(() -> reg.register(null)));
		type(reg, "et_register_password2", "ww2015");
		assertEquals("注册成功", toast(() -> reg.register(null)));
		assertTrue(reg.isFinishing());
		assertEquals("登录成功", logInAs(login, "wangwu", "ww2015"));
		// The new user gets the next id, 3.
		assertEquals("3", app.getStrValue("userid"));
		assertEquals("wangwu@mail.example", app.getStrValue("email"));
	}

	@Test
	public void registerByPhoneWithTheSentCodeThenResetByPhone() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.registerPhone(null);
		RegisterPhoneActivity ph = follow(login, RegisterPhoneActivity.class);
		assertEquals("手机注册", text(ph, "title_name_tv"));
		String code = sendCode(ph, "13912345678");
		// Picks a six-digit code sure to differ from the one sent: "000001" if that was "000000",
		// otherwise "000000".
		type(ph, "authCodeET", code.equals("000000") ? "000001" : "000000");
		type(ph, "passwordET", "phone8");
		type(ph, "repeatPasswordET", "phone8");
		assertEquals("验证码错误", toast(() -> view(ph, "registerBT").performClick()));
		type(ph, "authCodeET", code);
		assertEquals("注册成功,请登录", toast(() -> view(ph, "registerBT").performClick()));
		assertTrue(ph.isFinishing());
		assertEquals("登录成功", logInAs(login, "13912345678", "phone8"));

		// One activity class serves both registration and reset, chosen by the LoginActivity
		// handler that starts it. The title tells them apart, and the reset hides the password
		// fields.
		LoginActivity forgot = open(LoginActivity.class);
		forgot.forgetPasswordByPhone(null);
		RegisterPhoneActivity reset = follow(forgot, RegisterPhoneActivity.class);
		assertEquals("忘记密码", text(reset, "title_name_tv"));
		assertEquals(View.GONE, view(reset, "password_ll").getVisibility());
		type(reset, "authCodeET", sendCode(reset, "13912345678"));
		assertEquals("密码已重置为123456,请登录后修改", toast(() -> view(reset, "registerBT").performClick()));
		// After the reset the old password fails and 123456 works.
		assertEquals("用户名或密码错误", logInAs(open(LoginActivity.class), "13912345678", "phone8"));
		assertEquals("登录成功", logInAs(open(LoginActivity.class), "13912345678", "123456"));
	}

	private static String sendCode(RegisterPhoneActivity ph, String mobile) throws Exception {
		type(ph, "telET", mobile);
		String sent = toast(() -> view(ph, "getphone").performClick());
		// "60秒" on the send button shows its countdown has started.
		assertEquals("60秒", text(ph, "getphone"));
		// Keeps the first run of six digits in the toast; for example, "code 123456 sent" becomes
		// "123456".
		return sent.replaceAll("\\D*(\\d{6}).*", "$1");
	}

	@Test
	public void forgottenPasswordByNameAndEmail() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.forgetPassword(null);
		ForgetpasswordActivity fg = follow(login, ForgetpasswordActivity.class);
		// With an empty user name the request is refused. Next a wrong e-mail for lisi is refused,
		// and then the correct one resets the password, so the old one stops working.
		assertEquals("用户名不存在", toast(() -> fg.submit(null)));
		type(fg, "et_forgetpswd_username", "lisi");
		type(fg, "et_forgetpswd_email", "zhangsan@shop.example");
		assertEquals("邮箱错误", toast(() -> fg.submit(null)));
		type(fg, "et_forgetpswd_email", "lisi@shop.example");
		assertEquals("新密码发送到邮箱成功", toast(() -> fg.submit(null)));
		assertEquals("用户名或密码错误", logInAs(open(LoginActivity.class), "lisi", "654321"));
	}

	@Test
	public void failedRequestsLeaveTheFormsOpen() throws Exception {
		// Stores a session for user 2 directly, without a login request.
		login("2", "lisi");
		ForgetpasswordActivity fg = open(ForgetpasswordActivity.class);
		ChangeEmailActivity email = open(ChangeEmailActivity.class);
		ChangePasswordActivity pw = open(ChangePasswordActivity.class);
		for (String id : new String[] { "et_changepswd_oldpswd", "et_changepswd_newpswd", "et_changepswd_repswd" }) {
			type(pw, id, "654321");
		}
		// Stopping the server makes every request fail; the 300 ms idle lets those failures reach
		// the main thread.
		TestShop.stop();
		fg.submit(null);
		email.goRight(null);
		pw.goRight(null);
		TestShop.idleFor(300);
		assertFalse(fg.isFinishing() || email.isFinishing() || pw.isFinishing());
	}

	@Test
	public void changeNameEmailAndPasswordFromTheProfile() throws Exception {
		UserCenterActivity mine = mine();
		// zhangsan logs in on a separate screen while the user centre stays open.
		assertEquals("登录成功", logInAs(open(LoginActivity.class), "zhangsan", "123456"));
		mine.more(null);
		UserMoreActivity more = follow(mine, UserMoreActivity.class);
		more.userchange(null);
		UserChangeActivity profile = follow(more, UserChangeActivity.class);
		assertEquals("zhangsan@shop.example", text(profile, "tv_email"));

		profile.changeUserName(null);
		ChangeUserNameActivity name = follow(profile, ChangeUserNameActivity.class);
		type(name, "et_changename", "zs2015");
		assertEquals("修改成功", toast(() -> name.goRight(null)));
		profile.changeEmail(null);
		ChangeEmailActivity email = follow(profile, ChangeEmailActivity.class);
		type(email, "et_changemail", "zs@mail.example");
		assertEquals("修改成功", toast(() -> email.goRight(null)));
		// The profile and the user centre show the new values without being reopened.
		assertEquals("zs2015", text(profile, "tv_username"));
		assertEquals("zs@mail.example", text(profile, "tv_email"));
		assertEquals("zs2015", text(mine, "user_name_text"));

		profile.changePswd(null);
		ChangePasswordActivity pw = follow(profile, ChangePasswordActivity.class);
		type(pw, "et_changepswd_oldpswd", "654321");
		type(pw, "et_changepswd_newpswd", "zs0001");
		type(pw, "et_changepswd_repswd", "zs0001");
		// A wrong old password is refused first.
		assertEquals("原密码输入错误", toast(() -> pw.goRight(null)));
		type(pw, "et_changepswd_oldpswd", "123456");
		assertEquals("密码修改成功,请重新登录", toast(() -> pw.goRight(null)));
		// A successful change logs out: LoginActivity starts, the activity IApplication.getCn()
		// returns is finishing, and isLogion is cleared.
		assertEquals(LoginActivity.class.getName(), started(pw));
		assertTrue(IApplication.getCn().isFinishing());
		assertFalse(app.getBooleanValue("isLogion"));
		assertEquals("登录成功", logInAs(open(LoginActivity.class), "zs2015", "zs0001"));
		// The new name and password log in, and the server returns the changed e-mail.
		assertEquals("zs@mail.example", app.getStrValue("email"));
	}

	@Test
	public void userCentreRowsAndLogout() throws Exception {
		UserCenterActivity mine = mine();
		assertEquals("未登录", text(mine, "user_name_text"));
		mine.register(null);
		// Registering from the user centre opens the e-mail registration screen.
		assertEquals(RegisterEmailActivity.class.getName(), started(mine));
		logInAs(open(LoginActivity.class), "zhangsan", "123456");
		assertEquals("zhangsan", text(mine, "user_name_text"));
		// The six row handlers, in screen order. The first five only start a screen, checked by
		// class name, and the last one is followed to reach logout.
		Runnable[] rows = { () -> mine.order(null), () -> mine.collection(null), () -> mine.address(null), () -> mine.history(null),
				() -> mine.set(null), () -> mine.more(null) };
		Class<?>[] screens = { OrderListActivity.class, CollectionListActivity.class, AddressListActivity.class, HistoryActivity.class,
				SetActivity.class };
		for (int i = 0; i < screens.length; i++) {
			rows[i].run();
			assertEquals(screens[i].getName(), started(mine));
		}
		rows[5].run();
		UserMoreActivity more = follow(mine, UserMoreActivity.class);
		// Logout finishes the more screen, and the user centre shows the login row again.
		more.logout(null);
		assertTrue(more.isFinishing());
		assertEquals("未登录", text(mine, "user_name_text"));
		assertEquals(View.VISIBLE, view(mine, "login_lin").getVisibility());
	}
}
