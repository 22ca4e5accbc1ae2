package org.elvezo.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
