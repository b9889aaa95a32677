package cn.telvotec.mobile.opensdk.openapi.asyn.reader;

import cn.telvotec.mobile.opensdk.defines.ApduBuffer;

/**
 * 读卡器：由调用方提供具体实现
 */
public interface CardReader {
    /**
     * 发送APDU
     * @param cmd 命令
     * @param dataOut 卡片返回的数据（不含状态字）
     * @param status 状态字SW1 SW2
     * @return 成功返回0，否则返回相应错误代码
     */
    long sendApdu(byte[] cmd, ApduBuffer dataOut, ApduBuffer status);
}
