/*
 * Checks the activity's lifecycle under Robolectric. setUp gives MediaPlayer media info, then
 * launch builds the activity through create, start and resume and finds its game view. Posted game
 * steps run only when a test idles the main looper. The tests cover a full-screen launch with
 * music and the splash text, keeping the high score across a relaunch, the two-answer quit dialog,
 * and restarting after a pause.
 */
package com.blogspot.lorraria.alienterminator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlienTerminatorTest {
  ActivityController<AlienTerminator> controller;
  AlienTerminator activity;
  MyCanvas canvas;

  @Before
  public void setUp() {
    // The host's part: Robolectric's MediaPlayer plays a raw resource only once it is given media info.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    launch();
  }

  void launch() {
    controller = Robolectric.buildActivity(AlienTerminator.class).setup();
    activity = controller.get();
    canvas = activity.findViewById(R.id.mycanvas);
  }

  /**
   * Presses back, expects the quit dialog, clicks the given button, and idles the looper so that
   * any work the click posts has run.
   */
  void answerQuit(int button) {
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Are you sure you want to Quit?", shadowOf(dialog).getMessage());
    dialog.getButton(button).performClick();
    shadowOf(getMainLooper()).idle();
  }

  @Test
  public void launchShowsTheGameFullScreenWithMusicAndTheSplash() {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertNotNull(activity.findViewById(R.id.adView));
    assertTrue(canvas.acLoopmusic.player.isPlaying());
    assertTrue(canvas.messageobject.texts.containsValue("TOUCH SCREEN TO START"));
  }

  @Test
  public void aScoreAboveTheStoredHighScoreIsSavedAndALowerOneIsNot() {
    // The 7 must be saved by the time pause, stop and destroy finish, since the new launch reads
    // it back; the later 3 must not lower the stored value.
    canvas.score = 7;
    controller.pause().stop().destroy();
    launch();
    assertEquals(7, canvas.hiscore);
    canvas.score = 3;
    controller.pause().stop();
    assertEquals(7, activity.getSharedPreferences((String) null, Context.MODE_PRIVATE).getInt("hiscore", 0));
  }

  @Test
  public void quitPausesOnTheFirstYesAndFinishesOnTheSecondUnlessNoCameBetween() {
    answerQuit(AlertDialog.BUTTON_POSITIVE);
    assertFalse(canvas.isTimerStarted);
    assertFalse(canvas.acLoopmusic.player.isPlaying());
    answerQuit(AlertDialog.BUTTON_NEGATIVE);
    // After No, the next Yes counts as a first one again, so it only pauses.
    answerQuit(AlertDialog.BUTTON_POSITIVE);
    assertFalse(activity.isFinishing());
    answerQuit(AlertDialog.BUTTON_POSITIVE);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void restartResumesTheGameAndItsMusic() {
    answerQuit(AlertDialog.BUTTON_POSITIVE);
    // splashTextX moves only when steps run, so an unchanged value after 500 ms shows the loop has
    // stopped.
    int splashTextX = canvas.roomController.splashTextX;
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(splashTextX, canvas.roomController.splashTextX);
    controller.pause().stop().restart();
    AudioClip click = activity.acClick;
    assertNotNull(click);
    assertTrue(canvas.isTimerStarted);
    assertTrue(canvas.acLoopmusic.player.isPlaying());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    assertNotEquals(splashTextX, canvas.roomController.splashTextX);
    // A second restart must reuse the click clip made by the first, not make another.
    controller.stop().restart();
    assertSame(click, activity.acClick);
  }
}
