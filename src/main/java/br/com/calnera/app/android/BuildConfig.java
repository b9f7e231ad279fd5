package br.com.calnera.app.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
