package com.pelvalio.classified.json;

/**
 * Another name some pages use for ActivityLauncher; every call goes to ActivityLauncher's one
 * implementation.
 */
public class ActivityNavigator extends ActivityLauncher {
}
