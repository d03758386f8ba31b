package com.dorlafen.tvadfr;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The device's part in the tests (a media card, a media player that knows the tones), and the rows. */
final class Tones {

  /** Launches RingtoneApp as the launcher does, with a mounted, writable media card. */
  static ActivityController<RingtoneApp> launch() {
    return launch(Environment.MEDIA_MOUNTED);
  }

  static ActivityController<RingtoneApp> launch(String cardState) {
    ShadowEnvironment.setExternalStorageState(cardState);
    for (int i = 0; i < ToneNames.NUM_TONES; i++) {
      String uri = "android.resource://com.dorlafen.tvadfr/" + ToneNames.getResId(i);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    return Robolectric.buildActivity(RingtoneApp.class).setup();
  }

  /** Waits for the app's load or unload thread, then runs what it handed to the UI thread. */
  static void settle(RingtoneApp app) throws InterruptedException {
    for (int i = 0; i < 500 && !app.threadCheckPass(); i++) Thread.sleep(10);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The row that shows tone i, among the rows on screen. */
  static ViewGroup row(RingtoneApp app, int i) {
    return (ViewGroup) app.getListView().getChildAt(i - app.getListView().getFirstVisiblePosition());
  }

  static TextView name(RingtoneApp app, int i) {
    return (TextView) row(app, i).getChildAt(1);
  }

  static CheckBox box(RingtoneApp app, int i) {
    return (CheckBox) row(app, i).getChildAt(2);
  }

  /** Ticks or unticks tone i's checkbox and waits for the load or unload that it starts. */
  static void click(RingtoneApp app, int i) throws InterruptedException {
    box(app, i).performClick();
    settle(app);
  }

  static int drawableOf(CheckBox box) {
    return shadowOf(box.getButtonDrawable()).getCreatedFromResId();
  }

  /** Tone i's file in media/ringtones/ (dir 0) or media/notifications/ (dir 1) of the card. */
  static File onCard(int dir, int i) {
    return new File(Environment.getExternalStorageDirectory(), FileHandler.RINGTONES_DIRS[dir] + ToneNames.TONE_NAMES_EXT[i]);
  }

  /** The phone's media store as the scanner reaches it: a scan takes it a moment, and it keeps each path. */
  static final class MediaStoreScans extends ContentProvider {
    final Set<String> scanned = ConcurrentHashMap.newKeySet();

    @Override
    public Bundle call(String method, String path, Bundle extras) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      scanned.add(path);
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/media/" + scanned.size()));
      return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /** Waits for the preview player that replaced the given one to start, and returns it. */
  static MediaPlayer playerAfter(MediaPlayer previous) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      MediaPlayer player = RingtoneApp.mShortTonePlayer.mMediaPlayer;
      if (player != null && player != previous && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
        return player;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no preview started");
  }
}
