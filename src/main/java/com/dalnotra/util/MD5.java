package com.dalnotra.util;

/**
 * MD5工具（实例形式），与AbMd5相同
 */
public class MD5 extends AbMd5 {
}
