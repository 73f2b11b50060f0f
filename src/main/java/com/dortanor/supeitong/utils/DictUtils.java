/*
 * Answers dictionary lookups from a bundled SQLite file. queryAll reads every row of one
 * dictionary in sort order, copying the database out of assets first if it is missing or empty.
 * queryDict then filters those rows. For dictionaries that have segment widths from
 * DictConstant.dictLvs, levelOf finds a key's level from which fixed-width segments are non-zero,
 * and a child must share its parent's leading digits. Every call reopens the database and rereads
 * the whole dictionary.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortanor.supeitong.ui.DictItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典查询: 读取 SplashActivity 从 assets 拷贝到 getFilesDir() 的 sptdic.db。
 * 表 sp_dict(dict_name, dict_key, dict_value, sort_no), 每个字典名一组项, 按 sort_no 排序。
 * 多级字典(DictConstant.isLevelDict)的层级由编码的各段决定, 见 DictConstant.dictLvs,
 * 例如省市区 110000 北京市 / 110100 北京市 / 110101 东城区。
 */
public final class DictUtils {
    private static final String TAG = "DictUtils";
    public static final String DB_NAME = "sptdic.db";

    /**
     * 查询一个字典的项; 多级字典只返回第一级
     */
    public static List<DictItem> queryDict(Context context, String dictName) {
        return queryDict(context, dictName, null);
    }

    /**
     * 查询多级字典中 parentKey 的下一级项; parentKey 为 null 时返回第一级。
     * 单级字典忽略 parentKey, 返回全部项。
     */
    public static List<DictItem> queryDict(Context context, String dictName, String parentKey) {
        List<DictItem> all = queryAll(context, dictName);
        // A null width array means a single-level dictionary, so all rows are returned and
        // parentKey is ignored.
        int[] lvs = DictConstant.dictLvs(dictName);
        if (lvs == null) {
            return all;
        }
        int level = 0;
        String prefix = "";
        if (parentKey != null) {
            int parentLevel = levelOf(parentKey, lvs);
            // A parentKey of the wrong length, or with a gap of zero segments, gives an empty list
            // rather than the first level.
            if (parentLevel < 0) {
                return new ArrayList<DictItem>();
            }
            level = parentLevel + 1;
            // With widths {2, 2, 2}, parent 110000 is level 0 and the prefix is its first 2
            // digits, "11"; children are then level-1 keys starting with "11", such as 110100.
            prefix = parentKey.substring(0, digits(lvs, parentLevel));
        }
        List<DictItem> items = new ArrayList<DictItem>();
        for (DictItem item : all) {
            // The prefix alone would also match grandchildren such as 110101 (level 2), so the
            // level test keeps only the next level down.
            if (item.getKey().startsWith(prefix) && levelOf(item.getKey(), lvs) == level) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 编码所在的级(从 0 开始): 最后一个不全为 0 的段, 其后各段须全为 0; 不合规的编码返回 -1
     */
    private static int levelOf(String key, int[] lvs) {
        // The key's length must equal the sum of all segment widths, for example 6 for {2, 2, 2}.
        if (key == null || key.length() != digits(lvs, lvs.length - 1)) {
            return -1;
        }
        int level = -1;
        int start = 0;
        for (int i = 0; i < lvs.length; i++) {
            String seg = key.substring(start, start + lvs[i]);
            start += lvs[i];
            if (!isZeros(seg)) {
                // Each non-zero segment must directly follow the previous one. For 110001, split
                // as 11/00/01, the third segment is non-zero while level is still 0, so the result
                // is -1.
                if (level != i - 1) {
                    return -1;
                }
                level = i;
            }
        }
        return level;
    }

    /** 第 0 级到第 level 级共占的位数 */
    private static int digits(int[] lvs, int level) {
        // Example: digits({2, 2, 2}, 1) = 2 + 2 = 4.
        int n = 0;
        for (int i = 0; i <= level; i++) {
            n += lvs[i];
        }
        return n;
    }

    private static boolean isZeros(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    private static List<DictItem> queryAll(Context context, String dictName) {
        List<DictItem> items = new ArrayList<DictItem>();
        File dbFile = new File(context.getFilesDir(), DB_NAME);
        // A zero-length file is treated as missing and is copied again as well.
        if (!dbFile.exists() || dbFile.length() <= 0) {
            // 没有经过启动页拷贝时(如从通知直接进入), 这里补拷一次
            try {
                FileUtils.copyFileFromAssetsToDbpath(context.getApplicationContext(), DB_NAME);
            } catch (IOException e) {
                MyLoger.e(TAG, "拷贝字典库失败:" + e);
                return items;
            }
        }
        // The database is opened read-only and without localized collators, so no locale setup is
        // done on the bundled file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            // Rows with the same sort_no are ordered by dict_key, so the order stays stable. The
            // name is bound as a query argument.
            Cursor cursor = db.rawQuery(
                    "SELECT dict_key, dict_value FROM sp_dict WHERE dict_name = ? ORDER BY sort_no, dict_key",
                    new String[]{dictName});
            try {
                while (cursor.moveToNext()) {
                    items.add(new DictItem(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            // The cursor is closed in the inner finally, before the database is closed in the
            // outer one.
            db.close();
        }
        MyLoger.i(TAG, dictName + ":" + items.size());
        return items;
    }
}
