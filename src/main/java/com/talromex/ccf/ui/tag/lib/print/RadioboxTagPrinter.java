/*
 * Declares an empty class with no fields or methods.
 */
package com.talromex.ccf.ui.tag.lib.print;

public class RadioboxTagPrinter {
}
