/*
 * Declares the eID operations a provider implements. Each returns a long result code and writes
 * its outputs into caller-supplied objects such as TeIDAbilitiesTagResult, TeIDInfo or
 * ResultHolder, with getErrorMessage for the related text.
 */
package cn.telvotec.mobile.opensdk.api;

import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTagResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;

public abstract class EidService {

    public EidService() {

    }

    public abstract long checkAvailable(boolean isCheckMore, TeIDAbilitiesTagResult outTag);

    public abstract long createEid();

    public abstract String getErrorMessage();

    public abstract long applySign(TeIDInfo teIDInfo);

    public abstract long transmit(String eidCmd, int eidCmdResolution, ResultHolder resultHolder);

    public abstract long getQrCode(ResultHolder resultHolder);
}
