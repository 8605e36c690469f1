package com.blogspot.lorraria.alienterminator;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A sound from res/raw; stop() rewinds it, so that play() starts it again.
 */
public class AudioClip {
  MediaPlayer player;

  public AudioClip(Context context, int raw){
    player = MediaPlayer.create(context, raw);
  }

  public void play(){
    player.start();
  }

  public void stop(){
    if(player.isPlaying()) player.pause();
    // Without seeking back, play() after stop() would carry on where the pause left off.
    player.seekTo(0);
  }
}
