/*
 * A single-method callback taking one flag that says whether the check should run.
 */
package com.bramerix.clean.model.callback;

/**
 * Lets the uninstall dialogs ask for a check of what an uninstalled app left behind.
 */
public interface ScanCacheCallback {
    void scanUnistallCache(boolean scan);
}
