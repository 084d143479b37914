package com.baidu.location.mock.cell;

/**
 * Stand-in for the Baidu location SDK's base of mock cell managers (test doubles a CellDataSource
 * can be attached to). No mock is written here.
 */
public abstract class MockCellManBase {
}
