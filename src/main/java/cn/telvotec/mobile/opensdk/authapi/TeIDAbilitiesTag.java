/*
 * Four eID availability states, each bound to a fixed code from 0 to 3; getEnum scans values() to
 * turn a code back into its constant.
 */
package cn.telvotec.mobile.opensdk.authapi;

/**
 * eID开通能力
 */
public enum TeIDAbilitiesTag {
    TEID_NOT_AVAILABLE_SUPPORT_ALL(0),
    TEID_AVAILABLE_EID_DIGITAL_ID(1),
    TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID(2),
    TEID_NOT_AVAILABLE_NOT_SUPPORT_ALL(3);

    private final int index;

    TeIDAbilitiesTag(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static TeIDAbilitiesTag getEnum(int index) {
        for (TeIDAbilitiesTag tag : values()) {
            if (tag.index == index) {
                return tag;
            }
        }
        // An unmatched code, such as 4, gives null.
        return null;
    }
}
