package com.dravora;

/**
 * Stand-in for the terminal's system API (its status and navigation bars). There is no such
 * terminal here: the calls change nothing.
 */
public final class YNHAPI {

    public enum ExtendStatusBarVisibility { VISIBLE }

    public enum NavigationBarVisibility { ALWAYS_INVISIBLE, INVISIBLE }

    private static final YNHAPI instance = new YNHAPI();

    public static YNHAPI getInstance() {
        return instance;
    }

    public void setExtendStatusBarVisibility(ExtendStatusBarVisibility visibility) {
    }

    public void setNavigationBarVisibility(NavigationBarVisibility visibility) {
    }
}
