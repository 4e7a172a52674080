package com.talromex.ccf.web.protocal.io;

import java.util.List;

public interface UnmarshallingContext
{
    /**
     * Convert another
     * 
     * @return Object from the current reader
     */
    Object convertAnother();

    /**
     * Add this object to be referenced
     */
    void addObject(Object obj);

    /**
     * Retrieve objects to be referenced
     * 
     * @return
     */
    List getObjects();
}
