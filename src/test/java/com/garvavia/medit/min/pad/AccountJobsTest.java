/*
 * Robolectric tests that drive the account screens against a local HTTP server, which is started
 * before each test and stopped after it, using static helpers from Jobs. They cover login,
 * including empty fields, a wrong password, remembered credentials and a reply that is not JSON,
 * plus registration, the main menu, both manuscript menus and saving settings. The activity lists
 * kept as statics by the login and registration services are cleared in setUp, because statics
 * outlive a test and would otherwise still hold earlier activities.
 */
package com.garvavia.medit.min.pad;

import static com.garvavia.medit.min.pad.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.act.DraftBoxActivity;
import com.garvavia.medit.min.pad.act.EditerActivity;
import com.garvavia.medit.min.pad.act.FileUpManagerActivity;
import com.garvavia.medit.min.pad.act.LoginActivity;
import com.garvavia.medit.min.pad.act.MainmenuActivity;
import com.garvavia.medit.min.pad.act.MixedActivity;
import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.act.RegisterActivity;
import com.garvavia.medit.min.pad.act.SecondarymenuActivity;
import com.garvavia.medit.min.pad.act.SecondarymenuActivity_1;
import com.garvavia.medit.min.pad.act.SendManuscriptActivity;
import com.garvavia.medit.min.pad.act.SystemSettingsActivity;
import com.garvavia.medit.min.pad.service.EnrollAccService;
import com.garvavia.medit.min.pad.service.LoginThreadService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in, register, main menu, manuscript menu, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		LoginThreadService.allActivity.clear();
		EnrollAccService.allActivity.clear();
	}

	@After
	public void tearDown() {
		// Stops the server started in setUp so the next test can start its own.
		server.stop();
	}

	/**
	 * Builds a fresh login screen and fills in account, password and the server address without
	 * clicking, so each test chooses the button and checkbox state.
	 */
	private LoginActivity loginScreen(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_account, account);
		type(login, R.id.login_edit_pwd, password);
		type(login, R.id.login_edit_ip, address());
		return login;
	}

	@Test
	public void loginChecksUserSavesNameFetchesConfigAndTreesAndOpensMainMenu() {
		register("li@example.com", "lilei", "secret");
		login("li@example.com", "secret");
		// After logging in by email, the application holds user id 1 and four config entries, and
		// the nickname is saved in the MEDIAAUTHER preferences. A program xml exists for each of
		// the five media types, and draft file 1.xml exists.
		Auther auther = (Auther) RuntimeEnvironment.getApplication();
		assertEquals("1", auther.getUserid());
		assertEquals(4, auther.getList().size());
		assertEquals("lilei", RuntimeEnvironment.getApplication()
				.getSharedPreferences("MEDIAAUTHER", 0).getString("username", ""));
		for (String type : new String[] { "text", "picture", "video", "audio", "mixed" }) {
			assertTrue(type, storage("Media/program/" + type + ".xml").exists());
		}
		assertTrue(storage("Media/caogao/1.xml").exists());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedWithoutARequest() {
		loginScreen("", "secret").findViewById(R.id.login_btn_login).performClick();
		assertEquals("请输入账号", dialogMessage());
		loginScreen("lilei", "").findViewById(R.id.login_btn_login).performClick();
		assertEquals("请输入密码!", dialogMessage());
		// The empty service list shows that neither click started a login request.
		assertTrue(LoginThreadService.allActivity.isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		register("li@example.com", "lilei", "secret");
		loginScreen("lilei", "wrong").findViewById(R.id.login_btn_login).performClick();
		// The server's own error text must reach the dialog, and no further screen may follow.
		waitFor(() -> "密码错误".equals(dialogMessage()));
		assertNull(next());
	}

	@Test
	public void rememberPasswordKeepsAccountAndPasswordForTheNextStart() {
		register("li@example.com", "lilei", "secret");
		// With the save box checked, a second login screen must come up with account, password and
		// address filled in.
		LoginActivity login = loginScreen("lilei", "secret");
		((CheckBox) login.findViewById(R.id.login_cb_savepwd)).setChecked(true);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> next() != null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("lilei", ((EditText) again.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("secret", ((EditText) again.findViewById(R.id.login_edit_pwd)).getText().toString());
		assertEquals(address(), ((EditText) again.findViewById(R.id.login_edit_ip)).getText().toString());
		((CheckBox) again.findViewById(R.id.login_cb_savepwd)).setChecked(false);
		// Unchecking the box and logging in clears the saved values, so a third screen starts with
		// an empty account.
		again.findViewById(R.id.login_btn_login).performClick();
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.login_edit_account)).getText().toString());
	}

	@Test
	public void aReplyThatIsNotJsonEndsLoginAndRegisterWithAMessage() throws Exception {
		// A second server on a port chosen by the system answers every path with an HTML page, so
		// login and registration both receive a reply that cannot be parsed as JSON.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] html = "<html>维护中</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, html.length);
			exchange.getResponseBody().write(html);
			exchange.close();
		});
		page.start();
		String address = "127.0.0.1:" + page.getAddress().getPort() + "/caiji";
		try {
			LoginActivity login = loginScreen("lilei", "secret");
			type(login, R.id.login_edit_ip, address);
			login.findViewById(R.id.login_btn_login).performClick();
			waitFor(() -> "连接失败，请检查您的网络.".equals(dialogMessage()));
			// The progress dialog must close on this failure path too.
			assertFalse(login.pd.isShowing());

			RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class,
					new android.content.Intent().putExtra("IP", address)).setup().get();
			type(form, R.id.mailbox, "han@example.com");
			type(form, R.id.petname, "hanmei");
			type(form, R.id.password, "pw");
			type(form, R.id.conpassword, "pw");
			form.findViewById(R.id.submit).performClick();
			// Registration is awaited through its progress dialog closing, and then the same
			// network message is expected.
			waitFor(() -> !form.pd.isShowing());
			assertEquals("连接失败，请检查您的网络.", dialogMessage());
		} finally {
			// Stopped in finally so a failed assertion does not leave the extra server running.
			page.stop(0);
		}
	}

	@Test
	public void registerChecksTheFormThenLogsInAsTheNewUser() {
		// The earlier user makes the new account the second one, which the later check for user id
		// 2 relies on.
		register("old@example.com", "olduser", "pw");
		loginScreen("", "").findViewById(R.id.login_btn_register).performClick();
		RegisterActivity form = open(RegisterActivity.class);
		type(form, R.id.mailbox, "han@example.com");
		// The nickname mixes Chinese and Latin letters and the password contains an ampersand, so
		// both must survive the request and a later login with the nickname.
		type(form, R.id.petname, "陈静Reporter");
		type(form, R.id.password, "Tian&Di2024");
		type(form, R.id.conpassword, "Tian&Di2024");
		type(form, R.id.phonenumber, "13900000000");
		form.findViewById(R.id.submit).performClick();
		waitFor(() -> next() != null);
		// After registering, the login screen opens with the new email filled in and logs in
		// without a click, reaching the main menu.
		LoginActivity login = open(LoginActivity.class);
		assertEquals("han@example.com", ((EditText) login.findViewById(R.id.login_edit_account)).getText().toString());
		waitFor(() -> next() != null);
		open(MainmenuActivity.class);
		assertEquals("2", ((Auther) RuntimeEnvironment.getApplication()).getUserid());
		login("陈静Reporter", "Tian&Di2024");
	}

	@Test
	public void registerRefusesABadFormWithoutARequestAndATakenEmail() {
		register("old@example.com", "olduser", "pw");
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class,
				new android.content.Intent().putExtra("IP", address())).setup().get();
		type(form, R.id.mailbox, "not-an-email");
		type(form, R.id.petname, "ab");
		type(form, R.id.password, "pw");
		type(form, R.id.conpassword, "pw");
		form.findViewById(R.id.submit).performClick();
		// The invalid email and the nickname ab raise two dialogs, counted apart from progress
		// dialogs, and the empty service list shows that no request was sent.
		assertEquals(2, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.filter(d -> !(d instanceof android.app.ProgressDialog)).count());
		assertTrue(EnrollAccService.allActivity.isEmpty());
		type(form, R.id.mailbox, "old@example.com");
		type(form, R.id.petname, "newname");
		form.findViewById(R.id.submit).performClick();
		// With a valid form but a taken email, the server's refusal is shown and no screen
		// follows.
		waitFor(() -> "该邮箱已被注册".equals(dialogMessage()));
		assertNull(next());
	}

	@Test
	public void mainMenuOpensManuscriptsUploadsAndSettings() {
		// Each button of the same menu instance opens its own screen, checked in click order.
		MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
		menu.findViewById(R.id.contribution).performClick();
		open(SecondarymenuActivity.class);
		menu.findViewById(R.id.taskManager).performClick();
		open(FileUpManagerActivity.class);
		menu.findViewById(R.id.configurationManager).performClick();
		open(SystemSettingsActivity.class);
	}

	@Test
	public void manuscriptMenusOpenTheEditorsDraftBoxAndSentList() throws Exception {
		register("li@example.com", "lilei", "secret");
		login("lilei", "secret");
		SecondarymenuActivity menu = Robolectric.buildActivity(SecondarymenuActivity.class).setup().get();
		((RadioGroup) menu.findViewById(R.id.radiogroup)).check(R.id.vid_man);
		// Checking the video option alone opens the editor, with mediatype video in its intent.
		assertEquals("video", next().getStringExtra("mediatype"));
		open(EditerActivity.class);
		RadioGroup second = (RadioGroup) menu.findViewById(R.id.radiogroup_1);
		second.check(R.id.mix_man);
		open(MixedActivity.class);
		// Taps on the draft box and sent list start fetch threads, which are joined before the
		// screen is opened.
		fetchedOnOpening(() -> second.check(R.id.drf_man));
		open(DraftBoxActivity.class);
		fetchedOnOpening(() -> second.check(R.id.send_man));
		open(SendManuscriptActivity.class);

		// The icon variant of the menu is checked the same way for the audio editor and the draft
		// box.
		SecondarymenuActivity_1 icons = Robolectric.buildActivity(SecondarymenuActivity_1.class).setup().get();
		icons.findViewById(R.id.audioTV).performClick();
		assertEquals("audio", next().getStringExtra("mediatype"));
		open(EditerActivity.class);
		fetchedOnOpening(() -> icons.findViewById(R.id.draftImage).performClick());
		open(DraftBoxActivity.class);
	}

	/** With no drafts or sent items, the menus fetch page 1 again into the cache that the list reads
	 *  as it opens (noted); the fetch threads that the tap starts are let end first. */
	private static void fetchedOnOpening(Runnable tap) throws InterruptedException {
		// join waits at most 20000 ms per thread and then returns even if the thread still runs,
		// so a slow fetch cannot hang the test.
		for (Thread thread : threadsStartedBy(tap)) thread.join(20000);
	}

	@Test
	public void settingsAreSavedAndShownAgainOnReopening() {
		SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		// Choosing radio0, rate option 1 and picture option 0 and then submitting must show the
		// saved toast.
		settings.findViewById(R.id.radio0).performClick();
		((RadioGroup) settings.findViewById(R.id.radioGroup2)).check(R.id.radio_rate_1);
		((RadioGroup) settings.findViewById(R.id.radioGroup3)).check(R.id.radio_pic_0);
		settings.findViewById(R.id.submit).performClick();
		assertEquals("保存成功", toast());
		// A new settings screen must read the choices back: radio0 and rate option 1 show 标清 and
		// 500 K, and picture option 0 stays checked instead of option 1.
		SystemSettingsActivity again = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		assertEquals("标清", ((TextView) again.findViewById(R.id.ratioText)).getText().toString());
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio0)).isChecked());
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio_rate_1)).isChecked());
		assertEquals("500 K", ((TextView) again.findViewById(R.id.rateText)).getText().toString());
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio_pic_0)).isChecked());
		assertFalse(((android.widget.RadioButton) again.findViewById(R.id.radio_pic_1)).isChecked());
	}
}
