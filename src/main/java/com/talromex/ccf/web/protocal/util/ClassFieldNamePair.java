/*
 * Pairs a class with a field name so the two together can act as one key in hash-based maps or
 * sets; equals and hashCode are both built from the same two parts.
 */
package com.talromex.ccf.web.protocal.util;

public class ClassFieldNamePair
{
    private final Class  type;

    private final String fieldName;

    public ClassFieldNamePair(Class type, String fieldName)
    {
        this.type = type;
        this.fieldName = fieldName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        ClassFieldNamePair that = (ClassFieldNamePair) obj;

        if ((this.type.equals(that.type)) && (this.fieldName.equals(that.fieldName)))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        // Adding the two hash codes keeps equal pairs at equal hashes, since equals compares
        // exactly these two parts.
        return type.hashCode() + fieldName.hashCode();
    }

}
