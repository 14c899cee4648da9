package com.jh.game.sdk.plugin;

/**
 * Tells AddictionApi whether the player is an adult.
 */
public interface IAddiction {
    boolean IsAdult();
}
