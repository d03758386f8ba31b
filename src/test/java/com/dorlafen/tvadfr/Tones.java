package com.dorlafen.tvadfr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The device's part in the tests: a mounted card, a media player that knows the tones. */
final class Tones {

  /** Launches RingtoneApp as the launcher does, with a mounted, writable media card. */
  static ActivityController<RingtoneApp> launch() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    for (int i = 0; i < ToneNames.NUM_TONES; i++) {
      String uri = "android.resource://com.dorlafen.tvadfr/" + ToneNames.getResId(i);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    return Robolectric.buildActivity(RingtoneApp.class).setup();
  }

  /** Waits for the app's load or unload thread, then runs what it handed to the UI thread. */
  static void settle(RingtoneApp app) throws InterruptedException {
    for (int i = 0; i < 500 && !app.threadCheckPass(); i++) Thread.sleep(10);
    shadowOf(Looper.getMainLooper()).idle();
  }

  static int drawableOf(CompoundButton box) {
    return shadowOf(box.getButtonDrawable()).getCreatedFromResId();
  }
}
