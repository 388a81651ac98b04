package com.galtato.shbeacon;

import org.appcelerator.kroll.KrollExternalModule;

/**
 * Bootstrap class that is called when the application starts.
 */
public class BeaconBootstrap implements KrollExternalModule {
  /**
   * Runs when the application starts; all of the setup work is delegated to nativeBootstrap.
   */
  public void bootstrap() {
    nativeBootstrap();
  }
  // Wire up the native implementation of bootstrap()
  private native void nativeBootstrap();
}
