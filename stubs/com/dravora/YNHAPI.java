package com.dravora;

/**
 * Stand-in for the terminal's system API (its status and navigation bars). There is no such
 * terminal here: it keeps the last visibility asked for, so a run can read it.
 */
public final class YNHAPI {

    public enum ExtendStatusBarVisibility { VISIBLE }

    public enum NavigationBarVisibility { ALWAYS_INVISIBLE, INVISIBLE }

    private static final YNHAPI instance = new YNHAPI();

    private ExtendStatusBarVisibility extendStatusBarVisibility;
    private NavigationBarVisibility navigationBarVisibility;

    public static YNHAPI getInstance() {
        return instance;
    }

    public void setExtendStatusBarVisibility(ExtendStatusBarVisibility visibility) {
        extendStatusBarVisibility = visibility;
    }

    public void setNavigationBarVisibility(NavigationBarVisibility visibility) {
        navigationBarVisibility = visibility;
    }

    public ExtendStatusBarVisibility getExtendStatusBarVisibility() {
        return extendStatusBarVisibility;
    }

    public NavigationBarVisibility getNavigationBarVisibility() {
        return navigationBarVisibility;
    }
}
