// Stand-in for Adobe AIR's Java API (com.adobe.fre): a function that ActionScript calls by name.
package com.adobe.fre;

public interface FREFunction {
  FREObject call(FREContext context, FREObject[] args);
}
