/*
 * Writes the opening of a list node for subclasses: starts a "list" node, then writes a closed
 * "type" child with the class name and a closed "length" child with the element count.
 */
package com.talromex.ccf.web.protocal.converters.collection;

import com.talromex.ccf.web.protocal.converters.AbstractReferencableConverter;
import com.talromex.ccf.web.protocal.converters.Converter;
import com.talromex.ccf.web.protocal.io.StreamWriter;

/**
 * List 包装类
 */
public abstract class AbstractListConverter extends AbstractReferencableConverter implements Converter
{
    /**
     * The outer "list" node is left open, so the caller writes the elements after this call and
     * must then call endNode once to close it.
     */
    protected void writeListHeader(StreamWriter streamWriter, String className, int size) {
        streamWriter.startNode("list");
        streamWriter.startNode("type");
        streamWriter.setValue(className);
        streamWriter.endNode();
        streamWriter.startNode("length");
        streamWriter.setValue(String.valueOf(size));
        streamWriter.endNode();
    }
}
