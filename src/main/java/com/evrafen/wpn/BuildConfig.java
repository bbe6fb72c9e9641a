package com.evrafen.wpn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
