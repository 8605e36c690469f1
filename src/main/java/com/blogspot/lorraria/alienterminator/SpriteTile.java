package com.blogspot.lorraria.alienterminator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A bitmap of frames side by side, loaded unscaled so that frame sizes are in its own pixels.
 */
public class SpriteTile {
  Bitmap bitmap;

  public SpriteTile(Context context, int drawable){
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Density scaling would shift the frame rectangles of setSpriteTile, which are measured in the
    // file's pixels.
    options.inScaled = false;
    bitmap = BitmapFactory.decodeResource(context.getResources(), drawable, options);
  }
}
