package com.talromex.ccf.web.protocal.io;

import java.util.List;

public interface MarshallingContext
{
    /**
     * Convert a single item using the current writer.
     * 
     * @param item
     */
    void convertAnother(Object item);

    /**
     * Retrieve Objects to be referenced.
     * 
     * @return
     */
    List getObjects();

    void addObjectRef(Object ref);
}
