package com.talromex.ccf.web.protocal.io;

import com.talromex.ccf.web.protocal.CcftagCall;
import com.talromex.ccf.web.protocal.converters.ConverterLookup;

/**
 * A strategy to marshall an object.
 */
public interface MarshallingStrategy
{
    /**
     * Marshal an object with the strategy onto the stream.
     */
    void marshal(Object obj, ConverterLookup converterLookup, StreamWriter writer);

    /**
     * Unmarshal an object with the strategy from the stream.
     */
    CcftagCall unmarshal(StreamReader reader, ConverterLookup converterLookup);
}
