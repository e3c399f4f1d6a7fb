/*
 * Switches the app's locale to a language and country code, taken either from the arguments or
 * from the application's stored values, but only when the application allows language changes.
 * setLocale does nothing for empty codes, or when the pair already matches the JVM default.
 * Otherwise it persists both codes and rebuilds the resource configuration. The default country
 * code is found by matching the default locale's display country name against every ISO country
 * code.
 */
package com.android.foundation.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNObjectUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FNLocaleHelper {

  public static Context onAttach(Context context) {
    String langId = application().languageCode();
    String countryCode = application().countryCode();
    return onAttach(context, langId, countryCode);
  }

  public static Context onAttach(Context context, String langId, String countryCode) {
    return setLocale(context, langId, countryCode);
  }

  public static Context setLocale(Context context, String langId) {
    return setLocale(context, langId, application().countryCode());
  }

  public static Context setLocale(Context context, String langId, String countryCode) {
    if (application().changeLanguageEnabled()) {
      if (FNObjectUtil.isEmptyStr(langId) || FNObjectUtil.isEmptyStr(countryCode)) {
        return context;
      }
      // getDefaultCountryCode may return null; equalsIgnoreCase is then false and the locale is
      // applied again.
      if (langId.equalsIgnoreCase(Locale.getDefault().getLanguage())
          && countryCode.equalsIgnoreCase(getDefaultCountryCode())) {
        return context;
      }
      persist(langId, countryCode);
      return updateResources(context, langId, countryCode);
    }
    return context;
  }

  private static void persist(String langId, String countryCode) {
    application().persistString("langId", langId);
    application().persistString("countryCode", countryCode);
  }

  private static Context updateResources(Context context, String langId, String countryCode) {
    Locale locale = new Locale(langId, countryCode);
    // Setting the JVM default lets the equality check in setLocale skip a later call with the same
    // codes.
    Locale.setDefault(locale);

    Resources res = context.getResources();
    Configuration configuration = res.getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      configuration.setLocale(locale);
      context = context.createConfigurationContext(configuration);
    } else {
      configuration.locale = locale;
    }
    // res still belongs to the context passed in, so both the caller's resources and the
    // application's resources are updated, not only the new configuration context.
    res.updateConfiguration(configuration, res.getDisplayMetrics());
    context.getApplicationContext()
        .getResources()
        .updateConfiguration(configuration, context.getApplicationContext()
            .getResources()
            .getDisplayMetrics());
    return context;
  }

  private static FNApplication application() {
    return FNApplicationHelper.application();
  }


  public static String getCountryCode(String country) {
    String[] locales = Locale.getISOCountries();
    Map<String, String> countries = new HashMap<String, String>();
    for (String countryCode : locales) {
      Locale obj = new Locale("", countryCode);
      // Display names are in the current default locale's language, so getCountryCode matches only
      // names in that language and returns null for an unknown name.
      countries.put(obj.getDisplayCountry(), countryCode);
    }
    return countries.get(country);
  }

  public static String getDefaultCountryCode() {
    String name = Locale.getDefault().getDisplayCountry();
    return getCountryCode(name);
  }


}
