/*
 * Immutable record of one beacon's identity (UUID text plus major and minor numbers) and an
 * estimated distance; Beacons builds a fresh one for every reading instead of updating an old one.
 */
package com.galtato.library.beacon;

/** One beacon in range. */
public class BeaconData {
  private final String uuid;
  private final int major;
  private final int minor;
  /**
   * The estimate that Beacons derives from transmit power and received signal strength; nothing
   * here checks its unit or range.
   */
  private final double distance;

  public BeaconData(String uuid, int major, int minor, double distance) {
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
    this.distance = distance;
  }

  public String getUUID() {
    return uuid;
  }

  public int getMajorNumber() {
    return major;
  }

  public int getMinorNumber() {
    return minor;
  }

  public double getDistance() {
    return distance;
  }
}
