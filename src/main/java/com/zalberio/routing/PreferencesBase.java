/*
 * Holds the settings shared by routing preference objects (a user locale, whether actual
 * preferences are echoed back, and a timeout) and records, as string keys in a set, which of them
 * a setter has assigned. Each setter stores its value and then adds its key, so hasFlag tells
 * explicitly set values apart from defaults. Subclasses supply equivalence and override the typed
 * accessors that return null here.
 */
package com.zalberio.routing;

import java.text.Collator;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

abstract class PreferencesBase {
  private static final int DEFAULT_TIMEOUT = 500000;
  private Locale userLocale = Locale.getDefault();
  private boolean returnActualPreferences = false;
  /**
   * Protected, so a subclass can write it directly without the TIMEOUT_KEY flag being added.
   */
  protected int timeout = DEFAULT_TIMEOUT;

  /**
   * Loaded once when the class initialises; a missing bundle fails class loading, not a single
   * call.
   */
  protected static ResourceBundle strings = ResourceBundle.getBundle("com.zalberio.routing.RoutingStrings");

  /**
   * One instance shared by all preferences, taken for the default locale at class load time.
   */
  private static final Collator collator = Collator.getInstance();
  
  protected static final String USER_LOCALE_SET_KEY = "USER_LOCALE_SET_KEY";
  protected static final String RETURN_ACTUAL_PREFERENCES_KEY = "RETURN_ACTUAL_PREFERENCES_KEY";
  protected static final String TIMEOUT_KEY = "TIMEOUT_KEY";

  private static final int initialFlagCapacity = 10;
  /**
   * Raw set of the *_KEY names whose setters have run; adding a key twice leaves one entry.
   */
  private HashSet flags = new HashSet(initialFlagCapacity);
  
  protected void addFlag(String key) {
    flags.add(key);
  }

  protected void removeFlag(String key) {
    flags.remove(key);
  }

  protected boolean hasFlag(String key) {
    return flags.contains(key);
  }

  protected void clearFlags() {
    flags.clear();
  }

  PreferencesBase() {
  }

  /**
   * The flag is added even when locale is null, so the key means the setter ran, not that a usable
   * locale is stored.
   */
  protected void setUserLocale(Locale locale) {
    userLocale = locale;
    addFlag(USER_LOCALE_SET_KEY);
  }
    
  /**
   * will always return a non null value even if setUserLocale has not been
   * called or was called with a null value 
   */
  protected Locale getUserLocale() {
    // A null stored by setUserLocale falls back to the JVM default locale at the moment of the
    // call.
    if (userLocale != null) {
      return userLocale;
    } else {
      return Locale.getDefault();
    }
  }
  
  /**
   * @param returnPreferences if true the actual preferences are returned in the response
   */
  protected void setReturnActualPreferences(boolean returnPreferences) {
    returnActualPreferences = returnPreferences;
    addFlag(RETURN_ACTUAL_PREFERENCES_KEY);
  }

  protected boolean getReturnActualPreferences() {
    return returnActualPreferences;
  }

  protected void setTimeout(int timeOut) {
    timeout = timeOut;
    addFlag(TIMEOUT_KEY);
  }

  protected int getTimeout() {
    return timeout;
  }

  /**
   * Neither flags nor the user locale are touched here, so keys added by earlier setters remain
   * after a reset.
   */
  void resetDefaults() {
    returnActualPreferences = false;
    timeout = DEFAULT_TIMEOUT;
  }

  protected abstract boolean isEquivalentTo(PreferencesBase other);

  // The following accessors return null by default; subclasses that
  // hold the corresponding preferences override them.

  protected MatrixRequestPreferences getMatrixRequestPreferences() {
    return null;
  }

  protected DirectionsPreferences getDirectionsPreferences() {
    return null;
  }

  protected MatrixResponsePreferences getMatrixResponsePreferences() {
    return null;
  }

  protected RouteOptionsPreferences getRoutePreferences() {
    return null;
  }

  protected MatrixOptionsPreferences getMatrixOptionsPreferences() {
    return null;
  }

  protected RoutingDataOptionsPreferences getRoutingDataPreferences() {
    return null;
  }

  static Collator getCollator() {
    return collator;
  }
}
