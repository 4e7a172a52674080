/*
 * Stand-in for the opencc platform's call context type: the platform is not part of this project.
 * Only the type is named here.
 */
package com.talromex.opencc;

public class CallContext {
}
