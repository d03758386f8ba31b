/*
 * Checks how tones are previewed, loaded onto the media card and unloaded. Previews go through the
 * static RingtoneApp.mShortTonePlayer; Tones.playerAfter polls its current player until a new one
 * reaches STARTED, since the player is made off the test thread. Loads and unloads also run on a
 * thread: Tones.settle polls threadCheckPass and then drains the main looper so the UI updates
 * land. Each loaded tone is expected as a copy in both the ringtones and the notifications
 * directory, and each copy is handed to the media scanner, which MediaStoreScans stands in for.
 * Card state comes from ShadowEnvironment and the app's mount broadcasts.
 */
package com.dorlafen.tvadfr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: preview, load and unload a tone. */
@RunWith(RobolectricTestRunner.class)
public class ToneFilesTest {

  @Test
  public void tappingANamePreviewsItsToneInPlaceOfTheLastOne() throws Exception {
    RingtoneApp app = Tones.launch().get();
    Tones.name(app, 1).performClick();
    MediaPlayer first = Tones.playerAfter(null);
    // Tone 1 plays from raw resource n01, so the resource follows the row index.
    assertEquals(R.raw.n01, shadowOf(first).getSourceResId());

    Tones.name(app, 6).performClick();
    MediaPlayer second = Tones.playerAfter(first);
    assertEquals(R.raw.n06, shadowOf(second).getSourceResId());
    // The replaced player must be released, not just stopped.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

    // Two taps in quick succession, both before the first tap's thread makes its player: the
    // player made first is stopped by the one made after it.
    List<MediaPlayer> made = new CopyOnWriteArrayList<>();
    // Records every player in the order made, since mShortTonePlayer only shows the latest one.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
    Field lock = ShortTonePlayer.class.getDeclaredField("mMediaPlayerLock");
    lock.setAccessible(true);
    // The lock is private, so it is reached by reflection; while it is held, neither tap's thread
    // can make its player, so both are pending when the block ends.
    synchronized (lock.get(RingtoneApp.mShortTonePlayer)) {
      Tones.name(app, 2).performClick();
      Tones.name(app, 3).performClick();
    }
    // Polls for up to 5 seconds (500 × 10 ms) until two players exist and the current one is the
    // second made; if time runs out, the assertion below reports it.
    for (int i = 0; i < 500 && (made.size() < 2 || Tones.playerAfter(second) != made.get(1)); i++) Thread.sleep(10);
    // The player made first must end up released, whichever thread ran first.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());
  }

