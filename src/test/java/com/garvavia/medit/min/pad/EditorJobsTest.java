/*
 * Drives the editor screens, the file, audio and photo pickers, the draft service and the upload
 * manager end to end under Robolectric, against a local MediaServer that each test starts in setUp
 * with a freshly registered and logged-in user. Helpers from Jobs play the system's part: they
 * build the activity the app started last and run the service it started last. Work the app hands
 * to worker threads is awaited with waitFor, which keeps idling the main looper until a toast, a
 * row count or a row's state shows the outcome.
 */
package com.garvavia.medit.min.pad;

import static com.garvavia.medit.min.pad.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.CameraTranscribeTest;
import com.garvavia.medit.min.pad.act.ChooseAudioActivity;
import com.garvavia.medit.min.pad.act.ChooseDocumentActivity;
import com.garvavia.medit.min.pad.act.EditerActivity;
import com.garvavia.medit.min.pad.act.FileUpManagerActivity;
import com.garvavia.medit.min.pad.act.MixedActivity;
import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.adapter.DocumentAdapter;
import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.LoadFileBeen;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.been.TaskInfo;
import com.garvavia.medit.min.pad.service.SaveDraftServer;
import com.garvavia.medit.min.pad.service.UploadService;
import com.garvavia.medit.min.pad.util.CountPullParser;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Categories, attachments, location, save a draft, publish through the upload manager. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

	/**
	 * Order matters: startServer fixes the storage folder and the port before register and login
	 * use address(). The static holders below are reset so each test begins with no queued
	 * uploads, no draft type and no media rows.
	 */
	@Before
	public void setUp() throws Exception {
		startServer();
		UploadService.list.clear();
		SaveDraftServer.type = null;
		MediaProvider.rows.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// login waits until the sent list's page 1 is cached, so the app is fully signed in when a
		// test body starts.
		register("li@example.com", "lilei", "secret");
		login("lilei", "secret");
	}

	@After
	public void tearDown() {
		// Each test starts its own server in setUp, so it is stopped here.
		server.stop();
	}

	/**
	 * The mediatype extra picks the editor variant; the tests use "text", "picture", "audio" and
	 * "video".
	 */
	private static EditerActivity editor(String mediatype) {
		return Robolectric.buildActivity(EditerActivity.class,
				new Intent().putExtra("mediatype", mediatype)).setup().get();
	}

	/** Opens the mixed editor's attachment popup and taps one of its buttons. */
	private static void mixedSelect(MixedActivity mixed, int button) {
		// mixed_select shows a popup window, and the button is looked up in that popup's content
		// rather than in the activity.
		mixed.findViewById(R.id.mixed_select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
	}

	/**
	 * which is one of the AlertDialog.BUTTON_* constants; idling afterwards lets the work posted
	 * by the button, such as starting an activity, finish before the test reads it.
	 */
	private static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void categoryTreeShowsRootsExpandsCollapsesAndRemembersTheChoice() {
		// Opening the tree shows only the two roots, collapsed.
		ListView tree = categoryTree(editor("text"), R.id.type);
		ListAdapter rows = tree.getAdapter();
		assertEquals(2, rows.getCount());
		// Tapping a root's icon expands it in place: the count goes from 2 to 4, and its children
		// take positions 1 and 2.
		rows.getView(0, null, tree).findViewById(R.id.icon).performClick();
		assertEquals(4, rows.getCount());
		assertEquals("国内", rowText(rows, 1, R.id.text));
		assertEquals("国际", rowText(rows, 2, R.id.text));
		// A second tap on the same icon collapses it, back to 2 rows.
		rows.getView(0, null, tree).findViewById(R.id.icon).performClick();
		assertEquals(2, rows.getCount());
		// Expanded again so that position 2 is the second child, which the item click then
		// chooses.
		rows.getView(0, null, tree).findViewById(R.id.icon).performClick();
		tree.performItemClick(null, 2, 2);
		// A new text editor shows the chosen category on its button, while a picture editor's
		// button stays empty.
		EditerActivity again = editor("text");
		assertEquals("国际", ((Button) again.findViewById(R.id.type)).getText().toString());
		assertEquals("", ((Button) editor("picture").findViewById(R.id.type)).getText().toString());

		// On a small screen the tree still opens with the 2 roots, and the mixed editor's own tree
		// has rows as well.
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
		assertEquals(2, categoryTree(editor("text"), R.id.type).getAdapter().getCount());
		MixedActivity mixed = Robolectric.buildActivity(MixedActivity.class).setup().get();
		assertTrue(categoryTree(mixed, R.id.mixed_type).getAdapter().getCount() > 0);
	}

	@Test
	public void fileChosenFromTheStorageScanComesBackIntoTheEditor() throws Exception {
		// Two files in folders whose names differ only by case; only the .doc is expected among
		// the scanned rows.
		file("Documents/report.doc", 2048);
		file("documents/photo.jpg", 2048);
		EditerActivity editor = editor("text");
		editor.findViewById(R.id.text_selectacc).performClick();
		ChooseDocumentActivity chooser = open(ChooseDocumentActivity.class);
		ListView docs = (ListView) chooser.findViewById(R.id.chooseList);
		// The storage scan fills the list from a worker thread, so the count is polled.
		waitFor(() -> docs.getAdapter().getCount() > 0);
		assertEquals(1, docs.getAdapter().getCount());
		docs.performItemClick(null, 0, 0);
		chooser.findViewById(R.id.submit).performClick();
		// Submit starts EditerActivity again, and open builds it from that intent, which carries
		// the chosen file back.
		EditerActivity back = open(EditerActivity.class);
		assertEquals(1, back.getListAdapter().getCount());
		assertEquals("report.doc", rowText(back.getListAdapter(), 0, R.id.text));
	}

	@Test
	public void fileOverTheSizeLimitOrOfAnotherTypeIsRefused() throws Exception {
		File big = storage("Documents/big.doc");
		big.getParentFile().mkdirs();
		// setLength makes the file 21 × 1024 × 1024 = 22,020,096 bytes, just over the 20M limit
		// named in the toast, without writing its content.
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			raf.setLength(21L * 1024 * 1024);
		}
		file("Documents/old.docm", 10);
		file("Documents/ok.doc", 10);
		editor("text").findViewById(R.id.text_selectacc).performClick();
		ChooseDocumentActivity chooser = open(ChooseDocumentActivity.class);
		ListView docs = (ListView) chooser.findViewById(R.id.chooseList);
		// The scan's row order is not fixed, so rows are found by file name below.
		waitFor(() -> docs.getAdapter().getCount() == 3);
		List<LoadFileBeen> rows = ((DocumentAdapter) docs.getAdapter()).getList();
		List<String> names = Arrays.asList(new File(rows.get(0).getPath()).getName(),
				new File(rows.get(1).getPath()).getName(), new File(rows.get(2).getPath()).getName());
		int okRow = names.indexOf("ok.doc"), bigRow = names.indexOf("big.doc"), docmRow = names.indexOf("old.docm");
		docs.performItemClick(null, okRow, 0);
		// With ok.doc and big.doc both chosen, submit is refused by the size check and reports the
		// oversized file.
		docs.performItemClick(null, bigRow, 0);
		chooser.findViewById(R.id.submit).performClick();
		assertEquals("big.doc大小超过了20M", toast());
		// Tapping a chosen row again unchooses it, so the type check is tried next with ok.doc and
		// old.docm.
		docs.performItemClick(null, bigRow, 0);
		docs.performItemClick(null, docmRow, 0);
		chooser.findViewById(R.id.submit).performClick();
		assertEquals("old.docm不符合上传附件类型", toast());
		// Neither refusal started an activity.
		assertNull(next());
		// Unchoosing old.docm leaves only ok.doc, which is accepted and handed back.
		docs.performItemClick(null, docmRow, 0);
		chooser.findViewById(R.id.submit).performClick();
		EditerActivity back = open(EditerActivity.class);
		assertEquals(1, back.getListAdapter().getCount());
		assertEquals("ok.doc", rowText(back.getListAdapter(), 0, R.id.text));
	}

	@Test
	public void audioFromTheMediaStoreIsAttached() throws Exception {
		File mp3 = file("Music/song.mp3", 4096);
		// Map.of cannot hold more than 10 pairs, and each row here has 8 columns of the audio
		// cursor.
		MediaProvider.rows.add(Map.of(MediaStore.Audio.Media.TITLE, "song", MediaStore.Audio.Media.DURATION, 125000,
				MediaStore.Audio.Media.ARTIST, "歌手", MediaStore.Audio.Media._ID, 1, MediaStore.Audio.Media.ALBUM, "专辑",
				MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3", MediaStore.Audio.Media.DATA, mp3.getPath(),
				MediaStore.Audio.Media.ALBUM_ID, 1));
		File wma = file("Music/talk.wma", 4096);
		MediaProvider.rows.add(Map.of(MediaStore.Audio.Media.TITLE, "talk", MediaStore.Audio.Media.DURATION, 60000,
				MediaStore.Audio.Media.ARTIST, "歌手", MediaStore.Audio.Media._ID, 2, MediaStore.Audio.Media.ALBUM, "专辑",
				MediaStore.Audio.Media.DISPLAY_NAME, "talk.wma", MediaStore.Audio.Media.DATA, wma.getPath(),
				MediaStore.Audio.Media.ALBUM_ID, 1));
		editor("audio").findViewById(R.id.aud_selectaud).performClick();
		ChooseAudioActivity chooser = open(ChooseAudioActivity.class);
		ListView songs = (ListView) chooser.findViewById(R.id.audioList);
		// The duration is in milliseconds: 125000 ms is 125 s, 2 min 5 s, shown as "02:05".
		assertEquals("02:05", rowText(songs.getAdapter(), 0, R.id.up_music_sel_item_time));
		songs.performItemClick(null, 0, 0);
		// Both songs are chosen, and the .wma is refused by type while the .mp3 is not.
		songs.performItemClick(null, 1, 1);
		chooser.findViewById(R.id.submit).performClick();
		assertEquals("talk.wma不符合上传附件类型", toast());
		// Unchoosing talk.wma leaves only song.mp3, which is handed back.
		songs.performItemClick(null, 1, 1);
		chooser.findViewById(R.id.submit).performClick();
		EditerActivity back = open(EditerActivity.class);
		// The returned editor keeps the audio variant it was opened from.
		assertEquals("audio", back.getIntent().getStringExtra("mediatype"));
		assertEquals(1, back.getListAdapter().getCount());
		assertEquals("song.mp3", rowText(back.getListAdapter(), 0, R.id.text));
	}

	@Test
	public void jpegFromTheGalleryResultIsAttachedAndSavedWithTheDraft() throws Exception {
		File jpg = file("DCIM/Camera/p1.jpeg", 1024);
		MediaProvider.rows.add(Map.of(MediaStore.Images.Media.DATA, jpg.getPath()));
		EditerActivity editor = editor("picture");
		type(editor, R.id.title, "街景");
		type(editor, R.id.count, "正文");
		categoryTree(editor, R.id.type).performItemClick(null, 0, 0);
		editor.findViewById(R.id.pic_selectpic).performClick();
		// The positive button picks from the gallery, which the action check below confirms as
		// ACTION_GET_CONTENT.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// Delivers the gallery's answer to onActivityResult, as the system would after the user
		// picks.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("p1.jpeg", rowText(editor.getListAdapter(), 0, R.id.text));
		editor.findViewById(R.id.pic_savedra).performClick();
		runService(SaveDraftServer.class);
		waitFor(() -> "保存成功！".equals(toast()));
		// The attachment's title on the server is the file name without its extension: p1.jpeg
		// gives "p1".
		assertEquals("p1", serverList("drafts").get(0).getList().get(0).getAchsTitle());
	}

	@Test
	public void photoTakenWhileTheEditorWasRecreatedIsAttached() throws Exception {
		// The controller is kept so the screen can be recreated while the camera runs.
		ActivityController<EditerActivity> editor = Robolectric.buildActivity(EditerActivity.class,
				new Intent().putExtra("mediatype", "picture")).setup();
		editor.get().findViewById(R.id.pic_selectpic).performClick();
		// The negative button starts the camera capture that the helper completes.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		photoTakenWhileRecreated(editor);
		ActivityController<MixedActivity> mixed = Robolectric.buildActivity(MixedActivity.class).setup();
		mixedSelect(mixed.get(), R.id.btn_select_pic);
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		photoTakenWhileRecreated(mixed);
	}

	/** The system recreates the screen while the camera, which the screen started last, writes the photo. */
	private static void photoTakenWhileRecreated(ActivityController<? extends android.app.ListActivity> screen)
			throws Exception {
		// The camera intent is the last started activity, and its EXTRA_OUTPUT URI is where the
		// photo must land.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The URI's last segment is a 1-based row number in MediaProvider.rows: a URI ending in /3
		// reads rows.get(2).
		File photo = new File((String) MediaProvider.rows.get(Integer.parseInt(output.getLastPathSegment()) - 1)
				.get(MediaStore.MediaColumns.DATA));
		// Recreating before the photo is written means the screen has to keep its pending target
		// across recreation to attach it.
		screen.recreate();
		Files.write(photo.toPath(), new byte[1024]);
		// The camera returns no data intent, so the photo can be found only through the target
		// recorded before the capture.
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo.getName(), rowText(screen.get().getListAdapter(), 0, R.id.text));
	}

	@Test
	public void videoThatCannotBeCopiedKeepsItsRecordingAndAPickWithoutAPathAddsNothing() throws Exception {
		File recording = file("DCIM/Camera/rec.mp4", 1024);
		// Because Media/Video is a plain file, the folder for the copies cannot be created and the
		// copy fails.
		file("Media/Video", 1); // a file where the copies' folder goes: the copy can't be written
		MediaProvider.rows.add(Map.of(MediaStore.Video.Media.DATA, recording.getPath()));
		EditerActivity editor = editor("video");
		editor.findViewById(R.id.vid_selectvid).performClick();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		// A failed copy leaves the original recording in place and attaches nothing.
		recordingKeptWhenItsCopyFails(editor, recording);
		MixedActivity mixed = Robolectric.buildActivity(MixedActivity.class).setup().get();
		mixedSelect(mixed, R.id.btn_select_video);
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		recordingKeptWhenItsCopyFails(mixed, recording);

		// The replaced row has a display name but no DATA path, and such a pick attaches nothing.
		MediaProvider.rows.set(0, Map.of(MediaStore.Images.Media.DISPLAY_NAME, "cloud.jpg"));
		mixedSelect(mixed, R.id.btn_select_pic);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		shadowOf(mixed).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(0, mixed.getListAdapter().getCount());
	}

	private static void recordingKeptWhenItsCopyFails(android.app.ListActivity screen, File recording) {
		// The capture is the last started activity; URI video/media/1 resolves to the recording's
		// row.
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		assertTrue(recording.exists());
		assertEquals(0, screen.getListAdapter().getCount());
	}

	@Test
	public void inAppRecorderAddsItsVideoToTheMixedEditor() {
		MixedActivity mixed = Robolectric.buildActivity(MixedActivity.class).setup().get();
		type(mixed, R.id.mixed_title, "现场");
		mixed.findViewById(R.id.mixed_select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_select_video).performClick();
		// The neutral button opens the in-app recorder, CameraTranscribeTest.
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		CameraTranscribeTest camera = open(CameraTranscribeTest.class);
		camera.findViewById(R.id.start).performClick();
		// Advancing the clock 2.5 s shows "2" on the timer, so it counts whole elapsed seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("2", ((TextView) camera.findViewById(R.id.time)).getText().toString());
		// The second tap stops recording and returns to MixedActivity with the video.
		camera.findViewById(R.id.start).performClick();
		MixedActivity back = open(MixedActivity.class);
		// The title typed before recording is still there in the returned editor.
		assertEquals("现场", ((EditText) back.findViewById(R.id.mixed_title)).getText().toString());
		String path = ((AttachsBeen) back.getListAdapter().getItem(0)).getAchsPath();
		// The path is passed as the message, so a failure shows where the video went.
		assertTrue(path, path.startsWith(storage("Media/Video").getPath()) && path.endsWith(".mp4"));
	}

	@Test
	public void tappingAnAttachmentDeletesItLocallyOrOnTheServer() throws Exception {
		saveDraft("带附件", file("Documents/b.doc", 100).getPath());
		SubDraftsFileBeen draft = serverList("drafts").get(0);
		EditerActivity reopened = Robolectric.buildActivity(EditerActivity.class,
				new Intent().putExtra("mediatype", "text").putExtra("filebeen", draft)).setup().get();
		// Reopening from the saved draft bean lists its server-side attachment; tapping it shows a
		// dialog whose first item deletes.
		reopened.getListView().performItemClick(null, 0, 0);
		// Holding the server's monitor stalls its replies, so true means the delete tap returned
		// without waiting on the network.
		assertTrue(returnsWhileServerWaits(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
		// The toast appears only once the server, released by the helper, has answered.
		waitFor(() -> "已删除".equals(toast()));
		assertEquals(0, reopened.getListAdapter().getCount());
		assertEquals(0, serverList("drafts").get(0).getList().size());

		File local = file("Documents/a.doc", 100);
		// An attachment of an editor that was never saved is deleted locally, and its file is
		// removed from storage.
		EditerActivity editor = filledTextEditor("删附件", local.getPath());
		editor.getListView().performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, editor.getListAdapter().getCount());
		assertFalse(local.exists());
	}

	@Test
	public void locationIsPutBeforeTheTextOnceOrATimeoutToastShows() {
		EditerActivity noFix = editor("text");
		// No last-known location is set, so the first tap can only time out.
		shadowOf(Looper.getMainLooper()).idle();
		type(noFix, R.id.count, "正文");
		noFix.findViewById(R.id.text_location).performClick();
		assertEquals("获取信息失败,请重新获", toast());
		// The failed lookup leaves the text unchanged.
		assertEquals("正文", ((EditText) noFix.findViewById(R.id.count)).getText().toString());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// A network fix at 39.9, 116.4 is set before the second editor is built and idled.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		EditerActivity editor = editor("text");
		shadowOf(Looper.getMainLooper()).idle();
		type(editor, R.id.count, "正文");
		editor.findViewById(R.id.text_location).performClick();
		// Two taps still give one address prefix: it is put before the text only once.
		editor.findViewById(R.id.text_location).performClick();
		assertEquals("# 地址:39.9,116.4 #   正文", ((EditText) editor.findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void saveDraftUploadsItAndTheDraftBoxHoldsItWithItsAttachment() throws Exception {
		register("wu@example.com", "本报记者 吴迪", "secret");
		// Deleting the cached page makes login wait for this user's sent list, not the one left
		// from the user registered in setUp.
		storage("Media/sent/1.xml").delete(); // login() then waits for the new user's lists
		login("本报记者 吴迪", "secret");
		EditerActivity editor = filledTextEditor("春运", file("Documents/report.doc", 2048).getPath());
		type(editor, R.id.author, "本报记者 吴迪");
		editor.findViewById(R.id.text_savedra).performClick();
		runService(SaveDraftServer.class);
		waitFor(() -> "保存成功！".equals(toast()));
		List<SubDraftsFileBeen> drafts = serverList("drafts");
		assertEquals(1, drafts.size());
		assertEquals("春运", drafts.get(0).getTitle());
		assertEquals("本报记者 吴迪", drafts.get(0).getAuther());
		// filledTextEditor picks category 0, whose name the draft carries as its level name.
		assertEquals("新闻", drafts.get(0).getLevelName());
		assertEquals("report", drafts.get(0).getList().get(0).getAchsTitle());
	}

	@Test
	public void emptyTitleIsRefusedWithAnAlertAndNothingIsSaved() {
		// No attachments and an empty title.
		EditerActivity editor = filledTextEditor("");
		editor.findViewById(R.id.text_savedra).performClick();
		assertEquals("标题不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// No service was started, so nothing reached the draft service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// The system restarts the sticky service with no intent: nothing to save, and no crash.
		Robolectric.buildService(SaveDraftServer.class).create().get().onStartCommand(null, 0, 1);
	}

	@Test
	public void publishUploadsTheTaskRemovesItAndRefreshesTheSentList() throws Exception {
		EditerActivity editor = filledTextEditor("两会", file("Documents/plan.doc", 4096).getPath());
		editor.findViewById(R.id.text_publish).performClick();
		FileUpManagerActivity manager = open(FileUpManagerActivity.class);
		ListView tasks = (ListView) manager.findViewById(R.id.lv);
		// Before UploadService runs, the task shows its waiting state.
		assertEquals("等待上传...", rowText(tasks.getAdapter(), 0, R.id.stateTv));
		runService(UploadService.class);
		waitFor(() -> tasks.getAdapter().getCount() == 0);
		assertEquals("两会,上传完成!", toast());
		// Only checks that a broadcast with the extra what = 5 was sent during the upload.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getIntExtra("what", -1) == 5));
		// The sent list is refreshed on a worker thread, so the cache file is read only once it
		// holds the title.
		waitForCache("Media/sent/", "两会");
		SubDraftsFileBeen sent = CountPullParser.parserXml(storage("Media/sent/1.xml").getPath()).get(0);
		assertEquals("plan", sent.getList().get(0).getAchsTitle());
	}

	@Test
	public void uploadsFailedOfflineStayListedUntilEachIsTappedAndUploaded() throws Exception {
		android.content.SharedPreferences ip = RuntimeEnvironment.getApplication().getSharedPreferences("IP", 0);
		// Uploads are pointed at port 1 on localhost, where each connection is expected to fail.
		ip.edit().putString("address", "127.0.0.1:1/caiji").commit();
		for (String title : new String[] { "断网1", "断网2" }) {
			filledTextEditor(title, file("Documents/part.doc", 1000).getPath()).findViewById(R.id.text_publish).performClick();
			ListView offlineTasks = (ListView) open(FileUpManagerActivity.class).findViewById(R.id.lv);
			runService(UploadService.class);
			// Failed tasks stay listed, so the newest is last: index 0 on the first pass, 1 on the
			// second.
			int last = offlineTasks.getAdapter().getCount() - 1;
			waitFor(() -> "上传失败，请重新上传".equals(rowText(offlineTasks.getAdapter(), last, R.id.stateTv)));
		}

		// With the real address back, the fresh manager lists both failed tasks.
		ip.edit().putString("address", address()).commit();
		FileUpManagerActivity manager = Robolectric.buildActivity(FileUpManagerActivity.class).setup().get();
		ListView tasks = (ListView) manager.findViewById(R.id.lv);
		// Tapping a failed task retries it, and only it leaves the list: 2 rows become 1.
		tasks.performItemClick(null, 0, 0);
		runService(UploadService.class);
		waitFor(() -> tasks.getAdapter().getCount() == 1);
		filledTextEditor("在线3", file("Documents/part.doc", 1000).getPath()).findViewById(R.id.text_publish).performClick();
		ListView left = (ListView) open(FileUpManagerActivity.class).findViewById(R.id.lv);
		// The new task joins the remaining failed one.
		assertEquals(2, left.getAdapter().getCount());
		runService(UploadService.class);
		// Only the new task is uploaded; the failed one stays until it is tapped.
		waitFor(() -> left.getAdapter().getCount() == 1);
		assertEquals("断网2", ((TaskInfo) left.getAdapter().getItem(0)).getTask_title());
		left.performItemClick(null, 0, 0);
		runService(UploadService.class);
		waitFor(() -> left.getAdapter().getCount() == 0);
		// All three manuscripts reached the server.
		assertEquals(3, serverList("submitted").size());
	}

	@Test
	public void manuscriptThatCannotBeReadFailsItsUploadAndLeavesTheQueue() throws Exception {
		filledTextEditor("残稿", file("Documents/d.doc", 100).getPath()).findViewById(R.id.text_publish).performClick();
		ListView tasks = (ListView) open(FileUpManagerActivity.class).findViewById(R.id.lv);
		File xml = new File(((TaskInfo) tasks.getAdapter().getItem(0)).getDataXmlPath());
		byte[] written = Files.readAllBytes(xml.toPath());
		// Integer division keeps the first half: a 1000-byte XML file is cut to 500 bytes, which
		// can no longer be parsed as a whole.
		Files.write(xml.toPath(), Arrays.copyOf(written, written.length / 2)); // as a full storage leaves it
		runService(UploadService.class);
		waitFor(() -> "所要上传的文件不存在（路径更改 或者 已经删除）...".equals(toast()));
		// The failed task leaves UploadService's queue instead of staying in it.
		assertTrue(UploadService.list.isEmpty());
	}

	@Test
	public void tapPausesARunningUploadAndAnotherResumesIt() throws Exception {
		// 300000 bytes keeps the upload going while the server is held.
		filledTextEditor("断点", file("Documents/part.doc", 300000).getPath()).findViewById(R.id.text_publish).performClick();
		FileUpManagerActivity manager = open(FileUpManagerActivity.class);
		ListView tasks = (ListView) manager.findViewById(R.id.lv);
		synchronized (server) {
			// The server answers nothing while the test holds it, so the upload is still running.
			runService(UploadService.class);
			waitFor(() -> "正在上传...".equals(rowText(tasks.getAdapter(), 0, R.id.stateTv)));
			// A tap on a running task pauses it.
			tasks.performItemClick(null, 0, 0);
		}
		// After the server is released, the paused upload leaves the service's queue.
		waitFor(() -> UploadService.list.isEmpty());
		assertEquals("暂停", rowText(tasks.getAdapter(), 0, R.id.stateTv));
		// Nothing was submitted while paused.
		assertEquals(0, serverList("submitted").size());
		// A tap on the paused task queues it again, and the new service run completes it.
		tasks.performItemClick(null, 0, 0);
		runService(UploadService.class);
		waitFor(() -> tasks.getAdapter().getCount() == 0);
		assertEquals("断点", serverList("submitted").get(0).getTitle());
	}

	@Test
	public void longPressDeletesATask() throws Exception {
		filledTextEditor("删任务", file("Documents/c.doc", 100).getPath()).findViewById(R.id.text_publish).performClick();
		FileUpManagerActivity manager = open(FileUpManagerActivity.class);
		ListView tasks = (ListView) manager.findViewById(R.id.lv);
		String xml = ((TaskInfo) tasks.getAdapter().getItem(0)).getDataXmlPath();
		// The long-press listener is called directly; the dialog's first item deletes the task.
		tasks.getOnItemLongClickListener().onItemLongClick(tasks, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, tasks.getAdapter().getCount());
		assertTrue(UploadService.list.isEmpty());
		// Deleting a task also removes its data XML from storage.
		assertFalse(new File(xml).exists());
	}

	@Test
	public void mixedEditorSavesAndPublishesThroughTheMixedUploadServlet() {
		MixedActivity mixed = Robolectric.buildActivity(MixedActivity.class).setup().get();
		type(mixed, R.id.mixed_title, "专题");
		type(mixed, R.id.mixed_count, "正文");
		categoryTree(mixed, R.id.mixed_type).performItemClick(null, 0, 0);
		mixed.findViewById(R.id.mixed_savedra).performClick();
		runService(SaveDraftServer.class);
		waitFor(() -> "保存成功！".equals(toast()));
		// Drafts saved from the mixed editor carry type "5", and the published manuscript below
		// has the same type.
		assertEquals("5", serverList("drafts").get(0).getType());
		mixed.findViewById(R.id.mixed_publish).performClick();
		FileUpManagerActivity manager = open(FileUpManagerActivity.class);
		ListView tasks = (ListView) manager.findViewById(R.id.lv);
		runService(UploadService.class);
		waitFor(() -> tasks.getAdapter().getCount() == 0);
		assertEquals("5", serverList("submitted").get(0).getType());
	}
}
