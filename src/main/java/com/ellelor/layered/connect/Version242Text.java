package com.ellelor.layered.connect;

import java.util.Locale;

public class Version242Text
{
  public static String versionName()
  {
    return String.format(Locale.US, "v %s", new Object[] { "2.4.2.3" });
  }
}
