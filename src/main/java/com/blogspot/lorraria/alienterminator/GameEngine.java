/*
 * Runs a fixed-step game loop on a custom view. Once resume or startGlobalTimer posts stepper,
 * each step lets the RoomController react. Only while the current Room is running does the step
 * also advance its RoomTimer, count down destroys, and move and step every GameObject. It then
 * invalidates, so onDraw paints the background, sprites, explosions and both message boards.
 * Touch-downs reach each object under the finger, then the controller if its hold has passed. A
 * RoomController must be constructed before the first step, draw or touch, since its constructor
 * sets the shared controller field.
 */
package com.blogspot.lorraria.alienterminator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small game engine on a View: a room controller moves through rooms, each room holds game
 * objects and a timer, and a step every STEP_MILLIS ms moves them and draws the view again.
 */
public class GameEngine extends View {
  /**
   * Each step counts as exactly 33 ms of game time, whatever the real delay, so a one-second
   * RoomTimer fires on the 31st running step: 30 × 33 = 990 and 31 × 33 = 1023.
   */
  static final int STEP_MILLIS = 33;

  public int globalWidth, globalHeight;
  public int score, hiscore;
  public AudioClip acLoopmusic;
  /**
   * True only between startGlobalTimer and pause; resume restarts stepping without setting it.
   */
  public boolean isTimerStarted;
  public MessageObject messageobject = new MessageObject(), messageobject2 = new MessageObject();

  RoomController controller;
  List<Explosion> explosions = new ArrayList<Explosion>();
  Paint explosionPaint = new Paint();
  Rect place = new Rect();
  SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
  int explosionSound, explosionSound2, shootSound, mistakeSound, clickSound;

  Handler handler = new Handler(Looper.getMainLooper());
  Runnable stepper = new Runnable(){
    public void run(){
      step();
      handler.postDelayed(this, STEP_MILLIS);
    }
  };

  public GameEngine(Context context, AttributeSet attrs){
    super(context, attrs);
    explosionPaint.setColor(Color.rgb(255, 160, 0));
  }

  public void startGlobalTimer(){
    resume();
    isTimerStarted = true;
  }

  public void pause(){
    handler.removeCallbacks(stepper);
    isTimerStarted = false;
  }

  public void resume(){
    // Removing first keeps repeated resume calls from queueing a second chain that would step
    // twice as often.
    handler.removeCallbacks(stepper);
    handler.postDelayed(stepper, STEP_MILLIS);
  }

  void step(){
    // The hold is cleared before every onStep, so a hold set by disableTouch lasts only until the
    // next step unless onStep sets it again.
    controller.touchHoldMillis = 0;
    controller.onStep();
    Room room = controller.currentRoom;
    if(room.roomState == 2){
      RoomTimer timer = room.roomTimer;
      // The timer advances only on steps of a running room, so it waits while paused or in any
      // other state. Reaching secs × 1000 fires doTask and restarts from 0, dropping the
      // overshoot: 1023 becomes 0, not 23. With secs 0 it fires on every running step.
      if(timer != null && timer.isStarted && (timer.elapsedMillis += STEP_MILLIS) >= timer.secs * 1000){
        timer.elapsedMillis = 0;
        timer.doTask();
      }
      // Loops over a copy so callbacks may add or remove objects; an object removed during this
      // pass is still moved and stepped later in it.
      for(GameObject object : new ArrayList<GameObject>(room.objects)){
        // A pending destroy counts down before moving: after destroy(2) the object moves once
        // more, and the next step removes it unmoved. destroySteps 0 means none is pending.
        if(object.destroySteps > 0 && --object.destroySteps == 0){
          room.objects.remove(object);
          continue;
        }
        object.x += object.hspeed;
        object.y += object.vspeed;
        object.onStep();
        // onOutsideRoom fires on every step the sprite lies wholly outside the view, not only when
        // it first leaves.
        if(object.x + object.width < 0 || object.x > globalWidth
            || object.y + object.height < 0 || object.y > globalHeight)
          object.onOutsideRoom();
      }
    }
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh){
    globalWidth = w;
    globalHeight = h;
  }

