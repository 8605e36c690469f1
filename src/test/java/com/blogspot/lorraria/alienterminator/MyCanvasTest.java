/*
 * Plays the game through touches and fake time. run advances the main looper's clock so the
 * stepper fires about every 33 ms, and touch sends a down then an up at one point. setUp runs 100
 * ms so the view is laid out and stepping. Tests walk the splash, the instructions and room1's
 * level.
 */
package com.blogspot.lorraria.alienterminator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyCanvasTest {
  MyCanvas canvas;

  @Before
  public void setUp() {
    // The host's part: Robolectric's MediaPlayer plays a raw resource only once it is given media info.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    canvas = Robolectric.buildActivity(AlienTerminator.class).setup().get().findViewById(R.id.mycanvas);
    run(100);
  }

  /**
   * 1100 ms is 33 steps, or 1089 ms of game time, enough for one tick of a one-second timer.
   */
  void run(long millis) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  void touch(float x, float y) {
    // Event times are 0, which does not matter, since the engine's touch hold reads
    // SystemClock.uptimeMillis.
    canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  boolean shows(String text) {
    return canvas.messageobject.texts.containsValue(text) || canvas.messageobject2.texts.containsValue(text);
  }

  void startLevel() {
    // The first touch leaves the splash; the one-second hold on the instructions must pass before
    // the second touch starts the level.
    touch(10, 10);
    run(1100);
    touch(10, 10);
  }

  /** Lets the level run to its last second, with the given count of aliens missed by then. */
  void endLevel(int missed) {
    // timeLeft 1 makes the next tick end the level. The failed-level test reads MISSED 4 after
    // endLevel(4), so that tick adds one to the total.
    canvas.room1.timeLeft = 1;
    canvas.numTotalVirus = missed - 1;
    canvas.numVirusKilled = 0;
    run(1100);
  }

  @Test
  public void splashScrollsItsTextUntilATouchGoesToRoomOne() {
    int x = canvas.messageobject.places.get(0).x;
    run(100);
    assertTrue(shows("TOUCH SCREEN TO START"));
    assertTrue(canvas.messageobject.places.get(0).x < x);
    touch(10, 10);
    assertEquals(3, canvas.room0.roomState);
    assertEquals(canvas.room1, canvas.roomController.currentRoom);
  }

  @Test
  public void instructionsHoldTouchOffForASecondThenATouchStartsTheLevel() {
    touch(10, 10);
    run(500);
    assertTrue(shows("KILL ALL ALIENS"));
    // At 500 ms the hold is still on, so the room keeps waiting.
    touch(10, 10);
    assertEquals(1, canvas.room1.roomState);
    run(600);
    touch(10, 10);
    assertEquals(2, canvas.room1.roomState);
  }

  @Test
  public void aLevelCountsDownAndSpawnsMovingAliensAtTheLevelSpeed() {
    startLevel();
    // 3100 ms is 93 steps and each tick takes 31, so there are exactly three ticks: 60 - 3 = 57
    // seconds left, with three aliens.
    run(3100);
    assertEquals(57, canvas.room1.timeLeft);
    assertEquals(3, canvas.getInstanceCount(MyCanvas.ObjectVirus.class));
    GameEngine.GameObject alien = canvas.room1.objects.get(0);
    assertEquals(2, Math.max(Math.abs(alien.hspeed), Math.abs(alien.vspeed)));
    assertTrue(shows("KILLED 0") && shows("57 S") && shows("LEVEL 1"));
  }

  @Test
  public void touchingAnAlienKillsItOnceWithSoundAndExplosion() {
    startLevel();
    run(1100);
    GameEngine.GameObject alien = canvas.room1.objects.get(0);
    // A point 5 px above and left of the alien misses it, since the hit test takes only points
    // inside its bounds.
    touch(alien.x - 5, alien.y - 5);
    assertEquals(0, canvas.numVirusKilled);
    touch(alien.x + 25, alien.y + 25);
    touch(alien.x + 25, alien.y + 25);
    assertEquals(1, canvas.numVirusKilled);
    assertEquals(1, canvas.score);
    assertTrue(shadowOf(canvas.soundPool).wasResourcePlayed(R.raw.squished));
    assertEquals(1, canvas.explosions.size());
    run(50);
    assertEquals(0, canvas.getInstanceCount(MyCanvas.ObjectVirus.class));
    assertEquals(1, canvas.explosions.size());
    assertTrue(shows("KILLED 1"));
  }

  @Test
  public void aFailedLevelWaitsFiveSecondsFromTheLastTouchThenRetries() {
    startLevel();
    endLevel(4);
    assertTrue(shows("MISSION FAILED ") && shows("MISSED 4"));
    // The hold runs from the level's starting touch: 1100 + 2500 = 3600 ms is too early, and 1500
    // ms more makes 5100, past five seconds.
    run(2500);
    touch(10, 10);
    assertEquals(3, canvas.room1.levelState);
    run(1500);
    touch(10, 10);
    assertEquals(2, canvas.room1.roomState);
    assertEquals(1, canvas.room1.level);
    assertEquals(60, canvas.room1.timeLeft);
    assertEquals(0, canvas.numTotalVirus);
  }

  @Test
  public void aPassedLevelGoesOnFasterUntilLevelTenIsReplayed() {
    startLevel();
    endLevel(3);
    assertTrue(shows("WELL DONE "));
    run(1100);
    touch(10, 10);
    assertEquals(2, canvas.room1.level);
    assertEquals(60, canvas.room1.timeLeft);
    run(1100);
    GameEngine.GameObject alien = canvas.room1.objects.get(0);
    assertEquals(3, Math.max(Math.abs(alien.hspeed), Math.abs(alien.vspeed)));
    // Passing level 10 again keeps level 10 and shows the final message.
    canvas.room1.level = 10;
    endLevel(0);
    run(1100);
    touch(10, 10);
    endLevel(0);
    assertEquals(10, canvas.room1.level);
    assertTrue(shows("WELL DONE! ALL"));
  }

  @Test
  public void aliensTurnAtTheEdges() {
    startLevel();
    MyCanvas.ObjectVirus left = canvas.new ObjectVirus(canvas.sprTileVirus);
    MyCanvas.ObjectVirus right = canvas.new ObjectVirus(canvas.sprTileVirus);
    MyCanvas.ObjectVirus top = canvas.new ObjectVirus(canvas.sprTileVirus);
    MyCanvas.ObjectVirus bottom = canvas.new ObjectVirus(canvas.sprTileVirus);
    canvas.room1.add(left, 1, 100);
    left.setMovementType(3, 2);
    canvas.room1.add(right, canvas.globalWidth - 51, 100);
    right.setMovementType(4, 2);
    canvas.room1.add(top, 100, 1);
    top.setMovementType(1, 2);
    canvas.room1.add(bottom, 100, canvas.globalHeight - 51);
    bottom.setMovementType(2, 2);
    // 100 ms is three steps, enough for each alien placed at an edge and moving outward to turn.
    run(100);
    assertEquals(2, left.hspeed);
    assertEquals(-2, right.hspeed);
    assertEquals(2, top.vspeed);
    assertEquals(-2, bottom.vspeed);
  }

  @Test
  public void theTimerWaitsOutsideARunningRoomAndWhilePaused() {
    run(3000);
    touch(10, 10);
    run(3000);
    // room1 is current but still waiting for its starting touch, so its timer does not run.
    assertEquals(60, canvas.room1.timeLeft);
    touch(10, 10);
    canvas.pause();
    run(3000);
    assertEquals(60, canvas.room1.timeLeft);
    canvas.resume();
    endLevel(0);
    int aliens = canvas.getInstanceCount(MyCanvas.ObjectVirus.class);
    run(3000);
    // Once the level has ended the room is stopped, so neither the timer nor the aliens change.
    assertEquals(0, canvas.room1.timeLeft);
    assertEquals(aliens, canvas.getInstanceCount(MyCanvas.ObjectVirus.class));
  }
}
