package com.jh.game.sdk;

/**
 * Splash plugin slot of channel "zf1"; this channel shows no splash of its own.
 */
public class JHSplash {
}
