/*
 * Keeps three levels of locale and number format for reading and writing numbers: primary,
 * response and user, with message bundles for the first two. Unset response values fall back to
 * the primary ones, and unset user values fall back to the response ones, so a new instance
 * resolves all three to the JVM default locale. Parsing always uses the primary number format,
 * while formatting uses the response or the user format. The format objects are shared and
 * reconfigured in place, for example for integer-only parsing or fraction digits, so each method
 * sets what it needs before use.
 */
package com.zalberio.routing;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

public class LocaleFormatter {
    
    private NumberFormat numberFormat;
    private NumberFormat responseNumberFormat;
    private NumberFormat userNumberFormat;
    private Locale locale;
    private Locale responseLocale;
    private Locale userLocale;
    private ResourceBundle bundle;
    private ResourceBundle responseBundle;
    private static final int DEFAULT_MAX_DECIMALS = 15;
    private static final int DEFAULT_MIN_DECIMALS = 2;
    
    /**
     * Built once, when the class loads, from NumberFormat.getAvailableLocales. isAvailable tests
     * membership by Locale equality, so language and country must match an entry exactly.
     */
    private static final HashSet AVAILABLE_LOCALES;
    
    static {
        Locale[] locales = NumberFormat.getAvailableLocales();
        AVAILABLE_LOCALES = new HashSet(locales.length);
        for (int i = 0; i < locales.length; i++) {
            AVAILABLE_LOCALES.add(locales[i]);
        }
    }
    
    /**
     * Fallback is allowed, so the availability check is skipped; the response and user settings
     * stay unset and resolve to this default.
     */
    public LocaleFormatter() {
        try {
            setLocale(localeToString(Locale.getDefault()), true);
        } catch(RoutingException e) {     
            // Not thrown when fallback is allowed
        }
    }
    
    /**
     * When the availability check rejects the locale, it throws before any field changes, so the
     * previous locale, bundle and format remain in use.
     */
    protected void setLocale(String locale, boolean fallBackOk) throws RoutingException {
        Locale envelopeLocale = parseLocale(locale);
        loadPrimaryLocale(envelopeLocale, fallBackOk);
        this.locale = envelopeLocale;
    }
    
    protected Locale getLocale() {
        return locale;
    }
    
    protected String getLocaleStr() {
        return localeToString(locale);
    }
    
    protected void setResponseLocale(String locale, boolean fallBackOk) throws RoutingException {
        Locale responseLocale = parseLocale(locale);
        loadResponseLocale(responseLocale, fallBackOk);
        this.responseLocale = responseLocale;
    }

    protected Locale getResponseLocale() {
        if (responseLocale == null) {
            return getLocale();
        }
        return responseLocale;
    }

    public String getResponseLocaleStr() {
        return localeToString(getResponseLocale());
    }
    
    protected void setUserLocaleFromString(String locale, boolean fallBackOk) throws RoutingException {
        Locale userLocale = parseLocale(locale);
        this.setUserLocale(userLocale, fallBackOk);
    }
    
    public void setUserLocale(Locale locale, boolean fallBackOk) throws RoutingException {
        loadUserLocale(locale, fallBackOk);
        this.userLocale = locale;
    }
    
    protected String getUserLocaleStr() {
        return localeToString(getUserLocale());
    }

    protected Locale getUserLocale() {
        if (userLocale == null) {
            return getResponseLocale();
        }
        return userLocale;
    }
    
    private Number parseNumber(String text) throws ParseException {
        // Null or empty text is refused up front, with error offset 0.
        if (text == null || text.equals("")) {
            throw new ParseException(text, 0);
        } else {
            ParsePosition pp = new ParsePosition(0);
            Number parsedVal = getPrimaryNumberFormat().parse(text, pp);
            // The whole string must be consumed. For "12abc", parsing stops at index 2, which is
            // not the length 5, so an exception is thrown instead of returning 12. For "abc",
            // nothing parses and the index stays 0.
            if (pp.getIndex() == text.length()) {
                return parsedVal;
            } else {
                throw new ParseException(text, pp.getErrorIndex());
            }
        }
    }
    
