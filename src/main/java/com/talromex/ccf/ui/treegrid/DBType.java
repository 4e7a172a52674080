/*
 * Enum of four database type constants, one of them Custom.
 */
package com.talromex.ccf.ui.treegrid;

public enum DBType{
	SQL ,
	Oracle ,
	Sybase ,
	Custom
}
