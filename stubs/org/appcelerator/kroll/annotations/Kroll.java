// Titanium SDK stand-in.
package org.appcelerator.kroll.annotations;

public @interface Kroll {
  @interface module { String name(); String id(); }
  /**
   * Declares no attributes, unlike Titanium's.
   */
  @interface method {}
  @interface onAppCreate {}
}