  @Override
  protected void onDraw(Canvas canvas){
    Room room = controller.currentRoom;
    room.background.setBounds(0, 0, getWidth(), getHeight());
    room.background.draw(canvas);
    for(GameObject object : room.objects){
      place.set(object.x, object.y, object.x + object.width, object.y + object.height);
      canvas.drawBitmap(object.spriteTile.bitmap, object.frame, place, null);
    }
    long now = SystemClock.uptimeMillis();
    for(Iterator<Explosion> it = explosions.iterator(); it.hasNext();){
      Explosion explosion = it.next();
      // The frame comes from uptime, not steps, so explosions age while paused too. With frames 5
      // and millis 40, at 100 ms the frame is 2 and the radius is 3/5 of size; from 200 ms the
      // explosion is removed.
      long frame = (now - explosion.startMillis) / explosion.millis;
      if(frame >= explosion.frames) it.remove();
      else canvas.drawCircle(explosion.x, explosion.y, explosion.size * (frame + 1) / explosion.frames, explosionPaint);
    }
    messageobject.draw(canvas);
    messageobject2.draw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event){
    if(event.getAction() == MotionEvent.ACTION_DOWN){
      Room room = controller.currentRoom;
      if(room.roomState == 2){
        // Every object under the point gets onTouch, not just the topmost, and the controller's
        // hold does not apply here. Bounds include the left and top edges but not the right and
        // bottom.
        for(GameObject object : new ArrayList<GameObject>(room.objects))
          if(event.getX() >= object.x && event.getX() < object.x + object.width
              && event.getY() >= object.y && event.getY() < object.y + object.height)
            object.onTouch();
      }
      long now = SystemClock.uptimeMillis();
      // A down reaches the controller only once touchHoldMillis have passed since the last one it
      // took. Rejected downs leave lastTouchMillis alone, so they never extend the hold. With a
      // 1000 ms hold and a taken touch at 1000, a touch at 1500 fails and one at 2000 passes.
      if(now - controller.lastTouchMillis >= controller.touchHoldMillis){
        controller.lastTouchMillis = now;
        controller.onTouch();
      }
    }else if(event.getAction() == MotionEvent.ACTION_UP){
      controller.onNoTouch();
    }
    return true;
  }

  public void setLoopingMusic(int raw){
    acLoopmusic = new AudioClip(getContext(), raw);
    acLoopmusic.player.setLooping(true);
    acLoopmusic.play();
  }

  public void setExplosionSound(int raw){ explosionSound = soundPool.load(getContext(), raw, 1); }
  public void setExplosionSound2(int raw){ explosionSound2 = soundPool.load(getContext(), raw, 1); }
  public void setShootSound(int raw){ shootSound = soundPool.load(getContext(), raw, 1); }
  public void setMistakeSound(int raw){ mistakeSound = soundPool.load(getContext(), raw, 1); }
  public void setClickSound(int raw){ clickSound = soundPool.load(getContext(), raw, 1); }

  public int getInstanceCount(Class<?> type){
    int count = 0;
    for(GameObject object : controller.currentRoom.objects)
      if(type.isInstance(object)) count++;
    return count;
  }

  /** roomState: 1 waiting, 2 running, 3 stopped. levelState: 2 playing, 1 passed, 3 failed. */
  public class Room {
    public int roomState = 1, levelState, timeLeft;
    public RoomTimer roomTimer;
    Drawable background;
    List<GameObject> objects = new ArrayList<GameObject>();

    public Room(int background, Context context){
      this.background = context.getDrawable(background);
    }

    public void add(GameObject object, int x, int y){
      object.x = x;
      object.y = y;
      objects.add(object);
      object.onCreate();
    }

    public void addRoomTimer(RoomTimer timer){ roomTimer = timer; }