    protected int parseInt(String text) throws ParseException {
        // Integer-only mode is set on every call because parseDouble switches the same shared
        // format back to decimal mode. With the mode on, "1.5" stops at the dot, at index 1 of 3,
        // and is refused.
        getPrimaryNumberFormat().setParseIntegerOnly(true);
        // For "3000000000" the parsed long is 3000000000, but intValue wraps to -1294967296, so
        // the comparison below catches it.
        Number parsed = parseNumber(text);
        // A value outside the int range is refused rather than cut to a wrong int.
        if (parsed.longValue() != parsed.intValue())
            throw new ParseException(text, 0);
        return parsed.intValue();
    }

    protected double parseDouble(String text) throws ParseException {
        
        //By allowing for non-integral parsing, both integral and decimal strings will parse.
        getPrimaryNumberFormat().setParseIntegerOnly(false);
        return parseNumber(text).doubleValue();
    }
    
    protected long parseLong(String text) throws ParseException {
        getPrimaryNumberFormat().setParseIntegerOnly(true);
        return parseNumber(text).longValue();
    }
    
    protected String formatDouble(double number) {
        // The defaults allow between 2 and 15 fraction digits, so 2.5 formats as "2.50" and 1.0/3
        // keeps 15 digits, written with the response locale's decimal mark.
        return formatDouble(number, DEFAULT_MAX_DECIMALS, DEFAULT_MIN_DECIMALS);
    }
    
    protected String formatDouble(double number, int fractionDigits) {
        // Passing the same value as maximum and minimum fixes the digit count: formatDouble(2.5,
        // 3) gives "2.500" and formatDouble(1.234, 2) gives "1.23".
        return formatDouble(number, fractionDigits, fractionDigits);
    }
    
    private String formatDouble(double number, int maxDecimals, int minDecimals) {
        // Negative counts, or a minimum above the maximum, are refused before the shared format is
        // touched.
        if (maxDecimals < 0 || minDecimals < 0 || maxDecimals < minDecimals) throw new IllegalArgumentException();
        getResponseNumberFormat().setMaximumFractionDigits(maxDecimals);
        getResponseNumberFormat().setMinimumFractionDigits(minDecimals);
        return getResponseNumberFormat().format(number);
    }
    
    protected String formatInt(int number) {
        // Both digit limits are reset to zero because earlier formatDouble calls leave them set on
        // the shared format, which would otherwise print 5 as "5.00".
        getResponseNumberFormat().setMaximumFractionDigits(0);
        getResponseNumberFormat().setMinimumFractionDigits(0);
        return getResponseNumberFormat().format(number);
    }

    protected String formatUserInt(int number) {
        getUserNumberFormat().setMaximumFractionDigits(0);
        getUserNumberFormat().setMinimumFractionDigits(0);
        return getUserNumberFormat().format(number);
    }
    
    protected String formatUserDouble(double number) {
        return formatUserDouble(number, DEFAULT_MAX_DECIMALS, DEFAULT_MIN_DECIMALS);
    }
    
    protected String formatUserDouble(double number, int fractionDigits) {
        return formatUserDouble(number, fractionDigits, fractionDigits);
    }
    
    private String formatUserDouble(double number, int maxDecimals, int minDecimals) {
        if (maxDecimals < 0 || minDecimals < 0 || maxDecimals < minDecimals) throw new IllegalArgumentException();
        getUserNumberFormat().setMaximumFractionDigits(maxDecimals);
        getUserNumberFormat().setMinimumFractionDigits(minDecimals);
        return getUserNumberFormat().format(number);
    }
    
    protected NumberFormat getUserNumberFormatCopy() {
        // Returns a clone, so the caller can change its settings without disturbing the shared
        // user format.
        return (NumberFormat)getUserNumberFormat().clone();
    }
    
    protected ResourceBundle getResponseBundle() {
        if (responseBundle == null) {
            return getPrimaryBundle();
        }
        return responseBundle;
    }

    private ResourceBundle getPrimaryBundle() {
        return bundle;
    }

