package com.dalnotra.global;

/**
 * 全局配置
 */
public class AbAppData {
	/** 调试模式，应用可在启动时关闭（非final） */
	public static boolean DEBUG = true;
}
