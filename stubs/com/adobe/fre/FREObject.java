// Stand-in for Adobe AIR's Java API (com.adobe.fre): an ActionScript value handed to a function.
package com.adobe.fre;

public class FREObject {
  private final Object value;

  private FREObject(Object value) {
    this.value = value;
  }

  /** Host side: wraps the value that ActionScript passes. */
  public static FREObject newObject(Object value) {
    return new FREObject(value);
  }

  public String getAsString() throws Exception {
    if (!(value instanceof String)) {
      // Throws IllegalStateException here, where AIR throws FRETypeMismatchException.
      throw new IllegalStateException("FRETypeMismatchException: not a String: " + value);
    }
    return (String) value;
  }
}
