package com.evrorex.sunshop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
