/*
 * Checked exception that carries only a message string, with no wrapped cause.
 */
package com.talromex.ccf.ui.treegrid;

public class ConnectorConfigException extends Exception {
	private static final long serialVersionUID = 4307479556310558135L;

	public ConnectorConfigException(String message) {
		super(message);
	}
}
