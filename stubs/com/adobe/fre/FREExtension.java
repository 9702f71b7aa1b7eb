// Stand-in for Adobe AIR's Java API (com.adobe.fre), which no registry serves: the members that
// this project calls. AIR creates the FREExtension, calls initialize() and createContext(...).
package com.adobe.fre;

public interface FREExtension {
  void initialize();

  FREContext createContext(String contextType);

  void dispose();
}
