package com.blogspot.lorraria.alienterminator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
