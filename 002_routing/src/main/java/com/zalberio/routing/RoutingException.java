package com.zalberio.routing;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Exception class for Routing exceptions.
 * Every time an exception is thrown, it is logged automatically at the error level.
 */
public class RoutingException extends Exception {
  private static final String BUNDLE_NAME = "com.zalberio.routing.RoutingMessages"; //$NON-NLS-1$

  private static final ResourceBundle messages = 
    ResourceBundle.getBundle(BUNDLE_NAME);
  /**
   * Remains -1 when the message-only constructor is used, and that constructor logs with -1 as the
   * code.
   */
  private int errorCode = -1;
  private Object[] messageArgs = null;


    
  protected RoutingException (String msg) {
    super (msg);
    RoutingLogs.getLog().error(errorCode,msg);
  }  
  
  protected RoutingException (String msg, int code) {
    super (msg);
    errorCode = code;
    RoutingLogs.getLog().error(code,msg);
  }  

  /**
   * Constructor used when the error message is looked up in the message
   * resource bundle.
   *
   * @param code identifies the resource bundle entry that will be used to form the message
   * @param args arguments that will be added to the message. May be null (equivalent to empty args)
   */
  public RoutingException (int code, Object[] args) {
    errorCode = code;
    messageArgs = args;
    RoutingLogs.getLog().error(code,args);
  }  

  protected RoutingException (int code, Object[] args, Throwable rootException) {
    // The null message is passed on purpose. Exception(Throwable) alone would set the message to
    // the cause's toString(), and getMessage would return that instead of the bundle text.
    super(null, rootException);
    errorCode = code;
    messageArgs = args;
    
    RoutingLogs.getLog().error(code,args,rootException);
  }
    
  public int getCode () {
    return errorCode;
  }
  
  
  protected Object[] getMessageArgs() {
    return messageArgs;
  }
  
  protected String formatMessage(Locale locale) {
    // A non-empty explicit message takes priority over the bundle. Both null and "" fall through
    // to the lookup.
    if (super.getMessage()!=null && !super.getMessage().equals("")) {
      return super.getMessage();
    }

    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME,locale);
    // The code is the bundle key written in decimal, so 2215 looks up "2215". A missing key throws
    // MissingResourceException.
    String msg = bundle.getString(String.valueOf(errorCode));
    return MessageFormat.format(msg, messageArgs);
  }
  
  public String getMessage() {
    if (super.getMessage()!=null && !super.getMessage().equals("")) {
      return super.getMessage();
    }
    // This uses the bundle loaded once at class initialisation for the default locale, whereas
    // formatMessage takes an explicit locale.
    String msg = messages.getString(String.valueOf(errorCode));
    return MessageFormat.format(msg, messageArgs);
  }


}
