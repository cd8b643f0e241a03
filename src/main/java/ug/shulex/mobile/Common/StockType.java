/*
 * An enum with no constants, so values() returns an empty array.
 */
package ug.shulex.mobile.Common;

public enum StockType {
    ;
}
