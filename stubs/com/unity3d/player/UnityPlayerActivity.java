package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity, which the engine that loads this library supplies.
 */
public class UnityPlayerActivity extends Activity {
}
