/*
 * Drives the beacon module under Robolectric by feeding scan results to the shadow Bluetooth
 * scanner. The module's callback collects the JSON text it is given, and the test checks that
 * text. receive parses space-separated "hex@rssi" items into ScanResult objects. It hands each one
 * to whatever callbacks are registered at that moment, so the order of start and stop calls
 * decides what gets through.
 */
package com.galtato.shbeacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconModuleTest {
  /**
   * Runs the module's app-creation hook on the Robolectric application first, then builds the
   * module with the given callback.
   */
  static BeaconModule start(KrollFunction callback) {
    BeaconModule.onAppCreate((TiApplication) RuntimeEnvironment.getApplication());
    BeaconModule module = new BeaconModule();
    module.setNotifyBeaconDetectCallback(callback);
    return module;
  }

  static void receive(String adverts) {
    for (String advert : adverts.split(" ")) {
      String[] parts = advert.split("@");
      byte[] bytes = HexFormat.of().parseHex(parts[0]);
      // The device is null and the timestamp is 0; only the scan record and the RSSI matter to the
      // decoding.
      ScanResult result = new ScanResult(null, ScanRecord.parseFromBytes(bytes), Integer.parseInt(parts[1]), 0);
      // Stopping the scan unregisters the callback, so adverts received after stop reach no one.
      for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
        scan.onScanResult(1, result);
      }
    }
  }

  @RunWith(RobolectricTestRunner.class)
  public static class Example {
    @Test
    public void run() {
      BeaconModule module = start((thisObject, args) -> {
        System.out.println(args[0]);
        return null;
      });
      module.startBeaconMonitoring();
      // Needs the adverts system property in the same "hex@rssi" format; without it the split has
      // nothing to work on.
      receive(System.getProperty("adverts"));
      module.stopBeaconMonitoring();
    }
  }

  @Test
  public void everyJobReachesTheCallback() {
    String advert = "1AFF4C000215E2C56DB5DFFB48D2B060D0F5A71096E000010002C5";
    String uuid = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
    List<Object> calls = new ArrayList<>();
    BeaconModule module = start((thisObject, args) -> calls.add(args[0]));
    module.startBeaconMonitoring();
    // The altered advert fails the type check and gives no call. The -59 reading adds the beacon
    // at distance 1, and the -79 reading updates it to 10 in the same slot.
    receive(advert.replace("0215", "1015") + "@-40 " + advert + "@-59 " + advert + "@-79");
    module.stopBeaconMonitoring();
    receive(advert + "@-59");
    // A direct entry is appended after the scanned beacon.
    module.shEnterBeacon("b", 7, 8, 2.5);
    // Minor 3 matches no entry, so there is no call.
    module.shExitBeacon(uuid, 1, 3);
    module.shExitBeacon(uuid, 1, 2);
    String first = "{\"uuid\":\"" + uuid + "\",\"majornumber\":1,\"minornumber\":2,\"distance\":10}";
    String second = "{\"uuid\":\"b\",\"majornumber\":7,\"minornumber\":8,\"distance\":2.5}";
    // Four calls in total: two from scanning, one from the direct entry and one from the matching
    // exit.
    assertEquals(List.of("[" + first.replace(":10", ":1") + "]", "[" + first + "]",
        "[" + first + "," + second + "]", "[" + second + "]"), calls);
  }
}