  @Test
  @Config(qualifiers = "notouch")
  public void withoutATouchScreenARowClickOrTheMenuPreviewsTheTone() throws Exception {
    RingtoneApp app = Tones.launch().get();
    ListView list = app.getListView();
    // Without a touch screen, a click on the whole row (position 3, id 3) plays the tone, not a
    // tap on its name.
    list.performItemClick(Tones.row(app, 3), 3, 3);
    MediaPlayer first = Tones.playerAfter(null);
    assertEquals(R.raw.n03, shadowOf(first).getSourceResId());

    // Selection needs the looper run before the menu can act on it.
    list.setSelection(5);
    Tones.idle();
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_PLAY_TONE);
    assertEquals(R.raw.n05, shadowOf(Tones.playerAfter(first)).getSourceResId());
  }

  @Test
  public void theMenuWithNoRowSelectedSaysSo() {
    // A touch screen starts in touch mode, where no row is selected.
    ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    RingtoneApp app = Tones.launch().get();
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_PLAY_TONE);
    assertEquals("No tones selected", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void tickingABoxLoadsTheToneOntoTheCardAndUntickingUnloadsIt() throws Exception {
    // Registered under the media store's authority, so scan calls reach it; each call takes 100
    // ms, which makes the two loads' scans overlap.
    Tones.MediaStoreScans store = Robolectric.setupContentProvider(Tones.MediaStoreScans.class, MediaStore.AUTHORITY);
    RingtoneApp app = Tones.launch().get();
    View spinner = app.findViewById(R.id.title_progress_bar);
    for (int i : new int[] {0, 2}) {
      Tones.box(app, i).performClick();
      // The spinner shows as soon as the box is clicked, before the load thread finishes.
      assertEquals(View.VISIBLE, spinner.getVisibility());
      Tones.settle(app);
      assertEquals(View.INVISIBLE, spinner.getVisibility());
      byte[] tone;
      // The expected bytes come from the same raw resource the app copies, found through
      // ToneNames.getResId.
      try (InputStream in = app.getResources().openRawResource(ToneNames.getResId(i))) {
        tone = in.readAllBytes();
      }
      assertArrayEquals(tone, Files.readAllBytes(Tones.onCard(0, i).toPath()));
      assertArrayEquals(tone, Files.readAllBytes(Tones.onCard(1, i).toPath()));
      assertEquals(R.drawable.downloadchecked, Tones.drawableOf(Tones.box(app, i)));
    }
    // Tone 1 was never clicked and stays unticked between the two loaded tones.
    assertEquals(R.drawable.downloadunchecked, Tones.drawableOf(Tones.box(app, 1)));
    // The second load's scans start while the first's are still going; every file is scanned.
    Set<String> files = new HashSet<>();
    for (int i : new int[] {0, 2}) {
      files.add(Tones.onCard(0, i).getCanonicalPath());
      files.add(Tones.onCard(1, i).getCanonicalPath());
    }
    // Waits up to 5 seconds for the scanner to report all four paths.
    for (int i = 0; i < 500 && !store.scanned.equals(files); i++) Thread.sleep(10);
    assertEquals(files, store.scanned);

    // A second click on a ticked box unloads it; tone 0's files must stay.
    Tones.click(app, 2);
    assertFalse(Tones.onCard(0, 2).exists());
    assertFalse(Tones.onCard(1, 2).exists());
    assertEquals(R.drawable.downloadunchecked, Tones.drawableOf(Tones.box(app, 2)));
    assertTrue(Tones.onCard(0, 0).exists());
  }

  @Test
  @Config(qualifiers = "notouch")
  public void theMenuLoadsAndUnloadsTheSelectedTone() throws Exception {
    RingtoneApp app = Tones.launch().get();
    app.getListView().setSelection(4);
    Tones.idle();
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_LOAD_TONE);
    Tones.settle(app);
    // Sizes are checked against ToneNames.FILE_SIZES instead of the bytes.
    assertEquals(ToneNames.FILE_SIZES[4], Tones.onCard(0, 4).length());
    assertEquals(ToneNames.FILE_SIZES[4], Tones.onCard(1, 4).length());
    assertEquals(R.drawable.downloadchecked, Tones.drawableOf(Tones.box(app, 4)));

    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_UNLOAD_TONE);
    Tones.settle(app);
    assertFalse(Tones.onCard(0, 4).exists());
    assertFalse(Tones.onCard(1, 4).exists());
    assertEquals(R.drawable.downloadunchecked, Tones.drawableOf(Tones.box(app, 4)));
  }

  @Test
  public void theCountOfLoadsIsKeptOnTheCardAndTheFreeEditionStopsAtItsLimit() throws Exception {
    RingtoneApp app = Tones.launch().get();
    // The count file sits at the card's root, under a name from resources.
    File countFile = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.DOWNLOAD_COUNT_FILE));
    int max = Integer.parseInt(app.getString(R.string.DOWNLOAD_MAX));
    for (int i = 0; i < max; i++) {
      Tones.click(app, i);
      // The count is one byte holding the number of loads so far; after the third load the file is
      // {3}.
      assertArrayEquals(new byte[] {(byte) (i + 1)}, Files.readAllBytes(countFile.toPath()));
    }

    // The next launch reads the count back, and shows the loaded tones.
    app = Tones.launch().get();
    for (int i = 0; i < max; i++) {
      assertEquals(R.drawable.downloadchecked, Tones.drawableOf(Tones.box(app, i)));
    }
    // One past the limit: no file is written, a toast says so, and the store page is opened.
    Tones.click(app, max);
    assertFalse(Tones.onCard(0, max).exists());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download limit reached"));
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(Uri.parse(app.getString(R.string.ANDROID_URI)), store.getData());
  }

  @Test
  public void aLoadStopsWhileTheCardIsReadOnlyOrRemovedAsItsBroadcastsTell() throws Exception {
    // The card starts read-only, so the first load must be refused with a toast.
    RingtoneApp app = Tones.launch(Environment.MEDIA_MOUNTED_READ_ONLY).get();
    Tones.click(app, 0);
    assertEquals("Error: Please make media card writable so I can save tones", ShadowToast.getTextOfLatestToast());
    assertFalse(Tones.onCard(0, 0).exists());

    File card = Environment.getExternalStorageDirectory();
    // The shadow state changes before the broadcast, so the state and the broadcast agree when the
    // app's receiver runs.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    Tones.idle();
    app.getListView().setSelection(0);
    Tones.idle();
    // After the mount, loading through the menu on the selected row must write the file.
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_LOAD_TONE);
    Tones.settle(app);
    assertTrue(Tones.onCard(0, 0).exists());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // Removing the card is told the same way, and the next load must be refused.
    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(card)));
    Tones.idle();
    Tones.click(app, 2);
    assertEquals("Error: Please insert media card so I can save tones", ShadowToast.getTextOfLatestToast());
    assertFalse(Tones.onCard(0, 2).exists());
  }
}
