/*
 * Drives the 我的 screen, login, e-mail registration and the user name change against TestShop's
 * server. It uses StartApp's helpers to click views by label, open screens and read started
 * screens and toasts. Each test starts the server first and stops it afterwards. Tests check both
 * what the screens show and what IApplication stored, such as the login flag and the user id.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.StartApp.click;
import static com.evrorex.tp005.StartApp.open;
import static com.evrorex.tp005.StartApp.started;
import static com.evrorex.tp005.StartApp.toast;
import static com.evrorex.tp005.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 我的, login, e-mail registration and the name change, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	/**
	 * Types by resource id, unlike the Screens helper, which looks views up by name.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void userCenterAsksToLogInThenShowsTheUser() throws Exception {
		UserCenterActivity center = open(UserCenterActivity.class, null);
		assertEquals("未登录", text(center, R.id.user_name_text));
		assertEquals(View.VISIBLE, center.findViewById(R.id.login_lin).getVisibility());
		// While logged out, the order row shows the login dialog, and its button leads to the
		// login screen.
		click(center, "我的订单");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录之后才能查看哦!", ((TextView) dialog.findViewById(R.id.dialog_txt)).getText().toString());
		dialog.findViewById(R.id.dialog_btn).performClick();

		Activity login = started(center);
		type(login, R.id.et_login_username, "zhangsan");
		type(login, R.id.et_login_password, "123456");
		click(login, "登录");
		// Login counts as done when the login screen finishes. Only then are the stored flag, the
		// user id and the user center's name checked.
		TestShop.idleUntil(login::isFinishing);
		assertTrue(app.getBooleanValue("isLogion"));
		assertEquals("1", app.getStrValue("userid"));
		assertEquals("zhangsan", text(center, R.id.user_name_text));
		assertEquals(View.GONE, center.findViewById(R.id.login_lin).getVisibility());
		click(center, "我的订单");
		// Once logged in, the same row opens the order list directly.
		assertEquals(OrderListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = open(LoginActivity.class, null);
		type(login, R.id.et_login_username, "zhangsan");
		type(login, R.id.et_login_password, "654321");
		click(login, "登录");
		toast("用户名或密码错误");
		// A refused login keeps the screen open and stores no logged-in flag.
		assertFalse(login.isFinishing());
		assertFalse(app.getBooleanValue("isLogion"));
	}

	@Test
	public void registerByEmail() throws Exception {
		Activity reg = open(RegisterEmailActivity.class, null);
		type(reg, R.id.et_register_username, "wangwu");
		type(reg, R.id.et_register_email, "wangwu@shop.example");
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_register_password2, "abc124");
		click(reg, "注册");
		// Mismatched passwords are refused before any screen starts.
		toast("两次输入的密码不一致");
		assertNull(shadowOf(reg).getNextStartedActivity());

		type(reg, R.id.et_register_password2, "abc123");
		click(reg, "注册");
		toast("注册成功");
		assertTrue(reg.isFinishing());

		// A fresh screen with the same user name gets the server's duplicate-name answer, even
		// though the e-mail differs.
		reg = open(RegisterEmailActivity.class, null);
		type(reg, R.id.et_register_username, "wangwu");
		type(reg, R.id.et_register_email, "other@shop.example");
		type(reg, R.id.et_register_password, "x");
		type(reg, R.id.et_register_password2, "x");
		click(reg, "注册");
		toast("用户名已存在");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void nameChangeReachesTheServerAndTheStoredValue() throws Exception {
		TestShop.login("1", "zhangsan");
		Activity profile = open(UserChangeActivity.class, null);
		assertEquals("zhangsan", text(profile, R.id.tv_username));
		click(profile, "修改用户名");
		Activity change = started(profile);
		type(change, R.id.et_changename, "lisi");
		// Renaming to a name that is already taken fails.
		click(change, "保存");
		toast("修改失败");
		type(change, R.id.et_changename, "zhangsan2");
		click(change, "保存");
		toast("修改成功");
		// A successful rename updates the stored name and the profile screen that started the
		// change.
		assertEquals("zhangsan2", app.getStrValue("username"));
		assertEquals("zhangsan2", text(profile, R.id.tv_username));

		// Logging in with the new name and the old password shows that the server renamed the
		// account.
		Activity login = open(LoginActivity.class, null);
		type(login, R.id.et_login_username, "zhangsan2");
		type(login, R.id.et_login_password, "123456");
		click(login, "登录");
		toast("登录成功");
	}
}
