package com.zalberio.routing;

import java.text.MessageFormat;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Convenience class for parsing exceptions that maps elements to messages.
 */
public class RoutingParseException extends RoutingException {
  
  /**
   * This constructor allows RoutingParseExceptions to be thrown when no element
   * information is available.
   * 
   * @param code id from resource bundle that identifies exception message.
   */
  public RoutingParseException (int code) {
    // Null arguments are stored as they are. MessageFormat treats them like an empty array.
    super(code, null);
  }
  
  /**
   * This constructor allows RoutingParseExceptions to be thrown when no element
   * information is available.
   * 
   * @param code id from resource bundle that identifies exception message.
   * @param formatArgs additional arguments to format when creating the message.
   */
  public RoutingParseException (int code, Object[] formatArgs) {
    super(code, formatArgs);
  }
  
  /**
   * This constructor allows RoutingParseExceptions to be thrown when no element
   * information is available.
   * 
   * @param code id from resource bundle that identifies exception message.
   * @param rootException another exception related to this one.
   */
  public RoutingParseException (int code, Object[] formatArgs, Throwable rootException) {
    super(code, formatArgs, rootException);
  }
  
  /**
   * Use this form for elements that do not take any additional formatting args (besides
   * the module name and element text.
   */
  public RoutingParseException (int code, Element element) {
    // The message arguments become {0} = element path such as "a:b:c", and {1} = element text in
    // double quotes. The element must be non-null.
    super(code, 
      buildFormatArgs(
        null, 
        getElementHierarchy(element),
        new StringBuffer().append('"').append(element.getText()).append('"').toString()));
  }

  /**
   * Use this form for elements that do not take any additional formatting args (besides
   * the module name and element text.
   */
  public RoutingParseException (int code, Element element, Throwable rootException) {
    // This takes the same arguments as the element form, and also keeps the cause for chaining and
    // logging.
    super(code, 
      buildFormatArgs(
        null, 
        getElementHierarchy(element),
        new StringBuffer().append('"').append(element.getText()).append('"').toString()), 
      rootException);
  }
  
  /**
   * Use this form for attributes that do not take any additional formatting args (besides
   * the module name and element text.
   */
  public RoutingParseException (int code, Attribute attribute) {
    // {0} is the attribute path ending in the attribute name, and {1} is its quoted value.
    super(code, 
      buildFormatArgs(
        null, 
        getAttributeHierarchy(attribute),
        new StringBuffer().append('"').append(attribute.getValue()).append('"').toString()));
  }

  /**
   * Use this form for attributes that do not take any additional formatting args (besides
   * the module name and element text.
   */
  public RoutingParseException (int code, Attribute attribute, Throwable rootException) {
    super(code, 
      buildFormatArgs(
        null, 
        getAttributeHierarchy(attribute),
        new StringBuffer().append('"').append(attribute.getValue()).append('"').toString()), 
      rootException);
  }
  
  /**
   * Use this form when additional formatting args need to be used.
   * 
   * @param code id from resource bundle that identifies exception message.
   * @param element element that threw exception.
   * @param formatArgs additional arguments to format when creating the message.
   */
  public RoutingParseException (int code, Element element, Object[] formatArgs) {
    // Caller arguments follow the two fixed ones, so the pattern refers to them from {2} onwards.
    super(code, 
      buildFormatArgs(
        formatArgs, 
        getElementHierarchy(element),
        new StringBuffer().append('"').append(element.getText()).append('"').toString()));
  }
  
  /**
   * Use this form when additional formatting args need to be used.
   * 
   * @param code id from resource bundle that identifies exception message.
   * @param attribute attribute that threw exception.
   * @param formatArgs additional arguments to format when creating the message.
   */
  public RoutingParseException (int code, Attribute attribute, Object[] formatArgs) {
    super(code, buildFormatArgs(
        formatArgs, 
        getAttributeHierarchy(attribute),
        new StringBuffer().append('"').append(attribute.getValue()).append('"').toString()));
  }
  
  /**
   * Creates an error message based on the module and content.
   * 
   * @param msg message pattern
   * @param element element that threw exception.
   * @param formatArgs additional arguments to format when creating the message.
   * @return error message
   */
  private static String formatMessageWithElement (String msg, Element element, 
    Object[] formatArgs) {
    
    String hierarchy = getElementHierarchy(element);
    // The text is wrapped in double quotes, so abc becomes "abc".
    String value = new StringBuffer().append('"').append(element.getText()).append('"').toString();
    Object[] finalArgs = buildFormatArgs(formatArgs, hierarchy, value);
    return MessageFormat.format(msg, finalArgs);
  }
  

  /**
   * Creates an error message based on the module and content.
   * 
   * @param msg message pattern
   * @param attribute attribute that threw exception.
   * @param formatArgs additional arguments to format when creating the message.
   * @return error message
   */
  private static String formatMessageWithAttribute (String msg, Attribute attribute, 
    Object[] formatArgs) {
    
    String hierarchy = getAttributeHierarchy(attribute);
    String value = new StringBuffer().append('"').append(attribute.getValue()).append('"').toString();
    Object[] finalArgs = buildFormatArgs(formatArgs, hierarchy, value);
    return MessageFormat.format(msg, finalArgs);
  }

  
  /**
   * Builds arguments to format which contain module and content arguments, plus
   * any other arguments passed in by the calling method.
   */
  private static Object[] buildFormatArgs (Object[] additionalArgs, String hierarchy, String value) {
    Object[] result = null;
    
    // here we make two assumptions:
    // 1. the format string has two pattern holders
    // 2. any additional are in the order they need to be applied
    // anything weird happens if assumptions are wrong
    if (additionalArgs != null) {
      // Caller arguments are shifted two places right. For example, {"x","y"} becomes {hierarchy,
      // value, "x", "y"}.
      result = new Object[additionalArgs.length + 2];
      System.arraycopy(additionalArgs, 0, result, 2, additionalArgs.length);
    }
    else {
      // With no extra arguments, only the path and value are supplied.
      result = new Object[2];
    }
    
    // These fixed positions are what every message pattern in this class relies on.
    result[0] = hierarchy;
    result[1] = value;
    
    return result;
  }
  
  private static String getElementHierarchy (Element element) {
    Element current = element;
    StringBuffer sb = new StringBuffer();
    
    // This builds the path from leaf to root by prepending "name:" each time. For leaf under
    // parent under root, the buffer becomes "root:parent:leaf:".
    while(current != null) {
      sb.insert(0, ":");
      sb.insert(0, current.getName());
      // The loop ends once the root is reached, because the root's parent is null.
      current = current.getParent();
    }
    // This removes the trailing ':'. With a null element the buffer is empty and this throws
    // StringIndexOutOfBoundsException.
    sb.delete(sb.length()-1, sb.length());
    return sb.toString();
  }
  
  /**
   * This produces "root:elem:attr". The attribute must have a parent element.
   */
  private static String getAttributeHierarchy (Attribute attribute) {
    return new StringBuffer()
      .append(getElementHierarchy(attribute.getParent()))
      .append(":").append(attribute.getName()).toString();
  }
  
}
