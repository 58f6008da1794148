package com.ellelor.layered.connect;

import java.util.Locale;

public class Version111Text
{
  public static String versionName()
  {
    // Locale.US keeps the formatting independent of the device language.
    return String.format(Locale.US, "v %s", new Object[] { "1.1.1.1" });
  }
}
