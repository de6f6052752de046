/*
 * Callback for the game to end itself, without a platform exit dialog being shown.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Told when the game should end without a platform exit dialog.
 */
@KeepIt
public interface IMangoExitListener {
    @KeepIt
    void onGameExit();
}
