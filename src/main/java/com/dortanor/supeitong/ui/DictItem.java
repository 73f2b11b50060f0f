/*
 * Immutable key and value with a separate full value. The two-argument constructor sets the full
 * value equal to the value, while DictChooseDialog builds items with a joined full value.
 */
package com.dortanor.supeitong.ui;

/**
 * 数据字典的一项: 编码(key)和显示值(value)。
 * 多级字典(如省市区)的项还带有全值(fullValue), 即从第一级到本级的值连起来。
 */
public class DictItem {
    private final String key;
    private final String value;
    private final String fullValue;

    public DictItem(String key, String value) {
        this(key, value, value);
    }

    public DictItem(String key, String value, String fullValue) {
        this.key = key;
        this.value = value;
        this.fullValue = fullValue;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 全值, 单级字典的全值就是 value
     */
    public String getFullValue() {
        return fullValue;
    }
}
