// Titanium SDK stand-in.
package org.appcelerator.kroll;

/**
 * Unlike Titanium's KrollModule, this stub extends no proxy class.
 */
public class KrollModule {
  private final KrollObject krollObject = new KrollObject();

  public KrollObject getKrollObject() {
    return krollObject;
  }
}