    /**
     * Clears objects before onStart, so objects added in onStart are kept.
     */
    public void start(){
      objects.clear();
      roomState = 2;
      levelState = 2;
      onStart();
    }

    public void stop(){ roomState = 3; levelState = 1; }
    public void failed(){ roomState = 3; levelState = 3; }
    public void onStart(){}
  }

  /** The engine's controller is the one created last; it gets a step and every touch. */
  public class RoomController {
    public Room currentRoom;
    public int currentRoomIndex;
    List<Room> rooms = new ArrayList<Room>();
    long lastTouchMillis, touchHoldMillis;

    public RoomController(){ controller = this; }

    public void addRoom(Room room){ rooms.add(room); }

    /**
     * Throws IndexOutOfBoundsException for an index outside the rooms added; goNextRoom from the
     * last room does the same.
     */
    public void setStartRoom(int index){
      currentRoomIndex = index;
      currentRoom = rooms.get(index);
    }

    public void goNextRoom(){ setStartRoom(currentRoomIndex + 1); }

    /** Holds onTouch off, for this step, until secs seconds after the last touch it took. */
    public void disableTouch(int secs){ touchHoldMillis = secs * 1000L; }

    public void onStep(){}
    public void onTouch(){}
    public void onNoTouch(){}
  }

  /** Runs doTask every secs seconds while its room is current and running. */
  public class RoomTimer {
    int secs, elapsedMillis;
    boolean isStarted;

    public RoomTimer(int secs){ this.secs = secs; }
    public void start(){ isStarted = true; }
    public void doTask(){}
  }

  /** Movement types: 1 up, 2 down, 3 left, 4 right, 7 down-left, 8 down-right, 9 up-left, 10 up-right. */
  public class GameObject {
    public int x, y, width, height, hspeed, vspeed;
    SpriteTile spriteTile;
    Rect frame = new Rect();
    int destroySteps;

    public GameObject(SpriteTile spriteTile){ this.spriteTile = spriteTile; }

    public void onCreate(){}
    public void onStep(){}
    public void onTouch(){}
    public void onOutsideRoom(){}

    /**
     * Picks one cell of a grid of equal cells and makes the object that size: column 2, row 1 at
     * 50×50 gives the frame (100, 50)–(150, 100).
     */
    public void setSpriteTile(int column, int row, int w, int h){
      frame.set(column * w, row * h, column * w + w, row * h + h);
      width = w;
      height = h;
    }

    /**
     * The sign of speed is dropped and the type alone sets direction: type 7 with speed -3 gives
     * hspeed -3 and vspeed 3. A type not listed gives 0 for both.
     */
    public void setMovementType(int type, int speed){
      speed = Math.abs(speed);
      hspeed = (type == 3 || type == 7 || type == 9) ? -speed : (type == 4 || type == 8 || type == 10) ? speed : 0;
      vspeed = (type == 1 || type == 9 || type == 10) ? -speed : (type == 2 || type == 7 || type == 8) ? speed : 0;
    }

    public void reverseHorizontalDirection(){ hspeed = -hspeed; }
    public void reverseVerticalDirection(){ vspeed = -vspeed; }

    /** Takes the object out of its room steps steps later; a later call does not put that off. */
    public void destroy(int steps){
      if(destroySteps == 0) destroySteps = steps;
    }

    public void playExplosionSound(){ soundPool.play(explosionSound, 1, 1, 0, 0, 1); }

    public void playExplosion(int frames, int millis){
      explosions.add(new Explosion(x + width / 2, y + height / 2, Math.max(width, height), frames, millis));
    }
  }

  /** A plain circle that grows over frames frames of millis ms each, where an object was. */
  static class Explosion {
    int x, y, size, frames, millis;
    long startMillis = SystemClock.uptimeMillis();

    Explosion(int x, int y, int size, int frames, int millis){
      this.x = x;
      this.y = y;
      this.size = size;
      this.frames = frames;
      this.millis = millis;
    }
  }
}
