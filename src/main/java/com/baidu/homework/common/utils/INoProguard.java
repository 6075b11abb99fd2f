package com.baidu.homework.common.utils;

/**
 * Marks classes whose names and members must stay as written (read by reflection or from JSON).
 */
public interface INoProguard {
}
