/*
 * Prepares message format arguments for a routing parse fault from a code and, optionally, a JDOM
 * element or attribute, and passes them to the superclass. The element and attribute constructors
 * place the colon-separated name path from the root element down to the node at argument 0, the
 * quoted text or value at argument 1, and any caller-supplied arguments after that. The
 * constructors that take only a code or explicit arguments pass those arguments on unchanged. The
 * two private format helpers build exactly the same argument layout and apply it to a message
 * string with MessageFormat.
 */
package com.zalberio.routing;

import java.text.MessageFormat;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An exception class for use with internationalized routing messages. The
 * <code>RoutingMessageException</code> represents an internationalized
 * exception message, characterized by the fault code and the optional
 * element or attribute required to complete the message string.
 */
public class RoutingMessageException extends RoutingParseException {

    /**
     * The cast gives null the type Object[], so the (int, Object[]) superclass constructor is the
     * one chosen.
     */
    public RoutingMessageException(int code) {
        super(code, (Object[]) null);
    }

    public RoutingMessageException(int code, Object[] formatArgs) {
        super(code, formatArgs);
    }

    public RoutingMessageException(int code, Object[] formatArgs, Throwable
            rootException) {
        super(code, formatArgs, rootException);
    }

    /**
     * Example: for <route><speed>fast</speed></route>, passing the speed element gives the
     * arguments route:speed and "fast" with its quotes.
     */
    public RoutingMessageException(int code, Element element) {
        super(code, buildFormatArgs(null, 
                                    elementHierarchy(element), 
                                    '"' + element.getText() +'"'));
    }

    public RoutingMessageException(int code, Element element, Throwable rootException) {
        super(code, buildFormatArgs(null, 
                                    elementHierarchy(element), 
                                    '"' + element.getText() +'"'), rootException);
    }

    /**
     * Example: a unit attribute on that speed element gives the arguments route:speed:unit and the
     * quoted attribute value.
     */
    public RoutingMessageException(int code, Attribute attribute) {
        super(code, buildFormatArgs(null, 
                                    attributeHierarchy(attribute),
                                    '"' + attribute.getValue() +'"'));
    }

    public RoutingMessageException(int code, Attribute attribute, Throwable rootException) {
        super(code, buildFormatArgs(null, 
                                    attributeHierarchy(attribute),
                                    '"' + attribute.getValue() +'"'), rootException);
    }

    /**
     * The caller's formatArgs move up to index 2 and beyond, so in the message pattern they are
     * numbered from {2}, after the path and the text.
     */
    public RoutingMessageException(int code, Element element, Object[] formatArgs) {
        super(code, buildFormatArgs(formatArgs, 
                                    elementHierarchy(element), 
                                    '"' + element.getText() +'"'));
    }

    public RoutingMessageException(int code, Attribute attribute, Object[] formatArgs) {
        super(code, buildFormatArgs(formatArgs, 
                                    attributeHierarchy(attribute),
                                    '"' + attribute.getValue() +'"'));
    }

    /**
     * Uses the same layout as the constructors, so msg refers to the element path as {0}, the
     * quoted text as {1} and extra arguments from {2}.
     */
    private static String formatElementMessage(String msg, Element element,
                                               Object[] formatArgs) {
        String hierarchy = elementHierarchy(element);
        String value = '"' + element.getText() +'"';
        Object[] finalArgs = buildFormatArgs(formatArgs, hierarchy, value);
        return MessageFormat.format(msg, finalArgs);

    }

    private static String formatAttributeMessage(String msg, Attribute attribute,
                                                 Object[] formatArgs) {
        String hierarchy = attributeHierarchy(attribute);
        String value = '"' + attribute.getValue() +'"';
        Object[] finalArgs = buildFormatArgs(formatArgs, hierarchy, value);
        return MessageFormat.format(msg, finalArgs);
    }

    /**
     * With null additionalArgs the result has exactly two entries. Otherwise, for example, {"x",
     * "y"} becomes {hierarchy, value, "x", "y"}.
     */
    private static Object[] buildFormatArgs(Object[] additionalArgs, 
                                            String hierarchy, 
                                            String value) {
        Object[] result;
        if(additionalArgs != null) {
            result = new Object[2 + additionalArgs.length];
            System.arraycopy(additionalArgs, 0, result, 2, additionalArgs.length);
        }
        else {
            result = new Object[2];
        }
        result[0] = hierarchy;
        result[1] = value;
        return result;
    }


    /**
     * Each step up the parent chain prepends the name and a colon. For speed under route this
     * builds route:speed: and the final step removes the trailing colon. At least one element is
     * needed for there to be a character to delete.
     */
    private static String elementHierarchy(Element element) {
        StringBuffer sb = new StringBuffer();
        Element current = element;
        while (current != null) {
            sb.insert(0, ":");
            sb.insert(0, current.getName());
            current = current.getParent();
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * The attribute's name is appended after its owning element's path, separated by a colon.
     */
    private static String attributeHierarchy(Attribute attribute) {
        return elementHierarchy(attribute.getParent())
                + ":" + attribute.getName();
    }

}
