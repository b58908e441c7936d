package com.fendatro.base.contants;

/**
 * 文件、图片服务器地址（地址本身在 FendatroBaseUrl 中）
 */
public interface FendatroFileUrl {
}
