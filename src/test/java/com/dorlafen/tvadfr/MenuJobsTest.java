/*
 * Drives RingtoneApp through its options menu and its list filter under Robolectric, one test per
 * job. Each test launches the app with Tones.launch, which marks the media card mounted and
 * registers every tone with the shadow media player. A test then clicks a menu item by its id and
 * checks what came of it: a started intent, a dialog, a toast, the adapter's rows, or the preview
 * player's state. Work the app posts to the UI thread is only seen after Tones.idle drains the
 * main looper.
 */
package com.dorlafen.tvadfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 9: the phone ringtone, help, the store, the list filter, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

  @Test
  public void theRingtonePickedInTheSettingsBecomesThePhonesRingtone() {
    RingtoneApp app = Tones.launch().get();
    // Robolectric records the settings intent but does not start it, so the test builds the
    // preference activity from that intent itself.
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_PREFERENCES);
    Tones.idle();
    Intent settings = shadowOf(app).getNextStartedActivity();
    RingtonePreferenceActivity prefs = Robolectric.buildActivity(RingtonePreferenceActivity.class, settings).setup().get();

    // Two different picks in turn make the second one overwrite the first, so a stale or default
    // value cannot pass.
    for (String picked : new String[] {"content://media/external/audio/media/7", "content://media/external/audio/media/12"}) {
      ListView list = prefs.getListView();
      // Child 0 is taken as the ringtone preference, and clicking it must start the system picker
      // for a result.
      list.performItemClick(list.getChildAt(0), 0, 0);
      Intent picker = shadowOf(prefs).getNextStartedActivityForResult().intent;
      assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
      shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK,
          new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(picked)));
      // The pick is read back from the system ringtone setting, not from the app's own
      // preferences.
      assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(prefs, RingtoneManager.TYPE_RINGTONE).toString());
    }
  }

  @Test
  public void helpJoinsItsTextsForATouchScreenOrATrackball() {
    for (String touch : new String[] {"TOUCH", "TRACK"}) {
      // The qualifier stays set for the rest of the test, so the touch round must run first, as
      // the array order makes it.
      if (touch.equals("TRACK")) RuntimeEnvironment.setQualifiers("notouch");
      // Clears the dialogs of the previous round and the launch, so the latest dialog is this
      // round's help.
      ShadowDialog.reset();
      RingtoneApp app = Tones.launch().get();
      shadowOf(app).clickMenuItem(RingtoneApp.OMENU_HELP);
      AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
      int part = touch.equals("TOUCH") ? R.string.HELP_TEXT_TOUCH : R.string.HELP_TEXT_TRACK;
      // Expected text: welcome, then free welcome, then the touch or trackball part, then the
      // shared part, a space and the support address.
      assertEquals(app.getString(R.string.HELP_TEXT_WELCOME) + app.getString(R.string.HELP_TEXT_FREE_WELCOME)
          + app.getString(part) + app.getString(R.string.HELP_TEXT_ALL) + " " + app.getString(R.string.SUPPORT_EMAIL),
          shadowOf(help).getMessage().toString());
      help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Tones.idle();
      assertFalse(help.isShowing());
    }
  }

  @Test
  public void getMoreRingtonesOpensTheStoreOrNamesItWhereNothingCan() {
    RingtoneApp app = Tones.launch().get();
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_MORE_RINGTONES);
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(Uri.parse(app.getString(R.string.ANDROID_URI)), store.getData());

    // With activity checking on, a started intent that no activity resolves fails, and the app is
    // expected to show a toast naming the search instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    shadowOf(app).clickMenuItem(RingtoneApp.OMENU_MORE_RINGTONES);
    assertEquals("Visit Android Market " + app.getString(R.string.SEARCH_STRING), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void typingOnTheListNarrowsItToTonesWithAWordThatStartsSo() throws Exception {
    RingtoneApp app = Tones.launch().get();
    // Ticks tone 8 first, so the filtered rows can show that the checkbox follows the tone and not
    // the row position.
    Tones.click(app, 8);
    ListView list = app.getListView();

    // Mixed case still matches; tone 8 shows at filtered row 1 yet keeps its checked drawable.
    list.setFilterText("cO");
    Tones.idle();
    assertEquals(2, list.getAdapter().getCount());
    assertEquals(ToneNames.TONE_NAMES_GUI[7], Tones.name(app, 0).getText().toString());
    assertEquals(R.drawable.downloadunchecked, Tones.drawableOf(Tones.box(app, 0)));
    assertEquals(ToneNames.TONE_NAMES_GUI[8], Tones.name(app, 1).getText().toString());
    assertEquals(R.drawable.downloadchecked, Tones.drawableOf(Tones.box(app, 1)));

    list.setFilterText("bolo");
    Tones.idle();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(ToneNames.TONE_NAMES_GUI[15], Tones.name(app, 0).getText().toString());

    // Text that matches no tone leaves an empty adapter rather than the full list.
    list.setFilterText("xyz");
    Tones.idle();
    assertEquals(0, list.getAdapter().getCount());

    // Clearing brings back all 25 rows, and tone 8 is again at row 8 and still checked.
    list.clearTextFilter();
    Tones.idle();
    assertEquals(25, list.getAdapter().getCount());
    assertEquals(R.drawable.downloadchecked, Tones.drawableOf(Tones.box(app, 8)));
  }

  @Test
  public void leavingStopsThePreviewAndTheCardWatch() throws Exception {
    ActivityController<RingtoneApp> controller = Tones.launch();
    RingtoneApp app = controller.get();
    Tones.name(app, 2).performClick();
    // Passing null accepts any started player as the first preview.
    MediaPlayer player = Tones.playerAfter(null);
    Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()));
    // While the activity runs, a receiver is registered for the card's mount broadcast.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(mounted));

    // Runs the full leaving path; the preview player must end up released and the receiver
    // unregistered.
    controller.pause().stop().destroy();
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(mounted));
  }
}
