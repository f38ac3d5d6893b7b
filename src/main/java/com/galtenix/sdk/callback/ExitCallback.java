package com.galtenix.sdk.callback;

/**
 * Called when the user confirms leaving the game.
 */
public interface ExitCallback {
    /**
     * The example game finishes its activity here, which reaches onDestroy.
     */
    void onExit();
}
