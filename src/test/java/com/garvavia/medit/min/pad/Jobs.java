package com.garvavia.medit.min.pad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.act.EditerActivity;
import com.garvavia.medit.min.pad.act.FileUpManagerActivity;
import com.garvavia.medit.min.pad.act.LoginActivity;
import com.garvavia.medit.min.pad.act.MainmenuActivity;
import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.service.SaveDraftServer;
import com.garvavia.medit.min.pad.service.UploadService;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mediaserver.MediaServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the server replacement, waiting for the app's worker threads, and hand-offs. */
public final class Jobs {
	public static MediaServer server;

	/** Starts the server replacement, and pins this test's own storage: a worker thread left from the
	 *  test before can ask for the storage between tests and fix it on that test's folder. */
	public static void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache"));
		server = MediaServer.start(0, Files.createTempDirectory("mediaserver").toFile());
	}

	public static String address() {
		return "127.0.0.1:" + server.port() + "/caiji";
	}

	/** Runs the main looper until the condition holds, as the app's worker threads post to it. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the tap while the server replacement answers nothing (for at most 5 s) and tells whether
	 *  the tap came back before the server did: a screen that waits for the network freezes. */
	public static boolean returnsWhileServerWaits(Runnable tap) throws InterruptedException {
		CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		Thread holder = new Thread(() -> {
			synchronized (server) {
				held.countDown();
				try {
					done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				answered.set(true);
			}
		});
		holder.start();
		held.await();
		tap.run();
		boolean returned = !answered.get();
		done.countDown();
		holder.join();
		return returned;
	}

	/** Runs the tap and gives the app's worker threads ("Thread-N") that it started. */
	public static List<Thread> threadsStartedBy(Runnable tap) {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		tap.run();
		List<Thread> started = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) started.add(thread);
		}
		return started;
	}

	public static void register(String email, String name, String password) {
		RequestManage.sendEnrollAccRequest("http://" + address() + "/PhoneServlet?method=register&",
				email, name, password, password, "13800000000");
	}

	/** Logs in through LoginActivity as a user does, and waits for what login fetches. */
	public static void login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_account, account);
		type(login, R.id.login_edit_pwd, password);
		type(login, R.id.login_edit_ip, address());
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> next() != null);
		assertEquals(MainmenuActivity.class.getName(), next().getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		waitFor(() -> storage("Media/sent/1.xml").exists());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Plays the system's part: builds the activity that the app started last. */
	public static <T extends Activity> T open(Class<T> cls) {
		return start(cls).get();
	}

	/** As open, keeping the controller so that the test can destroy the activity as the system does. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Plays the system's part: runs the service that the app started last. */
	public static <T extends Service> T runService(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A text editor with title, text, the first category and attachments, as the pickers hand it back. */
	public static EditerActivity filledTextEditor(String title, String... attachments) {
		RSSBean bean = new RSSBean();
		bean.setTitle(title);
		bean.setContent("正文");
		bean.setAuthor("lilei");
		bean.setFileid("-1");
		bean.setList(new ArrayList<String>(Arrays.asList(attachments)));
		EditerActivity editor = Robolectric.buildActivity(EditerActivity.class,
				new Intent().putExtra("mediatype", "text").putExtra("bean", bean)).setup().get();
		categoryTree(editor, R.id.type).performItemClick(null, 0, 0);
		return editor;
	}

	public static ListView categoryTree(Activity editor, int button) {
		editor.findViewById(button).performClick();
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
	}

	/** Saves a text draft through the editor and SaveDraftServer. */
	public static void saveDraft(String title, String... attachments) {
		EditerActivity editor = filledTextEditor(title, attachments);
		ShadowToast.reset();
		editor.findViewById(R.id.text_savedra).performClick();
		runService(SaveDraftServer.class);
		waitFor(() -> "保存成功！".equals(toast()));
	}

	/** Publishes a text manuscript through the upload manager and UploadService. */
	public static void publish(String title, String... attachments) {
		filledTextEditor(title, attachments).findViewById(R.id.text_publish).performClick();
		ListView tasks = (ListView) open(FileUpManagerActivity.class).findViewById(R.id.lv);
		runService(UploadService.class);
		waitFor(() -> tasks.getAdapter().getCount() == 0);
	}

	public static File file(String path, int bytes) throws Exception {
		File file = storage(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[bytes]);
		return file;
	}

	/** Page 1 of the server's list, read into a file of the test's own: the app's refresh threads
	 *  rewrite its page cache at any time, also after a save has shown its toast. */
	public static List<SubDraftsFileBeen> serverList(String type) {
		try {
			File page = File.createTempFile(type, ".xml");
			try (InputStream reply = new URL("http://" + address() + "/PhoneServlet?method=article&userID="
					+ ((Auther) RuntimeEnvironment.getApplication()).getUserid() + "&type=" + type + "&page=1").openStream()) {
				Files.copy(reply, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return CountPullParser.parserXml(page.getPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String rowText(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** Waits until the cached page 1 in folder (Media/caogao/ or Media/sent/) holds the text. */
	public static void waitForCache(String folder, String text) {
		waitFor(() -> {
			try {
				return new String(Files.readAllBytes(storage(folder + "1.xml").toPath()), "UTF-8").contains(text);
			} catch (Exception e) {
				return false;
			}
		});
	}
}
