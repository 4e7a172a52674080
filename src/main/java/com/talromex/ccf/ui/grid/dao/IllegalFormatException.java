/*
 * Checked error for failed result formatting; the message is kept in its own field and returned by
 * toString.
 */
package com.talromex.ccf.ui.grid.dao;

public class IllegalFormatException extends Exception
{
    private static final long serialVersionUID = -3930356322643047010L;

    private String errorMsg;

    public IllegalFormatException(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public String toString()
    {
        return this.errorMsg;
    }
}
