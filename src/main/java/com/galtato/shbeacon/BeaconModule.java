/*
 * Exposes beacon monitoring to the Titanium JavaScript layer as the "Beacon" module, forwarding
 * each call to the shared Beacons instance obtained from the application context. The static
 * application reference stored by onAppCreate supplies that context, so every method depends on
 * that hook having run first. Setting a callback registers this module as the beacon listener, and
 * each detection notification turns the detected list into a JSON array string passed to that
 * callback.
 */
package com.galtato.shbeacon;

import android.content.Context;

import com.galtato.library.beacon.BeaconData;
import com.galtato.library.beacon.Beacons;
import com.galtato.library.beacon.INotifyBeaconTransition;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Kroll.module(name="Beacon", id="com.galtato.shbeacon")
public class BeaconModule extends KrollModule implements INotifyBeaconTransition {

  /**
   * Keys of each per-beacon JSON record handed to the JavaScript callback.
   */
  private final String UUID = "uuid";
  private final String MAJOR_NUMBER = "majornumber";
  private final String MINOR_NUMBER = "minornumber";
  private final String DISTANCE = "distance";

  /**
   * Application instance
   */
  private static TiApplication mApplication = null;
  /**
   * Stays null until setNotifyBeaconDetectCallback runs; while null, notifyBeaconDetected reads
   * the list but delivers nothing.
   */
  private KrollFunction mNotifyBeaconCallBack = null;
  
  
  public BeaconModule() {
    super();
  }

  @Kroll.onAppCreate
  public static void onAppCreate(TiApplication app){
    // Kept static so any module instance can reach the application context from onAppCreate.
    mApplication = app;
  }

  /*-****************************************************************
   * Beacon interface functions  
   ******************************************************************/  
  @Kroll.method
  public void startBeaconMonitoring(){
    Context context = mApplication.getApplicationContext();
    Beacons.getInstance(context).startBeaconMonitoring();
  }
  
  @Kroll.method
  public void stopBeaconMonitoring(){
    Context context = mApplication.getApplicationContext();
    Beacons.getInstance(context).stopBeaconMonitoring();
  }
  
  /**
   * {@inheritDoc}
   */  
  @Kroll.method
  public void shExitBeacon(final String uuid, final int majornumber, final int minornumber) {  
    Context context = mApplication.getApplicationContext();
    Beacons.getInstance(context).shExitBeacon(uuid, majornumber, minornumber);
  }

  /**
   * {@inheritDoc}
   */  
  @Kroll.method
  public void shEnterBeacon(String uuid, int majornumber, int minornumber, double distance) {
    Context context = mApplication.getApplicationContext();
    Beacons.getInstance(context).shEnterBeacon(uuid, majornumber, minornumber, distance);
  }
  
  
  /*-****************************************************************
   * Beacon listener function  
   *******************************************************************/
  @Kroll.method
  public void setNotifyBeaconDetectCallback(KrollFunction callback) {
    // The callback is stored before registering, so a notification arriving right after
    // registration already finds it set.
    mNotifyBeaconCallBack = callback;
    Context context = mApplication.getApplicationContext();
    Beacons.getInstance(context).registerForBeaconStatus(this);
  }
   
  @Override
  public void notifyBeaconDetected() {
    Context context = mApplication.getApplicationContext();
    ArrayList<BeaconData> beaconlist = Beacons.getInstance(context).getDetectedBeaconList();
    /* callback at this point */
     if (null != mNotifyBeaconCallBack) {
       JSONArray beaconsArray = new JSONArray();
       // One record per detected beacon: two beacons give a two-element array, and an empty list
       // gives "[]".
       for(BeaconData data : beaconlist){
          JSONObject rec = new JSONObject();
          try { 
            rec.put(UUID, data.getUUID());       
            rec.put(MAJOR_NUMBER, data.getMajorNumber());
            rec.put(MINOR_NUMBER, data.getMinorNumber());
            rec.put(DISTANCE, data.getDistance());
          } catch (JSONException e) {
            e.printStackTrace();
          }
          beaconsArray.put(rec);
       }   
      // The array goes over as a single string, so the JavaScript side must parse it.
      mNotifyBeaconCallBack.call(getKrollObject(), new Object[] { beaconsArray.toString() });
     }
  }
   
}
