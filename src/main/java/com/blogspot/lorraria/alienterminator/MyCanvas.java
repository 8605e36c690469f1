/*
 * Game view on top of GameEngine with a splash room and a play room, wired up in the constructor
 * together with sounds, sprite tiles and a timer attached to the play room. The timer ticks the
 * level clock down and spawns aliens with a random movement type and a level-based speed; touching
 * an alien destroys it and raises the kill count and score. Each step, MyRoomController redraws
 * the label overlays from the current room's state and ends the level once time runs out, while
 * its onTouch starts, retries, continues or advances play. The kill and spawn counters are shared
 * by the timer, the aliens and the controller.
 */
package com.blogspot.lorraria.alienterminator;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Random;

public class MyCanvas extends GameEngine {
  
  class Room0 extends Room{
    public Room0(int background, Context context){
      super(background, context);
    }
  }
  
  class MyRoomController extends RoomController{
	
	public boolean isLevel1Completed = false;
	boolean isMsgCleared = false;
	boolean isAllLevelCompleted = false;
	int splashTextX = 100;
	
	public boolean canTouch = true;
	
    public void onStep(){	
      if((messageobject == null) || (messageobject2 == null)) return;
      // canTouch is cleared by onTouch and set again here or in onNoTouch, so a touch acts at most
      // once until the next step or onNoTouch call.
      if(!canTouch) {
       canTouch = true; 
      }
		
      if(currentRoom != null){
        if(currentRoomIndex == 0){
           // show instruction
        	messageobject2.clear();
     	   messageobject.clear();
     	   if(messageobject != null){
           
           messageobject.show(0, "TOUCH SCREEN TO START", splashTextX, globalHeight - 80);
     	   }
           
           // Scrolls the start prompt left by 2 per step and wraps it to the right edge once it
           // passes -320; starting from 100, that takes 211 steps, reaching -322.
           splashTextX -= 2;
           
           if(splashTextX < -320) splashTextX = globalWidth;
        }
	    
		if(currentRoom.roomState == 2){
	      messageobject2.clear();
		  messageobject.clear();
		  messageobject.show(0, "KILLED " + numVirusKilled, 5, 5);
		  messageobject.show(1, currentRoom.timeLeft + " S", globalWidth-80, 5);
		  messageobject.show(2, "LEVEL " + room1.level, 5, 30);
		}
		
		if(currentRoom.levelState == 3){
		  messageobject.clear();
		  messageobject2.clear();
		  messageobject2.show(0, "MISSION FAILED ", 60, 100);
		  messageobject2.show(1, "KILLED " + numVirusKilled, 60, 120);
		  // Missed is spawned minus killed, e.g. 25 spawned and 20 killed shows MISSED 5.
		  messageobject2.show(2, "MISSED " + (numTotalVirus-numVirusKilled), 60, 140);
		  messageobject2.show(3, "TOUCH SCREEN ", 60, 160);
		  messageobject2.show(4, "TO RETRY ", 60, 180);
		  disableTouch(5);
		}
		
		if((currentRoom.roomState == 1) && (currentRoomIndex == 1)){
		   messageobject.clear();
		   messageobject2.clear();
		   messageobject2.show(0, "KILL ALL ALIENS", 60, 100);
		   messageobject2.show(1, "BEFORE TIME", 60, 120);
		   messageobject2.show(2, "RUNS OUT", 60, 140);
		   messageobject2.show(3, "TOUCH SCREEN TO", 60, 160);
		   messageobject2.show(4, "CONTINUE", 60, 180);
		   disableTouch(1);
		}
		
		  if((currentRoom.levelState == 1) && (currentRoomIndex == 1) && isAllLevelCompleted){
			 messageobject.clear();
		     messageobject2.clear();
		     messageobject2.show(0, "WELL DONE! ALL", 20, 100);
		     messageobject2.show(1, "LEVELS COMPLETED", 20, 120);
		     messageobject2.show(2, "MORE COMING SOON", 20, 140);
		     messageobject2.show(3, "TOUCH TO REPLAY", 20, 160);
		     disableTouch(1);
		  }else{
		    if((currentRoom.levelState == 1) && (currentRoomIndex == 1)){
       		  messageobject.clear();
			  messageobject2.clear();
			  messageobject2.show(0, "WELL DONE ", 20, 160);
			  messageobject2.show(1, "TOUCH SCREEN ", 20, 180);
			  messageobject2.show(2, "TO CONTINUE", 20, 200);
			  disableTouch(1);
		    }
          }
		
      }
      // When the clock runs out, more than 3 unkilled aliens fail the level and 3 or fewer stop
      // it: 20 spawned with 16 killed fails, while 17 killed stops.
      if(currentRoom.levelState == 2){
		 if(currentRoom.timeLeft <= 0){
		  if(numTotalVirus-numVirusKilled > 3)
		    currentRoom.failed();
		  else
			currentRoom.stop();
		  
		 disableTouch(1);
		 }
	  }
		
    }
	
