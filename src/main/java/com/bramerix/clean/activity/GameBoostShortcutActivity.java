package com.bramerix.clean.activity;

/*
 * Launcher shortcut entry for GameBoostActivity.
 */
public class GameBoostShortcutActivity extends  GameBoostActivity {
}
