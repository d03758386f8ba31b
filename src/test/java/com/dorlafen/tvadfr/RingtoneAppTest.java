/*
 * Checks a first launch of RingtoneApp: the spinner is hidden, the list holds 25 tone rows with
 * cycling icons, their names and unticked boxes. It then checks the tip dialog across three
 * launches, which share stored preferences, so the answer given on one launch decides whether the
 * next one shows the tip.
 */
package com.dorlafen.tvadfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launch. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneAppTest {

  @Test
  public void launchShowsTheTonesAndTheTipUntilItIsDismissedForGood() {
    RingtoneApp app = Tones.launch().get();
    // No load is running at launch, so the title spinner is hidden.
    assertEquals(View.INVISIBLE, app.findViewById(R.id.title_progress_bar).getVisibility());

    ListAdapter adapter = app.getListView().getAdapter();
    assertEquals(25, adapter.getCount());
    for (int i = 0; i < 25; i++) {
      // Rows are built straight from the adapter, so all 25 are checked, not just those on screen.
      ViewGroup row = (ViewGroup) adapter.getView(i, null, app.getListView());
      ImageView icon = (ImageView) row.getChildAt(0);
      // Icons repeat every 14 rows, so row 14 gets note00 and row 24 gets note10; this relies on
      // note00 onward being consecutive ids.
      assertEquals(R.drawable.note00 + i % 14, shadowOf(icon.getDrawable()).getCreatedFromResId());
      assertEquals(ToneNames.TONE_NAMES_GUI[i], ((TextView) row.getChildAt(1)).getText().toString());
      CheckBox box = (CheckBox) row.getChildAt(2);
      assertFalse(box.isChecked());
      assertEquals(R.drawable.downloadunchecked, Tones.drawableOf(box));
    }

    // "OK" keeps the tip for the next launch; "Don't Show Again" does not.
    AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(tip.isShowing());
    // The tip's text is the touch version, since the default qualifiers give a touch screen.
    assertEquals(app.getString(R.string.INITIAL_MSG_TOUCH), shadowOf(tip).getMessage().toString());
    tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Tones.idle();
    assertFalse(tip.isShowing());
    // Without this reset the next launch's lookup could return this closed tip and the final null
    // check could never pass.
    ShadowDialog.reset();

    Tones.launch();
    tip = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(tip.isShowing());
    tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Tones.idle();
    ShadowDialog.reset();

    Tones.launch();
    // After "Don't Show Again" no dialog is made at all.
    assertNull(ShadowDialog.getLatestDialog());
  }
}
