package com.zalberio.routing;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Convenience class for generating and storing errors in the routing package.
 * 
 * @see com.zalberio.routing.DataNotAvailableException
 */
public class RoutingException extends Exception {

	private static final String bundleName = "com.zalberio.routing.RoutingMessages";
	/**
	 * Loaded once for the default locale when the class initialises. A missing bundle makes class
	 * initialisation fail.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle(bundleName);	

  private int code = -1;

  private Object[] messageArgs = null;

  /**
   * Constructor for protected use only.
   * 
   * 
   */
  protected RoutingException(String message) {
    super(message);
    // The code is still -1 here, so the error is logged with -1.
    RoutingLog.getLog().error(this.code, message);
  }

  /**
   * Protected constructor for use by subclasses that pass a static message. 
   * 
   */
  protected RoutingException(String message, int code) {
    super(message);
    this.code = code;
    RoutingLog.getLog().error(code,message);
  }

  /**
   * Constructor for public use that is capable of selecting messages based on 
   * locale. 
   * 
   */
  public RoutingException(int code, Object[] messageArgs) {
	  // No message is given to the superclass, so getMessage looks the text up by code.
	  this.code = code;
      this.messageArgs = messageArgs;
	  RoutingLog.getLog().error(code,messageArgs);
  }
  
  /**
   * Protected constructor for use by subclasses that pass a message code along with a rootException. 
   * 
   */
  protected RoutingException(int code, Object[] messageArgs, Throwable rootException) {
  	// The message is null, so getMessage uses the bundle text rather than the cause's text.
  	super(null,rootException);
  	this.code = code;
  	this.messageArgs = messageArgs;
    RoutingLog.getLog().error(code, messageArgs, rootException);
  }  
  
  /**
   * Returns the message code of this exception.
   * 
   */
  public int getCode() {
    return this.code;
  }

  
  /**
   * Returns the message arguments of this exception.
   * 
   */  
  protected Object[] getMessageArgs() {
    return this.messageArgs;
  }

  /**
   * Returns a message using the message code and messageArgs for the given locale.
   * 
   */  
  protected String getMessageForLocale(Locale locale) {
	  
	// A non-empty explicit message wins; an empty string counts as no message.
	if (super.getMessage() != null && ! super.getMessage().equals("")){
		return super.getMessage();
	}  
	  
    ResourceBundle bundle = ResourceBundle.getBundle(bundleName,locale);
    
	// The key is the code in decimal. For example, code 1101 with arguments {"500"} reads key
	// "1101" and puts "500" in place of {0}. A missing key throws MissingResourceException.
	String  message = bundle.getString(String.valueOf(this.code)) ;
    return MessageFormat.format(message,this.messageArgs);
  }

  
  /**
   * Override <code>Throwable.getMessage()</code> to return an appropriate message for the default locale. 
   * 
   */  
  public String getMessage() {
	// The same lookup as getMessageForLocale, but using the bundle loaded at class initialisation.
	if (super.getMessage() != null && ! super.getMessage().equals("")){
		return super.getMessage();
	} 
    String  message = messages.getString(String.valueOf(this.code)) ;
    return MessageFormat.format(message,this.messageArgs);  
  }  


}
