/*
 * Holds the module name and a debug flag, true when the EAP_DEBUG system property exists.
 */
package com.talromex.eap.tag.util;

public class RuntimeConstants {
    public static final String moduleName = "eaptag";
    public static final boolean isDebug = System.getProperty("EAP_DEBUG") != null;
}
