/*
 * Hosts the game screen: onCreate goes full screen, inflates the main layout, gives the stored
 * best score to the MyCanvas view found by id, and starts the banner ad, appwall controller and
 * sound pool. Back or Home opens a quit dialog whose listener pauses the game on the first YES and
 * finishes the activity on the next. Each lifecycle callback looks the canvas up again by id.
 * Pausing or stopping saves a beaten best score, and restarting resumes play.
 */
package com.blogspot.lorraria.alienterminator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.nvfxfnrpnruhzonbm.AdController;

public class AlienTerminator extends Activity {
  
  LayoutInflater factory;
  View mainview;
  View helpview;
  ImageButton bHelp;
  TextView tHiScore;
  
  boolean isHelpCalledFromMenu = false;
  
  // for audio
  SoundPool sp;
  int clickSound;
  boolean isClickPlayed = false;
  AudioClip acClick;
  
  // for appwall ads
  private AdController appwallController;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // hides the title window
      requestWindowFeature(Window.FEATURE_NO_TITLE);
        
      // sets fullscreen
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		             WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      
      // inflate main view
      factory = LayoutInflater.from(this);
      // The title feature and fullscreen flags are set before setContentView, because Android
      // rejects requestWindowFeature once content has been added.
      mainview = factory.inflate(R.layout.main, null);
      
        
      // sets my main view
      setContentView(mainview);
 
      
   // request focus for key event
      mainview.setFocusable(true);
      mainview.setFocusableInTouchMode(true);
      mainview.requestFocus();
      
      // for score
      mycanvas = findViewById(R.id.mycanvas);
      // Reads the best score from the same preferences that saveHighScore writes, defaulting to 0
      // on first launch; the canvas keeps it as the value to beat.
      mycanvas.hiscore = getSharedPreferences((String)null, MODE_PRIVATE).getInt("hiscore", 0);
      
      // for AdMob
      AdRequest adRequest = new AdRequest();
      AdView adView = findViewById(R.id.adView);
      adView.loadAd(adRequest);
      
      // for appwall
      appwallController = new AdController(this, "YOUR_APPWALL_ID");
      
      // for audio
      sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
      // The pool mixes up to eight streams on the music stream; load returns the sample id at once
      // while decoding continues in the background.
      clickSound = sp.load(this, R.raw.click, 1);
      
      
  }
  
  @Override
  public void onDestroy(){
   appwallController.destroyAd();
   sp.release();
   super.onDestroy();
  }
  
  /**
   * Stores the canvas score under the hiscore key only when it exceeds the best score loaded in
   * onCreate. For example, score 12 against 9 writes 12, while 9 against 9 writes nothing; nothing
   * happens if the layout has no canvas.
   */
  public void saveHighScore(){
    
	mycanvas = findViewById(R.id.mycanvas); 
	if(mycanvas != null){
     int score = mycanvas.score;
	 int hiscore = mycanvas.hiscore;
     if(score > hiscore){
      // saves high score
      SharedPreferences mPrefHiScore = getSharedPreferences((String)null,MODE_PRIVATE);      
      SharedPreferences.Editor edHiScore = mPrefHiScore.edit();
      edHiScore.putInt("hiscore",score);
      edHiScore.commit();
     }
	}
   }
  
  
  // to hook event when user click Back or press Home on his phone keypad
  public boolean onKeyDown( int keyCode, KeyEvent event ) {
      // Back and Home are consumed once the dialog is shown, so the platform does not close the
      // activity before the user answers; other keys are left unconsumed.
      if( (  (keyCode == KeyEvent.KEYCODE_BACK) 
          || (keyCode == KeyEvent.KEYCODE_HOME) ) ){
            
           // asks the user to confirm quitting
           AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
           alertBuilder.setTitle("Confirmation");
           alertBuilder.setMessage("Are you sure you want to Quit?");
           
           MyDialogListener mDialogListener = new MyDialogListener();
           
           alertBuilder.setPositiveButton("YES", mDialogListener);
           alertBuilder.setNegativeButton("NO", mDialogListener);
           
           AlertDialog alert = alertBuilder.create();
           alert.show();
           return true;
       }
           
      return false;
  }
  
  @Override
  protected void onStop(){
	 super.onStop();
	 mycanvas = findViewById(R.id.mycanvas); 
	 saveHighScore();
  }
  
  @Override
  protected void onPause(){    
    super.onPause();
    mycanvas = findViewById(R.id.mycanvas); 
    if(mycanvas != null){
      try{ 
       // Pausing runs the stop path directly, so the score is saved on pause too; any exception
       // from it is caught and ignored so pausing still completes.
       onStop();
      }catch(Exception e){
    	  
      }
     
    }
  }
  
 
  
  @Override
  protected void onRestart(){
	 // Coming back from a stop resumes the canvas, restarts its looping music, sets its timer flag
	 // and makes the main view focusable again; acClick is created only on the first restart.
	 super.onRestart();
	 
	 if(acClick == null)
	    acClick = new AudioClip(getBaseContext(), R.raw.click);
	 
	 mycanvas = findViewById(R.id.mycanvas);
	 if (mycanvas != null) {
			mycanvas.resume();
			mycanvas.acLoopmusic.play();
			mycanvas.isTimerStarted = true;
			mainview.setFocusable(true);
			mainview.setFocusableInTouchMode(true);
	    }
	
  }
  
  int exitCount = 0;
  MyCanvas mycanvas;
  KeyEvent globalKeyEvent;
  int globalKeyCode = 0;
  
  // handles the quit confirmation dialog buttons
  public class MyDialogListener implements DialogInterface.OnClickListener{		
	/**
	 * The first YES pauses the canvas, stops its looping music and loads the appwall ad while the
	 * activity stays open; a second YES finishes the activity. NO resets the count, so the next
	 * YES is treated as a first one again.
	 */
	public void onClick(DialogInterface diag, int btn) {
	    if(btn == DialogInterface.BUTTON_POSITIVE){
	      exitCount++;
	      if(exitCount < 2){
	        mycanvas = findViewById(R.id.mycanvas);
	        mycanvas.pause();
	        mycanvas.acLoopmusic.stop();
	        appwallController.loadAd();
	      }else{
	        finish();
	        onKeyDown(globalKeyCode, globalKeyEvent);
	      }
		}else{	
	      exitCount = 0;
	    }
	  
	}
  }
    
}