	/**
	 * Acts on the first touch after canTouch was re-armed. Room index 0 leaves the splash;
	 * levelState 3 restarts the same level with timeLeft 60 and zeroed counters; roomState 1
	 * starts play; roomState 3 advances the level.
	 */
	public void onTouch(){
	 if(canTouch){	
	   canTouch = false;
	   if(currentRoomIndex == 0){
		   currentRoom.stop();
		 goNextRoom();
	   }else if(currentRoom.levelState == 3){
		 currentRoom.start();
		 currentRoom.timeLeft = 60;
		 numTotalVirus = 0;
		 numVirusKilled = 0;
	   }else if((currentRoom.roomState == 1) && (currentRoomIndex == 1)){
		 currentRoom.start();
       }else if((currentRoom.roomState == 3) && (currentRoomIndex == 1)){
    	 currentRoom.timeLeft = 60;
		 numTotalVirus = 0;
		 numVirusKilled = 0;
    	 room1.level++;	
    	 // Levels stop at 10: finishing level 10 makes level 11, which is set back to 10 and
    	 // raises isAllLevelCompleted, so later completions show the all-levels message while play
    	 // stays at level 10.
    	 if(room1.level > 10){
    		 room1.level = 10;isAllLevelCompleted = true;
    	 }
    	 currentRoom.start();
    }
	 
	}
  }
	public void onNoTouch(){
	  canTouch = true;
	}
  
  }
  
  /**
   * Both are reset to 0 on retry and on each new level; numTotalVirus counts spawns, so the
   * difference between them is the missed count.
   */
  int numVirusKilled = 0;
  int numTotalVirus = 0;
  Random random = new Random();
  Context mContext;
  MyRoomController roomController;
  Room0 room0;
  Room1 room1;
  SpriteTile sprTileVirus;
  SpriteTile sprTileFonts;
  
  Label labSplashMessage1, labSplashMessage2, labSplashMessage3, labSplashMessage4, labGlobalSecs;
  Sprite sprTime;
  
  Room1Timer room1Timer;
  
  class Room1 extends Room{
    public int level = 1;
    public int speed = 2;
    
	public Room1(int background, Context context){
      super(background, context);
      timeLeft = 60;
    }
	
	public void onStart(){
	timeLeft = 60;
		
	}
  }
  
  
  
  
  class Room1Timer extends RoomTimer{
    int widthX = globalWidth-50;
	public Room1Timer(int secs){
      super(secs);
    }
	
	public void doTask(){
      room1.timeLeft--;
	  // New aliens appear only while 40 or fewer exist, so the count stays at most 41.
	  if(getInstanceCount(ObjectVirus.class) <= 40){
	    int roomlevel = room1.level;
        ObjectVirus virus;
        int movementtype = 0;
        int virusSpeed = 2;
        
        // The random pick from 0 to 7 is remapped to one of eight movement types; e.g. 4 becomes
        // type 9.
        movementtype = random.nextInt(8);
        
        // map the random pick to a movement type
        switch(movementtype){
        case 0: movementtype = 3;break;
        case 1: movementtype = 2;break;
        case 2: movementtype = 4;break;
        case 3: movementtype = 1;break;
        case 4: movementtype = 9;break;
        case 5: movementtype = 10;break;
        case 6: movementtype = 8;break;
        case 7: movementtype = 7;break;
        }
        
        // Speed is the level plus one for levels 1 to 10 (level 3 gives 4), and 12 for any other
        // level.
        switch(roomlevel){
        case 1: virusSpeed = 2;break;
        case 2: virusSpeed = 3;break;
        case 3: virusSpeed = 4;break;
        case 4: virusSpeed = 5;break;
        case 5: virusSpeed = 6;break;
        case 6: virusSpeed = 7;break;
        case 7: virusSpeed = 8;break;
        case 8: virusSpeed = 9;break;
        case 9: virusSpeed = 10;break;
        case 10: virusSpeed = 11;break;
        default: virusSpeed = 12;
        }
        
        virus = new ObjectVirus(sprTileVirus);
        // Spawn positions stay at least 80 from the right and bottom edges; the screen must be
        // wider and taller than 80, or nextInt throws.
        room1.add(virus, random.nextInt(globalWidth - 80), 
    	   			        random.nextInt(globalHeight - 80));
	       virus.setMovementType(movementtype, virusSpeed);
	       numTotalVirus++;
	      
	  }	
		
	}
  }

