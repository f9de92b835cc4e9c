/*
 * Holds integer codes shared across the app: trade types real (1) and simulation (2), plus nested
 * HTTP result codes.
 */
package com.pellanex.paimai;

/**
 * 常量存放类
 */
public class Constants {

    // 交易类型
    // 实盘交易
    public static final int TRADE_REAL = 1;
    // 模拟交易
    public static final int TRADE_SIMULATION = 2;

    public static final class Http{
        public static final int ERROR_NONE = 1;
        public static final int ERROR_UNKNOWN = -1;
        public static final int NO_LOGIN = 100;
    }
}
