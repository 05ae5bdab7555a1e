package com.obdatix.common.http;

/** Values sent along with the app's requests. */
public class ExtraCommonParamEntity {
  /** The town the user picked by hand, set at start when there is one. */
  public static String sSelectTownId;
}
