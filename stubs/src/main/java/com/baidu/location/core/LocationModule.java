package com.baidu.location.core;

/** Stand-in for the Baidu location SDK's marker interface of the location service's modules. */
public interface LocationModule {
}
