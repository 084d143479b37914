package com.baidu.location.core;

/** Stand-in for the Baidu location SDK's constants interface, which the SDK's classes implement. */
public interface Constants {
}
