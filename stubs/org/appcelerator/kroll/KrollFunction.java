// Titanium SDK stand-in.
package org.appcelerator.kroll;

public interface KrollFunction {
  Object call(KrollObject thisObject, Object[] args);
}
