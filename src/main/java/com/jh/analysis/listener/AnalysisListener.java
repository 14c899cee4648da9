package com.jh.analysis.listener;

/**
 * Told when the game reports its loading start and end.
 */
public interface AnalysisListener {
    void LoginLoadingStart();

    void LoginLoadingEnt();
}
