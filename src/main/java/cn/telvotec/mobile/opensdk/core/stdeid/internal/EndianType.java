/*
 * An enum with no constants; no instance of it can be obtained.
 */
package cn.telvotec.mobile.opensdk.core.stdeid.internal;

public enum EndianType {
}
