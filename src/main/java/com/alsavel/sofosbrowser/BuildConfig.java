package com.alsavel.sofosbrowser;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
