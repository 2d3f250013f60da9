/*
 * Holds SDK identifiers and a debug flag as mutable static fields that start at zero and false.
 */
package com.welrevel.game.threekingdom.uc;

public class UCSdkConfig {
	/**
     * <p>
     * CpId唯一对应一个产品。
     * </p>
     */
    public static int cpId = 0;
    /**
     * <p>
     * gameId唯一对应一个游戏。
     * </p>
     */
    public static int gameId = 0;
    public static int serverId = 0;
    public static boolean debugMode = false;
}
