/*
 * Checked exception that carries only a message string, with no wrapped cause.
 */
package com.talromex.ccf.ui.treegrid;

public class ConnectorOperationException extends Exception {
	private static final long serialVersionUID = -7170611402641940431L;

	public ConnectorOperationException(String message) {
		super(message);
	}
}
