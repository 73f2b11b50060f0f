package com.dortanor.supeitong;

/**
 * 软件配置
 *
 */
public final class AppConfig {

    /**
     * 调试模式
     */
    public static final boolean DEBUG = false;
}
