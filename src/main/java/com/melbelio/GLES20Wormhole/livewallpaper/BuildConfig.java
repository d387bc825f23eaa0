package com.melbelio.GLES20Wormhole.livewallpaper;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
