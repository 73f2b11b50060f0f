/*
 * Holds one province, city and area selection as an int key and a DictItem for each level. The
 * values are set in the constructor and read through getters, and no method changes them
 * afterwards.
 */
package com.dortanor.supeitong.domain;

import com.dortanor.supeitong.ui.DictItem;

/**
 * Dict items of all the provinces, cities and areas.
 */
public class DictItems implements Comparable<DictItems> {
    /**
     * 被选取的省Key
     */
    private int pKey;
    /**
     * 被选取的省的全部市
     */
    private DictItem pDic;
    /**
     * 被选取的市Key
     */
    private int cKey;
    /**
     * 被选取的市的全部区
     */
    private DictItem cDic;
    /**
     * 被选取的区Key
     */
    private int sKey;
    /**
     * 被选取的区的全部地址
     */
    private DictItem sDic;

    public int getpKey() {
        return pKey;
    }

    public DictItem getpDic() {
        return pDic;
    }

    public int getcKey() {
        return cKey;
    }

    public DictItem getcDic() {
        return cDic;
    }

    public int getsKey() {
        return sKey;
    }

    public DictItem getsDic() {
        return sDic;
    }

    /**
     * 保存省、市、区的编码及字典项
     */
    public DictItems(int pKey, DictItem pDic, int cKey, DictItem cDic, int sKey, DictItem sDic) {
        // Stores the values as passed, with no checks, so null DictItems are kept as null.
        this.pKey = pKey;
        this.pDic = pDic;
        this.cKey = cKey;
        this.cDic = cDic;
        this.sKey = sKey;
        this.sDic = sDic;

    }

    @Override
    public int compareTo(DictItems another) {
        // Returns 0 for any argument, so sorts treat all selections as equal; Collections.sort,
        // which is stable, leaves their order as it was.
        return 0;

    }

}