    private String localeToString(Locale locale) {
        // Produces "ll" or "ll_CC", the same shapes parseLocale accepts; a variant, if any, is
        // dropped.
        StringBuffer sb = new StringBuffer(locale.getLanguage());
        if (locale.getCountry() != null && locale.getCountry().length() > 0) {
            sb.append("_");                   
            sb.append(locale.getCountry());
        }
        return sb.toString();
    }
      
    private static Locale parseLocale(String locale) {
        
        // Accepts "ll" or "ll_CC"
        if (locale == null || 
                (locale.length() != 5 && locale.length() != 2)) {
                    
            throw new IllegalArgumentException();
        }
                
        // For "en_GB" the language is "en" and the country "GB"; a two-letter string gives an
        // empty country.
        String language = locale.substring(0, 2);
        String country = "";
        if (locale.length() == 5){
            country = locale.substring(3, 5);
        }
        
        return new Locale(language, country);
    }
    
    private void loadPrimaryLocale(Locale locale, boolean fallBackOk) throws RoutingException{
        // Without fallback, a locale not in AVAILABLE_LOCALES raises 5003 with its string form.
        // With fallback, the locale goes unchecked to ResourceBundle.getBundle and
        // NumberFormat.getInstance.
        if (!fallBackOk && !isAvailable(locale)) {
            throw new RoutingException(5003, 
                    new String[]{localeToString(locale)});
        }
        
        // Get the locale's DirectionsStrings bundle
        ResourceBundle directionsBundle = ResourceBundle.getBundle(
                "com.zalberio.routing.DirectionsStrings", locale);
        bundle = directionsBundle;
        
        // Create a NumberFormat that uses the locale's number format
        // (e.g. separators and decimal mark)
        numberFormat = NumberFormat.getInstance(locale);
        numberFormat.setMaximumFractionDigits(DEFAULT_MAX_DECIMALS);
        // Grouping is turned off so output has no thousands separators, for example 1234567 rather
        // than 1,234,567.
        numberFormat.setGroupingUsed(false);
    }
    
    private void loadResponseLocale(Locale locale, boolean fallBackOk) throws RoutingException{
        if (!fallBackOk && !isAvailable(locale)) {
            throw new RoutingException(5003, 
                    new String[]{localeToString(locale)});
        }
        
        // Get the locale's DirectionsStrings bundle
        ResourceBundle directionsBundle = ResourceBundle.getBundle(
                "com.zalberio.routing.DirectionsStrings", locale);
        responseBundle = directionsBundle;
        
        // Create a NumberFormat that uses the locale's number format
        // (e.g. separators and decimal mark)
        responseNumberFormat = NumberFormat.getInstance(locale);
        // No maximum fraction digits are set here, unlike the primary and user formats; the format
        // methods set both limits on each call.
        responseNumberFormat.setGroupingUsed(false);
    }
    
    private void loadUserLocale(Locale locale, boolean fallBackOk) throws RoutingException{
        if (!fallBackOk && !isAvailable(locale)) {
            throw new RoutingException(5003, 
                    new String[]{localeToString(locale)});
        }
        
        // Create a NumberFormat that uses the locale's number format
        // (e.g. separators and decimal mark)
        userNumberFormat = NumberFormat.getInstance(locale);
        userNumberFormat.setMaximumFractionDigits(DEFAULT_MAX_DECIMALS);
        userNumberFormat.setGroupingUsed(false);
    }

    private NumberFormat getPrimaryNumberFormat() {
        return numberFormat;
    }

    private NumberFormat getResponseNumberFormat() {
        if (responseNumberFormat == null) {
            return getPrimaryNumberFormat();
        }
        return responseNumberFormat;
    }

    private NumberFormat getUserNumberFormat() {
        if (userNumberFormat == null) {
            return getResponseNumberFormat();
        }
        return userNumberFormat;
    }
   
    private boolean isAvailable(Locale locale){
        boolean result = true;
        if (!AVAILABLE_LOCALES.contains(locale)) {
            result = false;
        }
        return result;
    }
}
