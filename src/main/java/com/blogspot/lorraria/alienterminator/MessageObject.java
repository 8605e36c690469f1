/*
 * Keeps numbered lines of text in sorted maps, so draw paints them in ascending line order. show
 * replaces a line's text and place. clear drops the texts but keeps the places, which show
 * overwrites. The engine's onDraw calls draw.
 */
package com.blogspot.lorraria.alienterminator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Map;
import java.util.TreeMap;

/**
 * A text board: numbered lines of white text, each shown with its top left at (x, y).
 */
public class MessageObject {
  Map<Integer, String> texts = new TreeMap<Integer, String>();
  Map<Integer, Point> places = new TreeMap<Integer, Point>();
  Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public MessageObject(){
    paint.setColor(Color.WHITE);
    paint.setTextSize(16);
  }

  public void show(int line, String text, int x, int y){
    texts.put(line, text);
    places.put(line, new Point(x, y));
  }

  public void clear(){
    texts.clear();
  }

  void draw(Canvas canvas){
    for(Map.Entry<Integer, String> line : texts.entrySet()){
      Point place = places.get(line.getKey());
      // ascent is negative, so this baseline sits below y.
      canvas.drawText(line.getValue(), place.x, place.y - paint.ascent(), paint);
    }
  }
}
