/*
 * Holds dictionary keys and tells which ones are multi-level and how each level's code is split.
 * The static block registers SP_SSQ and SP_CAR_NEEDS. isLevelDict and isBitDict wrap the same set,
 * so they give the same answer for any key, and dictLvs gives the positions taken per level.
 */
package com.dortanor.supeitong.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 数据字典各常量维护
 *
 */
@SuppressWarnings("unused")
public class DictConstant {

    public static final String SP_SSQ = "SP_SSQ";//省市区

    public static final String SP_CAR_NEEDS = "SP_CAR_NEEDS";//货车需要

    public static final String SP_CAR_TYPE = "SP_CAR_TYPE";//车辆类别

    public static final String SP_CAR_LENGTH = "SP_CAR_LENGTH";//车辆型号

    public static final String SP_CAR_TON = "SP_CAR_TON";//车辆吨位

    public static final String SP_ROLE = "SP_ROLE";//车主类型

    public static final String SP_CAR_NEED = "SP_CAR_NEED";//车主需要


    /* 以下set map 为多级级联dict的key--------------------------------------------- */ //每级增加一层key
    private static final Set<String> LEVEL_DICTSET;

    private static final Map<String, int[]> LEVEL_DICMAP;//key是名称 value的长度是层级数 各元素是各级分别取出的位数

    private static final Set<String> BIT_DICTSET;//用二进制位来表示的字典

    static {
        final Map<String, int[]> levelMap = new HashMap<>();
        final Set<String> levelSet = new HashSet<>();
        levelSet.add(SP_SSQ);
        levelSet.add(SP_CAR_NEEDS);
        // Three levels of 2 each, so a full code spans 6 positions.
        levelMap.put(SP_SSQ, new int[]{2, 2, 2});//省市区 各表示2位
        levelMap.put(SP_CAR_NEEDS, new int[]{2, 2});//两级 各表示2位
        LEVEL_DICTSET = Collections.unmodifiableSet(levelSet);
        LEVEL_DICMAP = Collections.unmodifiableMap(levelMap);
        // Runs only when assertions are enabled, and checks that each level key has a layout in
        // the map.
        assert LEVEL_DICTSET.size() == LEVEL_DICMAP.size();

        BIT_DICTSET = Collections.unmodifiableSet(levelSet);
    }


    public static boolean isLevelDict(String pvDicId) {
        return LEVEL_DICTSET.contains(pvDicId);
    }


    public static int[] dictLvs(String dicId) {
        // Returns null for a key with no layout, and returns the stored array itself.
        return LEVEL_DICMAP.get(dicId);
    }

    public static boolean isBitDict(String dicId) {
        return BIT_DICTSET.contains(dicId);
    }

}
