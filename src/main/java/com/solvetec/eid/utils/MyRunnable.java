package com.solvetec.eid.utils;

/**
 * Work handed to a worker thread by the SDK.
 */
public interface MyRunnable extends Runnable {
}
