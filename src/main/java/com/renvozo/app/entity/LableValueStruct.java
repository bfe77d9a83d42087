/*
 * Pairs a label text with an integer index, both set once by the constructor.
 */
package com.renvozo.app.entity;

public class LableValueStruct {

    public String lableName;
    public int lableIndex;

    public LableValueStruct(int Lableindex, String lableName) {
        this.lableName = lableName;
        this.lableIndex = Lableindex;
    }

}
