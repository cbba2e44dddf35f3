/*
 * Callbacks for Wi-Fi being switched on or off.
 */
package com.zalviren.familytree.nointernetdialog;

public interface ConnectionListener {
    void onWifiTurnedOn();

    void onWifiTurnedOff();
}
