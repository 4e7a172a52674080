/*
 * Stand-in for the openEAP platform's module version description: the platform is not part of
 * this project.
 */
package com.talromex.eap.core.log;

public abstract class IVersion {

	public abstract String getModuleName();

	public abstract String getVersion();

	public abstract String getLastDate();
}
