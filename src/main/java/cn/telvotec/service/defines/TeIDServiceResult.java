/*
 * Maps each eID service outcome to a fixed integer code from 0 to 11, with 0 for success; getIndex
 * returns the code, and unlike TeIDAbilitiesTag there is no lookup from code back.
 */
package cn.telvotec.service.defines;

/**
 * eID服务返回码
 */
public enum TeIDServiceResult {
    TEID_SUCCESS(0),
    TEID_ESE_APP_NEED_UPDATE(1),
    TEID_ESE_APP_ACCESS_FAILD(2),
    TEID_USER_CANCELLED(3),
    TEID_ESE_APP_NO_INSTALLED(4),
    TEID_DEVICE_NOT_SUPPORT(5),
    TEID_ESE_APP_NOT_CONFIRM_AGREEMENT(6),
    TEID_ESE_APP_NETWORD_ERROR(7),
    TEID_ESE_APP_NOT_LOGIN(8),
    TEID_COMMON_ERROR(9),
    TEID_ESE_APP_NOT_COMPATIBLE(10),
    TEID_ESE_APP_ACCOUNT_ERROR(11);

    private final int index;

    TeIDServiceResult(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
