package com.baidu.location.core;

/** Stand-in for the Baidu location SDK's task constants interface, implemented by its tasks. */
public interface TaskConstants {
}
