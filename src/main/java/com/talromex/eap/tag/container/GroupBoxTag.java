/*
 * Declares an empty tag class with no fields or methods.
 */
package com.talromex.eap.tag.container;

public class GroupBoxTag 
{	
}
