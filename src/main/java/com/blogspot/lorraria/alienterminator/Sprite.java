package com.blogspot.lorraria.alienterminator;

/** A sprite of the engine; the game declares fields of it and calls nothing on it. */
public class Sprite {
}
