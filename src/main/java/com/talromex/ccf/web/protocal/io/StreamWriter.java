package com.talromex.ccf.web.protocal.io;

public interface StreamWriter
{
    /**
     * Called when a node starts being written.
     * 
     * @param name
     */
    void startNode(String name);

    /**
     * Called with the value, when a node was set with a value.
     * 
     * @param text
     */
    void setValue(String text);

    /**
     * End the most recently startNode
     */
    void endNode();

    /**
     * Called when all data is written and the writer can flush his buffers.
     */
    void flush();

    /**
     * Closes the Writer be aware that you also need to close any of the response resources such as the output stream.
     */
    void close();
}
