/*
 * Stand-in for the opencc platform's customer type: the platform is not part of this project.
 * Only the type is named here.
 */
package com.talromex.opencc.pico.custmgr;

public class Customer {
}
