/*
 * Supplies constant module metadata; RuntimeUtils puts getVersion into the template config
 * directory path.
 */
package com.talromex.ccf.log;

import com.talromex.eap.core.log.IVersion;

public class CCFVersion extends IVersion{

	@Override
	public String getLastDate() {
		
		return "2011-12-08";
	}

	@Override
	public String getModuleName() {
		
		return "openEAP标签库";
	}

	@Override
	public String getVersion() {
		
		return "3.2.8#20111220-1";
	}
}
