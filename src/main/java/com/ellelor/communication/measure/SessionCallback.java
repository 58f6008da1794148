package com.ellelor.communication.measure;

/**
 * A control's hooks for a firmware upgrade in progress, as UpgradeManager drives them.
 */
public interface SessionCallback {

    /**
     * Asks the control to end the upgrade that is in progress.
     */
    void stopUpgrade();

    void setUpgradeState(boolean upgrading);

    boolean isUpgrading();
}
