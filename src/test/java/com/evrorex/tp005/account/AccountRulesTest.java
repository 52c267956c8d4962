/*
 * Checks the account rules against TestShop's server, which is started before and stopped after
 * each test. The register, name and e-mail screens must turn server answers into their fixed toast
 * texts. While logged out, each account row must show the same login dialog and start nothing.
 * Logout must clear the stored user and the viewing history. The Screens helpers open the screens,
 * type into views by id name and wait for toasts and dialogs.
 */
package com.evrorex.tp005.account;

import static com.evrorex.tp005.TestShop.*;
import static com.evrorex.tp005.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the account jobs rest on: the Constant result codes, the logged-in gate, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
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
	public void serverCodesShowTheirConstantMessages() throws Exception {
		RegisterEmailActivity reg = open(RegisterEmailActivity.class);
		// Each row holds a user name, an e-mail and the expected toast. The same screen is reused,
		// so every case overwrites both fields before registering again.
		String[][] cases = { { "zhangsan", "new@mail.example", "用户名已存在" }, { "wangwu", "no-mail", "邮箱格式错误" },
				{ "", "new@mail.example", "用户名不能为空" }, { "wangwu", "lisi@shop.example", "邮箱已存在" }, { "wangwu", "new@mail.example", "注册失败" } };
		for (String[] c : cases) {
			type(reg, "et_register_username", c[0]);
			type(reg, "et_register_email", c[1]);
			assertEquals(c[2], toast(() -> reg.register(null)));
		}
		ChangeUserNameActivity name = open(ChangeUserNameActivity.class);
		type(name, "et_changename", "wangwu");
		// No user is logged in yet, so the name change is refused. The login just below then gives
		// the e-mail screen a user.
		assertEquals("未登录", toast(() -> name.goRight(null)));
		login("1", "zhangsan");
		ChangeEmailActivity email = open(ChangeEmailActivity.class);
		type(email, "et_changemail", "lisi@shop.example");
		assertEquals("邮箱已存在", toast(() -> email.goRight(null)));
		type(email, "et_changemail", "lisi");
		assertEquals("邮箱格式错误", toast(() -> email.goRight(null)));
	}

	@Test
	public void accountRowsAskToLogInFirst() {
		UserCenterActivity mine = open(UserCenterActivity.class);
		UserMoreActivity more = open(UserMoreActivity.class);
		for (Runnable row : new Runnable[] { () -> mine.order(null), () -> mine.collection(null), () -> mine.address(null) }) {
			assertGated(mine, row);
		}
		for (Runnable row : new Runnable[] { () -> more.publishServiceList(null), () -> more.changePswd(null), () -> more.changeEmail(null),
				() -> more.changeUserName(null), () -> more.collection(null), () -> more.history(null), () -> more.forgetPassword(null),
				() -> more.feedbackAdvise(null) }) {
			assertGated(more, row);
		}
		// The last gated row left its dialog open. Its button starts the login screen from the
		// more screen.
		dialogClick(R.id.dialog_btn);
		assertEquals(LoginActivity.class.getName(), started(more));
		// While logged out, the settings screen labels its row as login, and logout there still
		// starts the login screen.
		SetActivity set = open(SetActivity.class);
		assertEquals("登录", text(set, "tv_log"));
		set.logout(null);
		assertEquals(LoginActivity.class.getName(), started(set));
	}

	private static void assertGated(Activity screen, Runnable row) {
		// Counting dialogs first means each row must add exactly one dialog. It must also show the
		// gate text and start no screen behind it.
		int shown = ShadowDialog.getShownDialogs().size();
		row.run();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("登录之后才能查看哦!", dialogText());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheStoredUser() throws Exception {
		// Logs in, records one viewed good and logs out from the more screen, then repeats this
		// for the settings screen, so both logout paths start from the same state.
		logInWithHistory();
		open(UserMoreActivity.class).logout(null);
		assertLoggedOut();
		assertEquals("", app.getStrValue("logo"));
		logInWithHistory();
		open(SetActivity.class).logout(null);
		assertLoggedOut();
	}

	private void logInWithHistory() throws Exception {
		assertEquals("登录成功", logInAs(open(LoginActivity.class), "zhangsan", "123456"));
		GoodsBean viewed = new GoodsBean();
		viewed.setGoods_id("1");
		new HistoryDao(app).saveHistory(viewed);
		assertEquals(1, new HistoryDao(app).selectHistory().size());
	}

	private void assertLoggedOut() {
		assertFalse(app.getBooleanValue("isLogion"));
		// Concatenating the two values checks that the user id and the user name are both empty in
		// one assertion.
		assertEquals("", app.getStrValue("userid") + app.getStrValue("username"));
		assertEquals(0, new HistoryDao(app).selectHistory().size());
	}
}
