/*
 * Callback that Beacons invokes with no arguments whenever its beacon map changes.
 */
package com.galtato.library.beacon;

public interface INotifyBeaconTransition {
  void notifyBeaconDetected();
}
