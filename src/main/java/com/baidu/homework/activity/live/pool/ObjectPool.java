/*
 * Holds a static instance slot and a list of objects, without any methods.
 */
package com.baidu.homework.activity.live.pool;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool {

  private static ObjectPool instance;
  private List<Object> items = new ArrayList<Object>();
}
