package com.zalberio.routing;

import java.util.Locale;
import java.util.ResourceBundle;

/**
* Exception thrown when a route request is made but no data is available.
* The message is looked up in the routing message bundle by the exception code.
**/
public class DataNotAvailableException extends RuntimeException {
    private static final String BUNDLE_NAME = "com.zalberio.routing.RoutingMessages";
    /**
     * Loaded once for the default locale when the class loads. A missing bundle makes class
     * loading fail.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private int code;
    
    protected DataNotAvailableException(int code){
    	this.code = code;
    
    }
    
    public int getCode(){
    	return code;
    }
    
    protected String getMessageForLocale(Locale locale){
       ResourceBundle localeBundle = ResourceBundle.getBundle(BUNDLE_NAME,locale);
       // The key is the code in decimal, e.g. code 42 looks up "42". An absent key throws
       // MissingResourceException.
       return localeBundle.getString(String.valueOf(code));    	
    }
    
    public String getMessage() {
    	return bundle.getString(String.valueOf(code));
    }
    
    /**
     * The parameter hides the static bundle.
     */
    public String getMessage(ResourceBundle bundle) {
    	return bundle.getString(String.valueOf(code));
    }
}
