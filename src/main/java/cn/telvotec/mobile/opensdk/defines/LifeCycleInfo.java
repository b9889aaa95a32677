/*
 * Wraps a life-cycle string fixed at construction; nothing checks its length.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * 生命周期（1字节）
 */
public class LifeCycleInfo {
    public final String value;

    public LifeCycleInfo(String value) {
        this.value = value;
    }
}
