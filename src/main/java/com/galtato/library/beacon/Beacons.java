/*
 * Receives Bluetooth LE scan results as one shared instance and keeps only well-formed iBeacon
 * advertisements. From each it decodes the identity and an estimated distance, then stores the
 * entry in an insertion-ordered map keyed by UUID, major and minor. shEnterBeacon and shExitBeacon
 * are public too, so callers can add or drop entries without a scan. Every change to the map calls
 * the single registered listener, including a repeat reading of a known beacon. The listener gets
 * no arguments and must call getDetectedBeaconList for the current snapshot.
 */
package com.galtato.library.beacon;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Scans for iBeacons and keeps those in range in entry order. */
public class Beacons extends ScanCallback {
  /**
   * Bluetooth SIG company identifier used as the key for the manufacturer-specific data block.
   */
  private static final int APPLE = 0x004C;
  /**
   * Only the first getInstance call creates it; the context passed to later calls is ignored.
   */
  private static Beacons instance;

  private final Context context;
  /**
   * List.of keys compare by element, so a second reading of the same beacon replaces its value
   * while LinkedHashMap keeps the entry's original position.
   */
  private final Map<List<Object>, BeaconData> inRange = new LinkedHashMap<>();
  /**
   * A no-op default means notifications before registration need no null check; registering again
   * replaces the previous listener rather than adding one.
   */
  private INotifyBeaconTransition listener = () -> {};

  private Beacons(Context context) {
    this.context = context;
  }

  public static Beacons getInstance(Context context) {
    if (instance == null) {
      instance = new Beacons(context);
    }
    return instance;
  }

  public void registerForBeaconStatus(INotifyBeaconTransition listener) {
    this.listener = listener;
  }

  /**
   * A copy, so callers can't alter the map, but it still holds the same BeaconData objects.
   */
  public ArrayList<BeaconData> getDetectedBeaconList() {
    return new ArrayList<>(inRange.values());
  }

  public void startBeaconMonitoring() {
    scanner().startScan(this);
  }

  public void stopBeaconMonitoring() {
    scanner().stopScan(this);
  }

  private BluetoothLeScanner scanner() {
    return context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
  }

  @Override
  public void onScanResult(int callbackType, ScanResult result) {
    byte[] data = result.getScanRecord().getManufacturerSpecificData(APPLE);
    // The data must be at least 23 bytes: a 0x02 type byte, a 0x15 (21) length byte, then the
    // 21-byte payload.
    if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
      return;
    }
    // Reads, in order: 16 bytes of UUID as two big-endian longs, two 2-byte numbers, and one
    // signed power byte.
    ByteBuffer bytes = ByteBuffer.wrap(data, 2, 21);
    String uuid = new UUID(bytes.getLong(), bytes.getLong()).toString();
    // Masking makes the numbers unsigned, so bytes FF FF give 65535, not -1.
    int major = bytes.getShort() & 0xFFFF;
    int minor = bytes.getShort() & 0xFFFF;
    int power = bytes.get();
    // Distance is 10^((power - rssi)/20): a power of -59 with an RSSI of -79 gives 10^(20/20) =
    // 10, and with an RSSI of -59 it gives 1.
    shEnterBeacon(uuid, major, minor, Math.pow(10, (power - result.getRssi()) / 20.0));
  }

  public void shEnterBeacon(String uuid, int major, int minor, double distance) {
    inRange.put(List.of(uuid, major, minor), new BeaconData(uuid, major, minor, distance));
    listener.notifyBeaconDetected();
  }

  public void shExitBeacon(String uuid, int major, int minor) {
    // Removing an unknown beacon leaves the listener uncalled.
    if (inRange.remove(List.of(uuid, major, minor)) != null) {
      listener.notifyBeaconDetected();
    }
  }
}