  class ObjectVirus extends GameObject{
    boolean isKilled = false;
    int frameCounter = 0;
    
	public ObjectVirus(SpriteTile spriteTile){
      super(spriteTile);
    }
	
	public void onCreate(){
      setSpriteTile(random.nextInt(6), 0, 50, 50);
    }
	
	public void onOutsideRoom(){
   destroy(1);
    }
	
	public void onTouch(){
      // isKilled ignores repeat touches on an alien already being destroyed, so kills and score
      // rise once per alien.
      if(!isKilled){	
        isKilled = true;
        destroy(1);
        playExplosionSound();
        playExplosion(3,100);
        numVirusKilled++;
        score++;
      }
    }
	
	/**
	 * Keeps aliens on screen. The left and top edges reverse direction. The right edge switches to
	 * movement type 7 or 9 at the current horizontal speed, and the bottom edge to 9 or 10 at the
	 * vertical speed, each chosen at random.
	 */
	public void onStep(){
      // change direction at the room edges
      if(x < 0){
    	reverseHorizontalDirection();
      }
      
      if(x+width > globalWidth){
    	if(random.nextInt(2) == 0){
    	 setMovementType(7,hspeed);
    	}else{
    	 setMovementType(9,hspeed);	
    	}
    	
       }
      
      if(y + height > globalHeight){
    	if(random.nextInt(2) == 0){
    	  setMovementType(9,vspeed);
    	}else{
    	  setMovementType(10,vspeed);
    	}
    	   
      }
      
      if(y < 0){
        reverseVerticalDirection();
      }
      
   }
  }
  
  
  
  class ObjectVirus1 extends GameObject{
    boolean isKilled = false;
    int frameCounter = 0;
    
	public ObjectVirus1(SpriteTile spriteTile){
      super(spriteTile);
    }
	
	public void onCreate(){
      setSpriteTile(0, 0, 71, 72);
    }
	
	public void onOutsideRoom(){
		destroy(1);
    }
	
	public void onTouch(){
      if(!isKilled){	
        isKilled = true;
        destroy(1);
        playExplosionSound();
        playExplosion(3,100);
        numVirusKilled++;
      }
    }
	
	/**
	 * frameCounter cycles from 0 to 20, showing tile 1 for 10 steps and tile 0 for 11, so the
	 * sprite flips between two frames.
	 */
	public void onStep(){
      frameCounter++;
      if(frameCounter>20) frameCounter = 0;
      
      if(frameCounter < 10)
        setSpriteTile(1, 0, 71, 72);
      else
        setSpriteTile(0, 0, 71, 72);
      
      // change direction at the room edges
      if(x < 0){
    	reverseHorizontalDirection();
      }
      
      if(x+width > globalWidth){
    	if(random.nextInt(2) == 0){
    	 setMovementType(7,hspeed);
    	}else{
    	 setMovementType(9,hspeed);	
    	}
    	
       }
      
      if(y + height > globalHeight){
    	if(random.nextInt(2) == 0){
    	  setMovementType(9,vspeed);
    	}else{
    	  setMovementType(10,vspeed);
    	}
    	   
      }
      
      if(y < 0){
        reverseVerticalDirection();
      }
      
   }
  }
  
  
  
  /**
   * Sounds, tiles and the timer are created before the rooms so that room1 can take the timer,
   * which starts running here; the controller then gets both rooms and starts at room index 0.
   */
  public MyCanvas(Context context, AttributeSet attrs) {
      super(context, attrs);
      mContext = context;
      
      setLoopingMusic(R.raw.latin39);
      setExplosionSound(R.raw.squished);
      setExplosionSound2(R.raw.explosion);
      setShootSound(R.raw.gunshot);
      setMistakeSound(R.raw.comicalswirl);
      setClickSound(R.raw.click);
      
      startGlobalTimer();
              
      sprTileVirus = new SpriteTile(context, R.drawable.alientile); 
      sprTileFonts = new SpriteTile(context, R.drawable.fonts_white);
    
      room1Timer = new Room1Timer(1);

      // ROOMS
      room0 = new Room0(R.drawable.splashscreen, context);
      room1 = new Room1(R.drawable.background, context);
      
      room1.addRoomTimer(room1Timer);
      room1.roomTimer.start();

      // ROOM CONTROLLER
      roomController = new MyRoomController();

      // ADD ROOMS TO THE CONTROLLER
      roomController.addRoom(room0);
      roomController.addRoom(room1);
      
      // SET THE START ROOM
      roomController.setStartRoom(0);
    
  }
  
}
