/*
 * Collects device and app facts for the SDK: ad id, screen size, app version, OS, model and
 * network class, mostly as strings. initDeviceInfo fills the version caches and starts a
 * background thread that stores the advertising id in private preferences; that thread then
 * resumes SDK startup on the UI thread, so getGoogleAdId only finds a stored value after that
 * thread has written it. Version, screen and ad id results are kept in static fields and reused on
 * later calls.
 */
package com.fennerix.proxy.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import java.util.Locale;

public class DeviceUtil
{
  /**
   * Private preferences file shared by the ad id writer thread and getGoogleAdId.
   */
  protected static final String PREFS_FILE = "device_id.xml";
  protected static final String PREFS_ADINFO_ID = "adinfo_id";
  /**
   * In-memory copy of the stored ad id; stays "" until a stored value is found.
   */
  protected static String googleAdId = "";
  
  /**
   * Fills both version caches before the ad id thread starts; SDK startup continues only after
   * that thread ends.
   */
  public static void initDeviceInfo(Context context)
  {
    getVersionCode(context);
    getVersionName(context);
    setIdThread(context);
  }
  
  /**
   * The lookup runs off the main thread, and WDSdk.ContinueInit follows on the UI thread whether
   * the lookup worked or failed, provided a main activity exists.
   */
  public static void setIdThread(final Context context)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        try
        {
          edit.putString(PREFS_ADINFO_ID, AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
          // commit writes synchronously, so the value is on disk before ContinueInit is posted.
          edit.commit();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // A failed lookup stores "0", so readers get "0" rather than nothing.
          edit.putString(PREFS_ADINFO_ID, "0");
          edit.commit();
        }
        finally
        {
          // Initialization continues on the UI thread once the ad id lookup is done
          final Activity ctx = ResourcesUtil.getMainActivity();
          if (ctx != null) {
            ctx.runOnUiThread(new Runnable()
            {
              public void run()
              {
                WDSdk.ContinueInit(ctx);
              }
            });
          }
        }
      }
    }).start();
  }
  
  /**
   * Returns the same fixed string on every device.
   */
  public static String getMInfo()
  {
    return "02:00:00:00:00:00";
  }
  
  /**
   * Reads preferences only while the cache is ""; before the background thread has stored a value
   * it returns "".
   */
  public static String getGoogleAdId(Context context)
  {
    if ("".equals(googleAdId))
    {
      SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
      String id = prefs.getString(PREFS_ADINFO_ID, null);
      if (id != null) {
        googleAdId = id;
      }
    }
    return googleAdId;
  }
  
  public static String getSystemVer()
  {
    return Build.VERSION.RELEASE;
  }
  
  private static String mWidth = "";
  private static String mHeight = "";
  
  /**
   * Each call with an activity refreshes both cached sizes; with a null activity it returns the
   * last cached height, or "" if none was ever read.
   */
  public static String getHeightPixels(Activity act)
  {
    if (act != null)
    {
      DisplayMetrics dm = new DisplayMetrics();
      act.getWindowManager().getDefaultDisplay().getMetrics(dm);
      mWidth = "" + dm.widthPixels;
      mHeight = "" + dm.heightPixels;
    }
    return mHeight;
  }
  
  /**
   * Same shared caching as getHeightPixels; with a null activity it returns the last cached width.
   */
  public static String getWidthPixels(Activity act)
  {
    if (act != null)
    {
      DisplayMetrics dm = new DisplayMetrics();
      act.getWindowManager().getDefaultDisplay().getMetrics(dm);
      mWidth = "" + dm.widthPixels;
      mHeight = "" + dm.heightPixels;
    }
    return mWidth;
  }
  
  public static String getDeviceName()
  {
    return Build.MODEL;
  }
  
  private static String _versionName = "";
  
  /**
   * A failed lookup is swallowed and leaves "", so the next call tries again.
   */
  public static String getVersionName(Context context)
  {
    if (_versionName.equals(""))
    {
      try
      {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        _versionName = packInfo.versionName;
      }
      catch (Exception e) {}
    }
    return _versionName;
  }
  
  private static String _versionCode = "";
  
  /**
   * versionCode is turned into text, for example 42 becomes "42"; a failure leaves "" and the next
   * call retries.
   */
  public static String getVersionCode(Context context)
  {
    if (_versionCode.equals(""))
    {
      try
      {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        _versionCode = String.valueOf(packInfo.versionCode);
      }
      catch (Exception e)
      {
        _versionCode = "";
      }
    }
    return _versionCode;
  }
  
  @SuppressLint({"SimpleDateFormat"})
  public static String getCurrentTime()
  {
    return String.valueOf((int)(System.currentTimeMillis() / 1000L));
  }
  
  /**
   * Values returned by getNetType; 0 means no active network.
   */
  private static final int NET_TYPE_UNKNOW = 0;
  private static final int NET_TYPE_WIFI = 1;
  private static final int NET_TYPE_2G = 2;
  private static final int NET_TYPE_3G = 3;
  private static final int NET_TYPE_4G = 4;
  private static final int NET_TYPE_OTHER = 5;
  
  @SuppressLint({"ServiceCast"})
  public static int getNetType(Context context)
  {
    // Stays 0 when there is no active network.
    int netType = NET_TYPE_UNKNOW;
    ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
    NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
    if (networkInfo != null) {
      if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
      {
        netType = NET_TYPE_WIFI;
      }
      else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
      {
        // Known subtypes map by generation; for example LTE gives 4 and HSPA gives 3.
        switch (networkInfo.getSubtype())
        {
        case TelephonyManager.NETWORK_TYPE_GPRS: 
        case TelephonyManager.NETWORK_TYPE_EDGE: 
        case TelephonyManager.NETWORK_TYPE_CDMA: 
        case TelephonyManager.NETWORK_TYPE_1xRTT: 
        case TelephonyManager.NETWORK_TYPE_IDEN: 
          netType = NET_TYPE_2G;
          break;
        case TelephonyManager.NETWORK_TYPE_UMTS: 
        case TelephonyManager.NETWORK_TYPE_EVDO_0: 
        case TelephonyManager.NETWORK_TYPE_EVDO_A: 
        case TelephonyManager.NETWORK_TYPE_HSDPA: 
        case TelephonyManager.NETWORK_TYPE_HSUPA: 
        case TelephonyManager.NETWORK_TYPE_HSPA: 
        case TelephonyManager.NETWORK_TYPE_EVDO_B: 
        case TelephonyManager.NETWORK_TYPE_EHRPD: 
        case TelephonyManager.NETWORK_TYPE_HSPAP: 
          netType = NET_TYPE_3G;
          break;
        case TelephonyManager.NETWORK_TYPE_LTE: 
          netType = NET_TYPE_4G;
          break;
        default: 
          // Unlisted subtypes are still counted as 3 if their name matches one of three 3G
          // standards; for example "WCDMA" gives 3 and any other name gives 5.
          String subTypeName = networkInfo.getSubtypeName();
          if ((subTypeName.equalsIgnoreCase("TD-SCDMA")) || (subTypeName.equalsIgnoreCase("WCDMA")) || (subTypeName.equalsIgnoreCase("CDMA2000"))) {
            netType = NET_TYPE_3G;
          } else {
            netType = NET_TYPE_OTHER;
          }
          break;
        }
      }
      else
      {
        netType = NET_TYPE_OTHER;
      }
    }
    return netType;
  }
  
  public static String toUpperCase(String str)
  {
    return str.toUpperCase(Locale.getDefault());
  }
}
