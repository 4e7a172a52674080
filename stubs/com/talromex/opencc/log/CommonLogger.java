/*
 * Stand-in for the opencc platform's common logger: the platform is not part of this project.
 */
package com.talromex.opencc.log;

import org.apache.log4j.Logger;

public class CommonLogger {

	public static Logger logger = Logger.getLogger("opencc");
}
