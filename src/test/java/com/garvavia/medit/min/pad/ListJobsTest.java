/*
 * Robolectric tests that drive the manuscript screens against a server that setUp starts, with one
 * user registered and logged in. Each list test opens the draft box or sent list from the
 * secondary menu and then checks the rows through the adapter that MyListView wraps. Paging is
 * exercised through the "more" button and pull-to-refresh. Other tests feed the preview screen a
 * draft read back from the server and check the intents its items start. The player tests use
 * Robolectric's media and audio shadows. PlayerMusicActivity keeps playMode and mMediaPlayer in
 * static fields, so each music test sets the mode it needs before it builds the activity.
 */
package com.garvavia.medit.min.pad;

import static com.garvavia.medit.min.pad.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvavia.medit.min.pad.act.ChooseDocumentActivity;
import com.garvavia.medit.min.pad.act.DraftBoxActivity;
import com.garvavia.medit.min.pad.act.EditerActivity;
import com.garvavia.medit.min.pad.act.MixedActivity;
import com.garvavia.medit.min.pad.act.PlayerActivity;
import com.garvavia.medit.min.pad.act.PlayerMusicActivity;
import com.garvavia.medit.min.pad.act.PreviewActivity;
import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.act.SecondarymenuActivity;
import com.garvavia.medit.min.pad.act.SendManuscriptActivity;
import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.service.SaveDraftServer;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.view.MyListView;
import com.garvavia.medit.min.pad.view.Rotate3dAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Draft box, sent list, preview, video player, music player. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	/**
	 * Each test gets a fresh server and the user lilei, which is logged in. The preview test
	 * depends on this: it expects "lilei" as the author.
	 */
	@Before
	public void setUp() throws Exception {
		startServer();
		register("li@example.com", "lilei", "secret");
		login("lilei", "secret");
	}

	@After
	public void tearDown() {
		// Stops the server started in setUp, so no test leaves one running for the next.
		server.stop();
	}

	/** Opens the draft box (drf_man) or the sent list (send_man) from the manuscript menu. */
	private static MyListView openList(int choice, Class<? extends android.app.Activity> cls) {
		// The menu is built and set up before the radio button is checked. Checking drf_man or
		// send_man is expected to lead to cls, which open(cls) then yields.
		SecondarymenuActivity menu = Robolectric.buildActivity(SecondarymenuActivity.class).setup().get();
		((RadioGroup) menu.findViewById(R.id.radiogroup_1)).check(choice);
		return (MyListView) open(cls).findViewById(R.mainactivity.freelook_listview);
	}

	private static ListAdapter rows(MyListView list) {
		// MyListView puts a header in front of the data, so its adapter is a
		// HeaderViewListAdapter. The wrapped adapter counts only data rows. List positions are one
		// ahead of row indices: position 1 is row 0, and position 0 is the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Scrolls back to the top, pulls the header down past its height and releases it. */
	private static void pullToRefresh(MyListView list) {
		// The list is scrolled back to the top first, so the drag below starts with the header in
		// reach.
		list.scrollListBy(-list.getHeight());
		long t = SystemClock.uptimeMillis();
		// The three events share one timestamp. A drag from y 0 to y 900 is meant to pull the
		// header well past its height before it is released.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Opens the list while the server can't be reached: "more" fails and shows again for another try. */
	private static void moreFailsOfflineAndShowsAgain(int choice, Class<? extends android.app.Activity> cls) {
		// The app reads the server address from the "IP" preferences. Port 1 on loopback makes
		// every request fail. The real address is put back at the end, which only happens if the
		// assertions pass.
		android.content.SharedPreferences ip = RuntimeEnvironment.getApplication().getSharedPreferences("IP", 0);
		ip.edit().putString("address", "127.0.0.1:1/caiji").commit();
		View root = openList(choice, cls).getRootView();
		// After the failed load, the tap must end with "more" visible again and the loading view
		// gone, so the user can retry.
		root.findViewById(R.id.more_id).performClick();
		waitFor(() -> root.findViewById(R.id.more_id).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, root.findViewById(R.id.load_id).getVisibility());
		ip.edit().putString("address", address()).commit();
	}

	@Test
	public void draftBoxListsTheDraftsPageByPageUntilTheLast() {
		// With eleven drafts and pages of ten, page 1 is full and page 2 holds one draft.
		for (int i = 1; i <= 11; i++) saveDraft("稿" + i);
		// The newest draft must be in the cache before the list opens, or the first page could be
		// short.
		waitForCache("Media/caogao/", "稿11");
		// This runs before the online checks, so the failed page 2 is what the assertion below
		// reads from the cache.
		moreFailsOfflineAndShowsAgain(R.id.drf_man, DraftBoxActivity.class);
		// The page that could not be fetched reads as no drafts, not as the page read before it.
		assertTrue(CountPullParser.parserXml(storage("Media/caogao/2.xml").getPath()).isEmpty());
		MyListView list = openList(R.id.drf_man, DraftBoxActivity.class);
		// The first page has ten rows, newest first, so 稿11 is row 0.
		assertEquals(10, rows(list).getCount());
		assertEquals("稿11", rowText(rows(list), 0, R.id.startTime));
		TextView more = (TextView) list.getRootView().findViewById(R.id.more_id);
		// The first "more" adds page 2: one row, the oldest draft 稿1, at index 10.
		more.performClick();
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals("稿1", rowText(rows(list), 10, R.id.startTime));
		// A third page doesn't exist. The tap only shows the toast, and the count stays at 11.
		more.performClick();
		waitFor(() -> "没有更多信息加载".equals(toast()));
		assertEquals(11, rows(list).getCount());
		// Refresh drops back to page 1 (ten rows) and shows "more" again. The following tap
		// loading page 2 again proves the page counter was reset too.
		pullToRefresh(list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows(list).getCount() == 11);
	}

	@Test
	public void pullToRefreshShowsANewDraftAndDeleteRemovesOneFromTheServer() throws Exception {
		// The old draft is cached before the list opens. The new one is saved afterwards, so only
		// the refresh can bring it in.
		saveDraft("旧稿");
		waitForCache("Media/caogao/", "旧稿");
		MyListView list = openList(R.id.drf_man, DraftBoxActivity.class);
		saveDraft("新稿");
		pullToRefresh(list);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("新稿", rowText(rows(list), 0, R.id.startTime));
		// The refresh must also stamp the header's last-updated text.
		assertTrue(((TextView) list.getRootView().findViewById(R.id.head_lastUpdatedTextView)).getText().length() > 0);
		// The latest dialog is captured so that a new one would be noticed. Tapping position 0,
		// the header, must leave it as it was.
		android.app.AlertDialog saving = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(null, 0, 0); // the pull-to-refresh header offers nothing
		assertEquals(saving, ShadowAlertDialog.getLatestAlertDialog());
		// Position 2 is row 1, the older draft 旧稿, since 新稿 is now first. Item 2 of its dialog
		// must return before the server answers. The row is gone locally at once, while the server
		// copy goes later.
		list.performItemClick(null, 2, 2);
		assertTrue(returnsWhileServerWaits(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)));
		assertEquals(1, rows(list).getCount());
		// The server keeps only the draft that was not deleted.
		waitFor(() -> serverList("drafts").size() == 1);
		assertEquals("新稿", serverList("drafts").get(0).getTitle());
	}

	@Test
	public void editReopensTheRightEditorWithTheDraftsFieldsAndSavingKeepsItsAttachments() throws Exception {
		saveDraft("带图", file("Pictures/a.jpg", 100).getPath());
		// A mixed draft goes through MixedActivity and the save service, so the box holds one
		// draft of each kind.
		MixedActivity mixed = Robolectric.buildActivity(MixedActivity.class).setup().get();
		type(mixed, R.id.mixed_title, "综合稿");
		type(mixed, R.id.mixed_count, "正文");
		categoryTree(mixed, R.id.mixed_type).performItemClick(null, 0, 0);
		mixed.findViewById(R.id.mixed_savedra).performClick();
		runService(SaveDraftServer.class);
		waitForCache("Media/caogao/", "综合稿");
		MyListView list = openList(R.id.drf_man, DraftBoxActivity.class);
		// Position 1 is the newest draft, 综合稿. Dialog item 0 reopens it in MixedActivity with its
		// title filled in.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ActivityController<MixedActivity> mixedEdit = start(MixedActivity.class);
		assertEquals("综合稿", ((EditText) mixedEdit.get().findViewById(R.id.mixed_title)).getText().toString());
		// The mixed editor is destroyed before the text editor is started.
		mixedEdit.destroy();

		// Position 2 is 带图. Its edit intent carries mediatype "text", which selects
		// EditerActivity.
		list.performItemClick(null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("text", next().getStringExtra("mediatype"));
		ActivityController<EditerActivity> edit = start(EditerActivity.class);
		EditerActivity editor = edit.get();
		assertEquals("带图", ((EditText) editor.findViewById(R.id.title)).getText().toString());
		assertEquals("新闻", ((TextView) editor.findViewById(R.id.type)).getText().toString());
		assertEquals("正文", ((EditText) editor.findViewById(R.id.count)).getText().toString());
		// The editor lists the saved picture by file name only.
		assertEquals("a.jpg", rowText(editor.getListAdapter(), 0, R.id.text));

		// Exactly one document exists, so the chooser is expected to list one row. That row is
		// selected and submitted back to the editor.
		file("Documents/预算表.xlsx", 100);
		editor.findViewById(R.id.text_selectacc).performClick();
		edit.destroy();
		ChooseDocumentActivity chooser = open(ChooseDocumentActivity.class);
		ListView docs = (ListView) chooser.findViewById(R.id.chooseList);
		waitFor(() -> docs.getAdapter().getCount() == 1);
		docs.performItemClick(null, 0, 0);
		chooser.findViewById(R.id.submit).performClick();
		// Earlier toasts are cleared, so the wait below can only be satisfied by this save.
		ShadowToast.reset();
		open(EditerActivity.class).findViewById(R.id.text_savedra).performClick();
		runService(SaveDraftServer.class);
		waitFor(() -> "保存成功！".equals(toast()));
		// The server lists newest first. Re-saving moves the existing draft to the end of its
		// article list, so get(0) is this draft. It holds two attachments: a.jpg kept, plus the
		// new spreadsheet.
		assertEquals(2, serverList("drafts").get(0).getList().size());
	}

	@Test
	public void sentListShowsStatusRefreshesLoadsMoreAndPreviews() throws Exception {
		// Published manuscripts are filed as submitted, which the server reports as 待审核.
		for (int i = 1; i <= 11; i++) publish("发" + i);
		waitForCache("Media/sent/", "发11");
		moreFailsOfflineAndShowsAgain(R.id.send_man, SendManuscriptActivity.class);
		MyListView list = openList(R.id.send_man, SendManuscriptActivity.class);
		assertEquals(10, rows(list).getCount());
		assertEquals("待审核", rowText(rows(list), 0, R.id.statu_type));
		list.getRootView().findViewById(R.id.more_id).performClick();
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals("发1", rowText(rows(list), 10, R.id.startTime));
		// Every thread started by the last "more" tap is collected. Each must end within five
		// seconds of the "no more" toast, so a load with nothing left does not leave a worker
		// running.
		List<Thread> workers = threadsStartedBy(() -> list.getRootView().findViewById(R.id.more_id).performClick());
		waitFor(() -> "没有更多信息加载".equals(toast()));
		for (Thread worker : workers) {
			worker.join(5000);
			assertTrue("the tap's thread ends", !worker.isAlive());
		}
		// A new list is opened before 发12 exists, so the pull-to-refresh is what must bring it to
		// row 0.
		MyListView fresh = openList(R.id.send_man, SendManuscriptActivity.class);
		publish("发12");
		pullToRefresh(fresh);
		waitFor(() -> "发12".equals(rowText(rows(fresh), 0, R.id.startTime)));
		// Position 1 is row 0, 发12. Dialog item 0 opens its preview.
		fresh.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		PreviewActivity preview = open(PreviewActivity.class);
		assertEquals("发12", ((TextView) preview.findViewById(R.id.newsTitle)).getText().toString());
	}

	@Test
	public void previewShowsTextPictureDocumentAndOpensThePlayers() throws Exception {
		File jpg = storage("Pictures/photo.jpg");
		jpg.getParentFile().mkdirs();
		// The picture is a real 8×8 JPEG, so the preview has something it can decode.
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Attachment order is doc, jpg, mp4, one.mp3, two.mp3. The preview lays them out as
		// children 0–3: document, picture, video, then the music group.
		saveDraft("预览", file("Documents/plan.doc", 10).getPath(), jpg.getPath(), file("Movies/clip.mp4", 10).getPath(),
				file("Music/one.mp3", 10).getPath(), file("Music/two.mp3", 10).getPath());
		// The draft is read back from the server, so PreviewActivity gets the bean with its time
		// and attachment data as the server reports them.
		SubDraftsFileBeen draft = serverList("drafts").get(0);
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("bean", draft)).setup().get();
		assertEquals("预览", ((TextView) preview.findViewById(R.id.newsTitle)).getText().toString());
		assertEquals("lilei", ((TextView) preview.findViewById(R.id.newsAuthor)).getText().toString());
		assertEquals("正文", ((TextView) preview.findViewById(R.id.newsText)).getText().toString());
		assertEquals(draft.getTime(), ((TextView) preview.findViewById(R.id.newsTime)).getText().toString());
		LinearLayout items = (LinearLayout) preview.findViewById(R.id.linear);
		// The document row shows the file name without its extension.
		assertEquals("plan", textIn(items.getChildAt(0)));
		ImageView picture = (ImageView) ((LinearLayout) items.getChildAt(1)).getChildAt(0);
		// The picture is loaded asynchronously, so the test waits for its drawable.
		waitFor(() -> picture.getDrawable() != null);

		// Tapping the video thumbnail must start the player with the attachment's path.
		ImageView video = (ImageView) ((android.view.ViewGroup) items.getChildAt(2)).getChildAt(0);
		video.performClick();
		assertTrue(next().getStringExtra("path").endsWith("/clip.mp4"));
		open(PlayerActivity.class);

		((android.view.ViewGroup) ((android.view.ViewGroup) items.getChildAt(3)).getChildAt(0)).getChildAt(1).performClick();
		// The music tap must pass num 3. That is one.mp3's index among the five attachments in the
		// order they were saved.
		assertEquals(3, next().getIntExtra("num", -1));
	}

	/**
	 * Assumes a row layout of ViewGroup → ViewGroup → TextView at child 1. Any other layout throws
	 * ClassCastException.
	 */
	private static String textIn(android.view.View row) {
		android.view.ViewGroup inner = (android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(0);
		return ((TextView) inner.getChildAt(1)).getText().toString();
	}

	@Test
	public void videoPlayerPlaysThePathAndClosesWhenPlaybackEnds() {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
				new Intent().putExtra("path", "http://127.0.0.1/files/1/clip.mp4\n")).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.rtsp_player);
		assertEquals("http://127.0.0.1/files/1/clip.mp4", shadowOf(video).getVideoURIString());
		// The completion listener is fired by hand. The activity must finish when playback ends.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void musicPlayerWithNoListOrAnUnreadableEntryPlaysNothingAndEndsItsPlayerOnClosing() {
		// With no extras there is no list. Pressing play, next and previous must not throw.
		PlayerMusicActivity empty = Robolectric.buildActivity(PlayerMusicActivity.class).setup().get();
		for (int button : new int[] { R.id.buttonPlay, R.id.buttonPlayNext, R.id.buttonPlaylast }) {
			empty.findViewById(button).performClick();
		}
		AttachsBeen gone = new AttachsBeen();
		gone.setAchsPath("http://127.0.0.1/files/gone.mp3"); // no such media: the player can't open it
		AttachsBeen live = new AttachsBeen();
		live.setAchsPath("http://127.0.0.1/files/live.mp3"); // a stream that reports no duration
		// MediaInfo(0, 0) means zero duration and no prepare delay. "gone" gets no MediaInfo at
		// all.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live.getAchsPath()), new ShadowMediaPlayer.MediaInfo(0, 0));
		// playMode is static, so it is set explicitly rather than left from another test.
		PlayerMusicActivity.playMode = PlayerMusicActivity.WHOLE_REPEAT;
		ActivityController<PlayerMusicActivity> player = Robolectric.buildActivity(PlayerMusicActivity.class,
				new Intent().putExtra("num", 0).putExtra("list", (Serializable) new ArrayList<AttachsBeen>(List.of(gone, live)))).setup();
		// Running the main looper for a second lets posted preparation and progress updates
		// happen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		player.get().findViewById(R.id.buttonPlay).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(!PlayerMusicActivity.mMediaPlayer.isPlaying());
		player.get().findViewById(R.id.buttonPlayNext).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Destroying the activity must release the static player. The shadow reports END after
		// release().
		player.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(PlayerMusicActivity.mMediaPlayer).getState());
		// Posted tasks are run after destruction, so one that touches the released player would
		// fail here.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void musicPlayerPlaysTheEntryAndItsControlsWork() {
		List<AttachsBeen> songs = new ArrayList<AttachsBeen>();
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			AttachsBeen song = new AttachsBeen();
			song.setAchsPath("http://127.0.0.1/files/" + name);
			// Each song lasts 240000 ms, with no prepare delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAchsPath()),
					new ShadowMediaPlayer.MediaInfo(240000, 0));
			songs.add(song);
		}
		PlayerMusicActivity.playMode = PlayerMusicActivity.WHOLE_REPEAT;
		PlayerMusicActivity player = Robolectric.buildActivity(PlayerMusicActivity.class,
				new Intent().putExtra("num", 1).putExtra("list", (Serializable) songs)).setup().get();
		TextView name = (TextView) player.findViewById(R.id.textPlaySong);
		assertEquals("b.mp3", name.getText().toString());
		assertTrue(PlayerMusicActivity.mMediaPlayer.isPlaying());
		player.findViewById(R.id.buttonPlay).performClick();
		assertTrue(!PlayerMusicActivity.mMediaPlayer.isPlaying());
		player.findViewById(R.id.buttonPlay).performClick();
		assertTrue(PlayerMusicActivity.mMediaPlayer.isPlaying());
		// Under whole repeat, next from b goes to c, then wraps to a.
		player.findViewById(R.id.buttonPlayNext).performClick();
		player.findViewById(R.id.buttonPlayNext).performClick();
		assertEquals("a.mp3", name.getText().toString());
		// Previous from a wraps back to c.
		player.findViewById(R.id.buttonPlaylast).performClick();
		assertEquals("c.mp3", name.getText().toString());

		// Each tap of the mode button moves on, from whole repeat to random to single loop and
		// back. Under single loop, next stays on c.
		player.findViewById(R.id.buttonMode).performClick();
		assertEquals("随机播放", toast());
		player.findViewById(R.id.buttonMode).performClick();
		assertEquals("单曲循环", toast());
		player.findViewById(R.id.buttonPlayNext).performClick();
		assertEquals("c.mp3", name.getText().toString());
		player.findViewById(R.id.buttonMode).performClick();
		assertEquals("全部循环", toast());

		SeekBar seek = (SeekBar) player.findViewById(R.id.seekBar1);
		// Progress 50 is expected to seek to about half of the 240000 ms track. The bound up to
		// 125000 leaves room for play time before the position is read.
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int position = PlayerMusicActivity.mMediaPlayer.getCurrentPosition();
		assertTrue(position + "", position >= 120000 && position < 125000);

		ImageView photo = (ImageView) player.findViewById(R.id.img_photo);
		photo.performClick();
		// Tapping the photo must start a Rotate3dAnimation on it.
		assertTrue(photo.getAnimation() instanceof Rotate3dAnimation);

		SeekBar volume = (SeekBar) player.findViewById(R.id.soundBar);
		volume.setProgress(3);
		// The listener is called directly with fromUser true, as a drag would report. Volume 3
		// must reach the music stream.
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, ((AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
