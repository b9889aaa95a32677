package cn.telvotec.mobile.opensdk.apdu;

import cn.telvotec.mobile.opensdk.core.common.Apdu;
import cn.telvotec.mobile.opensdk.core.common.ApduUtils;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.AsymmetricAlg;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.EndianType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.ExportPublicKeyType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.RoleType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.SignatureParams;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.SymmetricAlg;
import cn.telvotec.mobile.opensdk.defines.ApduBuffer;
import cn.telvotec.mobile.opensdk.defines.CardInfo;
import cn.telvotec.mobile.opensdk.defines.ChipInfo;
import cn.telvotec.mobile.opensdk.defines.CryptoOptions;
import cn.telvotec.mobile.opensdk.defines.HashAlg;
import cn.telvotec.mobile.opensdk.defines.IssuerInfo;
import cn.telvotec.mobile.opensdk.defines.LifeCycleInfo;
import cn.telvotec.mobile.opensdk.defines.ResultCallback;
import cn.telvotec.mobile.opensdk.defines.ValueRange;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.reader.CardReader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 智能卡API基类
 */
public abstract class CardApiBase {

    /**
     * 智能卡数据区域上限
     */
    protected long upperLimit = 0L;

    /**
     * 按区域设置上下限
     */
    protected ValueRange valueRange = new ValueRange();

    /**
     * 安全状态
     */
    protected int status = 0;

    /**
     * 逻辑通道号
     */
    protected long channelId = 0L;

    /**
     * 尺寸上限
     */
    protected long sizeLimit = 0L;

    protected int retryCount = 0;

    /**
     * 读卡器
     */
    protected CardReader reader = null;

    /**
     * 回调
     */
    protected ResultCallback callback = null;

    /**
     * 构造方法
     * @param reader
     */
    public CardApiBase(CardReader reader) {
        this.reader = reader;
    }

    /**
     * 获取读卡器
     * @return 读卡器
     */
    public CardReader getReader() {
        return this.reader;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 检测数值是否在可接受范围内
     * @param val 待检测数值
     * @return 如成功返回错误代码 0表示接受 非0不接受
     */
    protected long checkRange(long val) {

        // Both bounds are inclusive, so values equal to min or max are accepted.
        if ((val >= valueRange.min) && (val <= valueRange.max)) {
            return 0;
        } else {
            return 3759144989L;
        }
    }

    /**
     * 尺寸上限检测 返回错误代码 0表示接受 非0不接受
     * @param val 待检测数值
     * @return 如成功返回错误代码 0表示接受 非0不接受
     */
    protected long upperLimitCheck(long val) {
        // A value equal to sizeLimit is accepted, and only values strictly above it fail.
        if (val > sizeLimit) {
            return 3759144973L;
        }
        return 0;
    }

    /**
     * 上限检测 返回错误代码 0表示接受 非0不接受
     * @param val 存储内容（偏移量）
     * @return 错误代码 0表示接受 非0不接受
     */
    protected long checkUpperLimit(long val) {
        // A value equal to upperLimit passes. Because upperLimit starts at 0, every non-zero
        // offset is rejected until a subclass sets it.
        if (val > upperLimit) {
            return 3759144990L;
        }
        return 0;
    }

    /**
     * 选择Applet
     */
    public long selectApplet(ResultCallback callback) {
        // The AID is sent as the data field of SELECT by name (P1 0x04). Its length goes into Lc
        // as a single byte, so it is 8 here, and parseAppletInfo compares the card's answer
        // against this same string.
        byte[] aid = ApduUtils.hexToBytes("A000000003454944");
        final ArrayList<Byte> lcData = new ArrayList<Byte>();
        lcData.add((byte)aid.length);
        final Apdu apdu = new Apdu(channelId);
        apdu.setCommand((byte)0x00, (byte)0xA4, (byte)0x04, (byte)0x00, lcData, ApduUtils.toByteList(aid));
        //数据收集器
        ApduBuffer dataOut = new ApduBuffer();
        //状态收集器
        ApduBuffer apduStatus = new ApduBuffer();
        long ret = reader.sendApdu(apdu.toBytes(), dataOut, apduStatus);
        if (ret != 0) {
            return ret;
        }
        final int resp = ApduUtils.bytesToInt(apduStatus.data);
        if (resp == 0x9000) {
            //解析Applet信息
            return parseAppletInfo(dataOut.data,callback);
        }
        // Any status other than 0x9000 is folded into the low bits of a fixed error prefix. For
        // example, a status of 0x6A82 is returned as 0xE0106A82. The same mapping is used by every
        // command in this class.
        return 0xE0100000L | resp;
    }

    /**
     * 输入hash长度，用于初始化hash
     * @param alg hash算法，如SHA256
     * @param hashLen 待hash数据长度
     * @return 错误代码 0表示接受 非0不接受
     */
    public long setHashLength(HashAlg alg, int hashLen) {
        return sendHashLength(alg, hashLen);
    }

    /**
     * 更新hash
     * 此接口可分段更新hash的值
     * @param alg hash算法，如SHA256
     * @param plain 待hash的数据
     * @return 错误代码 0表示接受 非0不接受
     */
    public long updateHash(HashAlg alg, byte[] plain) {
        if ((null == plain) || (plain.length == 0)) {
            return 3759144965L;
        }
        //数据不超过64字节时直接发送
        if (plain.length <= 64) {
            return sendHashChunk(alg, plain);
        } else {
            //regainLen代表剩余数据长度
            int regainLen = plain.length;
            while (regainLen > 0) {
                //每次最多发送64字节数据
                int bodyLen = 64 < regainLen
                        ? 64
                        : regainLen;
                byte[] body = new byte[bodyLen];
                Arrays.fill(body, (byte)0x00);
                //拷贝本段数据
                System.arraycopy(plain, plain.length - regainLen, body, 0, body.length);
                long ret = sendHashChunk(alg, body);
                if (ret != 0) {
                    return ret;
                } else {
                    regainLen -= bodyLen;
                }
            }
            return 0;
        }
    }

    /**
     * 更新hash,并计算hash值。
     * 注意：如果数据不超过分段的长度，则会直接计算并返回hash后的数据
     * 如果数据大于分段的长度，则会分段发送，并由最后一段返回hash值
     * @param alg hash算法，如SHA256
     * @param plain 待hash的数据
     * @param output hash后的数据
     * @return 错误代码 0表示接受 非0不接受
     */
    public long computeHash(HashAlg alg, byte[] plain, ApduBuffer output) {
        if ((null == plain) || (plain.length == 0) || (null == output)) {
            return 3759144965L;
        }
        //数据不超过64字节时直接计算
        if (plain.length <= 64) {

            return sendHashChunkOut(alg, plain, output);

        } else {

            //regainLen代表剩余数据长度
            int regainLen = plain.length;
            // All chunks except the last go through sendHashChunk. Only the final chunk (1 to 64
            // bytes) goes through sendHashChunkOut, which asks for the digest. For example, 128
            // bytes are sent as 64 plus a final 64.
            while (regainLen > 0) {
                //每次最多发送64字节数据
                if (64 < regainLen) {
                    byte[] body = new byte[64];
                    Arrays.fill(body, (byte)0x00);
                    System.arraycopy(plain, plain.length - regainLen, body, 0, 64);
                    long ret = sendHashChunk(alg, body);
                    if (ret != 0) {
                        return ret;
                    }
                    regainLen -= 64;
                } else {
                    byte[] body = new byte[regainLen];
                    Arrays.fill(body, (byte)0x00);
                    System.arraycopy(plain, plain.length - regainLen, body, 0, regainLen);
                    //计算最后一包数据并返回
                    long ret = sendHashChunkOut(alg, body, output);
                    if (ret != 0) {
                        return ret;
                    }
                    // regainLen becomes 0 and the loop breaks, so the final chunk is never sent
                    // twice.
                    regainLen -= regainLen;
                    break;
                }
            }
            return 0;
        }
    }
    /**
     * 区域选择
     * @param f F区域ID
     * @return 错误代码
     */
    public abstract long selectFile(int f);

    /**
     * @param f 文件区域
     * @param output 存放输出信息
     * @param len 待读取数据长度
     * @param offset 偏移量
     * @return 成功返回0，否则返回相应错误代码
     */
    public abstract long readFileData(int f, int offset, int len, ArrayList<Byte> output);

    /**
     * 向某一地址写入数据
     * @param f F区域ID
     * @param input 写入的数据
     * @return 错误代码
     */
    public abstract long writeFile(int f, ArrayList<Byte> input);

    /**
     * 生成签名
     * @param exAlg 对公钥算法的扩展
     * @param keyIdx key编号
     * @param params 私钥参数定义
     * @param op 操作标志
     * @param signAsymAlg 签名私钥metaType的算法
     * @param ePKtype 导出的内部公钥类型
     * @param signAlg signAlg
     * @param output 签名
     * @return 错误代码
     */

    public abstract long generateSignature(AsymmetricAlg exAlg,
                                           int keyIdx, SignatureParams params,
                                           int op,  AsymmetricAlg signAsymAlg,  ExportPublicKeyType ePKtype, HashAlg signAlg,
                                           ArrayList<Byte> output);

    /**
     * 非对称算法加密
     * @param exAlg 对公钥算法的扩展
     * @param keyIdx 秘钥编号
     * @param input plain
     * @param output cipher
     * @return 错误代码
     */

    public abstract long encryptAsymmetric(AsymmetricAlg exAlg, int keyIdx,
                                           ArrayList<Byte> input, ArrayList<Byte> output);

    /**
     * 修改pin
     * @param role pin角色
     * @param oldPin old pin
     * @param newPin new pin
     * @return 成功返回0，否则返回相应错误代码
     */
    public abstract  long changePin(RoleType role, String oldPin, String newPin, PinResult pinResult);

    /**
     * 验证pin
     * @param role 角色ID
     * @param pin 输入的PIN
     * @return 成功返回0，否则返回相应错误代码
     */
    public abstract long verifyPin(RoleType role, String pin, PinResult pinResult);

    /**
     * 读取卡片信息
     * @param cardInfo 卡内容存储
     */
    public abstract long readCardInfo(CardInfo cardInfo);

    /**
     * 设置数值大小范围
     * @param range 范围信息
     * @return 错误代码
     */
    public abstract long setValueRange(ValueRange range);

    /**
     @param input 待处理的数据
     @param symmetricAlg 指定算法以及模式
     @param keyIdx 秘钥编号
     @param endianType 大小端类型
     @param option 加解密选项
     @param asymmetricAlg 非对称算法类型
     @return 0为加解密成功，否则返回失败信息
     */
    public  abstract long symmetricCrypt(ArrayList<Byte> input, SymmetricAlg symmetricAlg, int keyIdx, EndianType endianType,
                          CryptoOptions option, AsymmetricAlg asymmetricAlg);

    /**
     * 解密
     * @param asymmetricAlg  类型mask
     * @param keyIdx 秘钥编号
     * @param input plain
     * @param output cipher
     * @return 错误代码
     */

    public abstract  long decryptAsymmetric(AsymmetricAlg asymmetricAlg, int keyIdx,
                                     ArrayList<Byte> input, ArrayList<Byte> output);
    /**
     * 工作模式切换：普通模式/安全模式
     * @param bY 是否安全模式
     * @return 错误代码
     */
    public abstract long setSecureMode(boolean bY);

    /**
     * 获取卡片当前的安全状态
     * @return 卡片当前的安全状态
     */
    public abstract long getCardState();
    /**
     * 详细打印模式
     * @param bY
     * @return 错误代码
     */
    public abstract long setVerbose(boolean bY);

    /**
     *  解析Applet信息
     * @param respData 返回信息
     * @param callback ResultCallback
     * @return 总是返回0，解析失败时清空callback
     */
    public long parseAppletInfo(byte[] respData,ResultCallback callback) {
        // Every failure path clears the callback, so it must be non-null even when the response is
        // empty.
        if (respData == null || respData.length == 0) {
            callback.clear();
            return 0;
        }
        final String hexRespData = ApduUtils.bytesToHex(respData);
        // Tags are located by searching the hex text of the response on byte boundaries, not by
        // walking TLV lengths. Each step searches only what is left after the previous tag's value,
        // so the order of the tags in the response matters.
        int fcp = indexOfTag(hexRespData, "6F", 0);
        if (-1 == fcp) {
            callback.clear();
            return 0;
        }
        String fcpData = hexRespData.substring(fcp + 2);
        int dfName = indexOfTag(fcpData, "84", 0);
        if (-1 == dfName) {
            callback.clear();
            return 0;
        }
        // The +4 skips the tag's own two hex digits and the two hex digits of its one-byte length,
        // which leaves the value.
        fcpData = fcpData.substring(dfName + 4);
        // If fewer hex digits remain than the AID is long, substring throws
        // StringIndexOutOfBoundsException instead of clearing the callback.
        String aid = fcpData.substring(0, "A000000003454944".length());
        //校验 AID 是否相同
        boolean isEqual = aid.equals("A000000003454944");
        if (!isEqual) {
            callback.clear();
            return 0;
        }
        fcpData = fcpData.substring("A000000003454944".length());
        int proprietaryTemplate = indexOfTag(fcpData, "73", 0);
        if (-1 == proprietaryTemplate) {
            callback.clear();
            return 0;
        }
        fcpData = fcpData.substring(proprietaryTemplate);
        int chipVersion = indexOfTag(fcpData, "92", 0);
        if (-1 == chipVersion) {
            callback.clear();
            return 0;
        }
        // The value starts 4 hex digits after the tag (tag byte plus length byte). Four digits are
        // taken, which is two bytes of value. The lifecycle, ePK, signPK and issuer fields below
        // take two digits, which is one byte.
        String chipVersionTag = fcpData.substring(chipVersion + 4, chipVersion + 8);
            // This writes to the callback passed as the parameter, not the callback field. The
            // field is never used in this class.
            callback.chipInfo = new ChipInfo(chipVersionTag);
            if (callback.chipInfo.isValid()) {
                //芯片信息有效时继续解析
                int lifeCycle = indexOfTag(fcpData, "90", chipVersion + 8);
                if (-1 == lifeCycle) {
                    callback.clear();
                    return 0;
                }
                String lifeCycleTag = fcpData.substring(lifeCycle + 4, lifeCycle + 6);
                callback.lifeCycleInfo = new LifeCycleInfo(lifeCycleTag);

                //继续解析
                fcpData = fcpData.substring(lifeCycle + 6);
                int appFreeFile = indexOfTag(fcpData, "91", 0);
                if (-1 == appFreeFile) {
                    callback.clear();
                    return 0;
                }
                String freeFileSpaceTag = fcpData.substring(appFreeFile + 4, appFreeFile + 8);
                callback.freeFileSpace = freeFileSpaceTag;

                //继续解析
                fcpData = fcpData.substring(appFreeFile + 12);
                int ePKStatus = indexOfTag(fcpData, "94", 0);
                if (-1 == ePKStatus) {
                    callback.clear();
                    return 0;
                }
                String ePKStatusTag = fcpData.substring(ePKStatus + 4, ePKStatus + 6);
                callback.ePKStatus = ePKStatusTag;

                //继续解析
                fcpData = fcpData.substring(ePKStatus + 6);
                int signapkStatus = indexOfTag(fcpData, "95", 0);
                if (-1 == signapkStatus) {
                    callback.clear();
                    return 0;
                }

                String signPKStatusTag = fcpData.substring(signapkStatus + 4, signapkStatus + 6);
                callback.signPKStatus = signPKStatusTag;

                //继续解析
                fcpData = fcpData.substring(signapkStatus + 6);
                int proprietaryState = indexOfTag(fcpData, "96", 0);
                if (-1 == proprietaryState) {
                    callback.clear();
                    return 0;
                }
                String proprietaryStateTag = fcpData.substring(proprietaryState + 4, proprietaryState + 6);
                callback.issuerInfo = new IssuerInfo(proprietaryStateTag);
            } else {
                // An invalid chip version clears everything, including the chipInfo that was just
                // assigned.
                callback.clear();
            }
        return 0;
    }

    /**
     * 在十六进制串中查找标签，只认字节边界（偶数位置）上的匹配
     * @param hex 十六进制串
     * @param tag 标签
     * @param from 起始位置
     * @return 标签位置，未找到返回-1
     */
    private static int indexOfTag(String hex, String tag, int from) {
        int index = hex.indexOf(tag, from);
        while (index % 2 == 1) {
            index = hex.indexOf(tag, index + 1);
        }
        return index;
    }

    /**
     * 传递hash长度
     *  @param alg hash算法，如SHA256
     * @param hashLen 待hash数据长度
     * @return 错误代码 0表示接受 非0不接受
     */
    private long sendHashLength(HashAlg alg, int hashLen) {
        //hash类型
        int algTag;
        switch (alg) {
            case TEID_ALG_SHA1:
                algTag = 1;
                break;

            case TEID_ALG_SHA256:
                algTag = 2;
                break;

            case TEID_ALG_SM3:
                algTag = 3;
                break;

            default:
                // Any algorithm other than SHA1, SHA256 or SM3 is rejected before anything is
                // sent. The same check is repeated in each send method.
                return 3759144967L;
        }

        //Hash应用服务标识
        final ArrayList<Byte> headData = new ArrayList<Byte>();
        //hash初始化标签
        headData.add((byte)0xC0);

        //长度
        headData.add((byte)0x02);

        //填充2字节的hash数据长度
        headData.addAll(ApduUtils.intToByteList(hashLen, 2));

        final byte[] lcData = {
                //Lc = T + L + Value.Length = 2 + Value.Length;
                0x04
        };

        //数据收集器
        ApduBuffer dataOut = new ApduBuffer();
        //状态收集器
        ApduBuffer apduStatus = new ApduBuffer();
        final Apdu apdu = new Apdu(channelId, Apdu.CardType.EID_SMART_CARD);
        // P1 0x40 starts a hash on the card and must come before the 0x02 and 0x03 chunk commands.
        apdu.setCommand((byte)0x80, (byte)0xC4, (byte)0x40, (byte)algTag, lcData, headData);
        long ret = reader.sendApdu(apdu.toBytes(), dataOut, apduStatus);
        if (ret != 0) {
            return ret;
        } else {
            final int resp = ApduUtils.bytesToInt(apduStatus.data);
            if (resp != 0x9000) {
                return 0xE0100000L | resp;
            }
            return 0;
        }
    }

    /**
     * 更新hash
     * @param alg hash算法，如SHA256
     * @param plain 待hash的数据
     * @return 错误代码 0表示接受 非0不接受
     */
    private long sendHashChunk(HashAlg alg, byte[] plain) {
        //hash类型
        int algTag;

        switch (alg) {
            case TEID_ALG_SHA1:
                algTag = 1;
                break;

            case TEID_ALG_SHA256:
                algTag = 2;
                break;

            case TEID_ALG_SM3:
                algTag = 3;
                break;

            default:
                return 3759144967L;
        }

        //Hash应用服务标识
        final ArrayList<Byte> headData = new ArrayList<Byte>();
        //数据报文长度 TAG_L需为TAG_V+2
        final byte TAG_L = (byte)(plain.length + 2);
        //填充数据标签
        headData.add((byte)0xC1);

        //填充数据长度
        headData.add((byte)plain.length);

        //填充数据
        headData.addAll(ApduUtils.toByteList(plain));

        final byte[] lcData = {
                //Lc = T + L + Value.Length = 2 + Value.Length;
                TAG_L
        };

        //数据收集器
        ApduBuffer dataOut = new ApduBuffer();
        //状态收集器
        ApduBuffer apduStatus = new ApduBuffer();
        final Apdu apdu = new Apdu(channelId, Apdu.CardType.EID_SMART_CARD);
        // P1 0x02 marks an intermediate chunk, for which no response data is expected. The P2
        // value is the algorithm tag: 1 for SHA1, 2 for SHA256 and 3 for SM3.
        apdu.setCommand((byte)0x80, (byte)0xC4, (byte)0x02, (byte)algTag, lcData, headData);
        long ret = reader.sendApdu(apdu.toBytes(), dataOut, apduStatus);
        if (ret != 0) {
            return ret;
        } else {
            final int resp = ApduUtils.bytesToInt(apduStatus.data);
            if (resp != 0x9000) {
                return 0xE0100000L | resp;
            }
            return 0;
        }
    }

    private long sendHashChunkOut(HashAlg alg, byte[] plain, ApduBuffer hashResult) {
        //hash类型
        int algTag;

        switch (alg) {
            case TEID_ALG_SHA1:
                algTag = 1;
                break;

            case TEID_ALG_SHA256:
                algTag = 2;
                break;

            case TEID_ALG_SM3:
                algTag = 3;
                break;

            default:
                return 3759144967L;
        }

        //Hash应用服务标识
        final ArrayList<Byte> headData = new ArrayList<Byte>();
        //数据报文长度 TAG_L需为TAG_V+2
        final byte TAG_L = (byte)(plain.length + 2);
        //填充数据标签
        headData.add((byte)0xC1);

        //填充数据长度
        headData.add((byte)plain.length);

        //填充数据
        headData.addAll(ApduUtils.toByteList(plain));

        final byte[] lcData = {
                //Lc = T + L + Value.Length = 2 + Value.Length;
                TAG_L
        };

        //数据收集器
        ApduBuffer dataOut = new ApduBuffer();
        //状态收集器
        ApduBuffer apduStatus = new ApduBuffer();
        final Apdu apdu = new Apdu(channelId, Apdu.CardType.EID_SMART_CARD);
        // P1 0x03 marks the final chunk. The trailing 0x00 is Le, which asks the card to return
        // the digest.
        apdu.setCommand((byte)0x80, (byte)0xC4, (byte)0x03, (byte)algTag, lcData, headData, (byte)0x00);

        //发送apdu进行数据传输
        long ret = reader.sendApdu(apdu.toBytes(), dataOut, apduStatus);
        if (ret != 0) {
            return ret;
        } else {
            final int resp = ApduUtils.bytesToInt(apduStatus.data);
            if (resp != 0x9000) {
                return 0xE0100000L | resp;
            } else {
                if ((dataOut.data != null) && (dataOut.data.length > 0)) {
                    // The array is allocated when it is null or shorter than the digest. Otherwise
                    // the digest overwrites the start of the caller's array, and any bytes past the
                    // digest length are left unchanged.
                    if (hashResult.data == null || hashResult.data.length < dataOut.data.length) {
                        hashResult.data = new byte[dataOut.data.length];
                    }
                    System.arraycopy(dataOut.data, 0, hashResult.data, 0, dataOut.data.length);
                }
                return 0;
            }
        }
    }

    /**
     * 基础读取指令read binary
     * @param p1 Application File ID/Short EF Identifier
     * @param p2 offset
     * @param le 最大期望长度
     * @param output 存放输出信息
     * @return 错误代码
     */
    protected long readBinary(int p1, int p2, int le, ArrayList<Byte> output) {
        long ret;
        //上限检测
        if (reader == null) {
            return 3759341593L;

        } else {
            // The offset is checked against upperLimit before the file is selected, so a rejected
            // read sends no APDU at all.
            ret = checkUpperLimit(p2);
            if (ret != 0) {
                return ret;
            }
        }

        //选择对应的文件区域
        ret = selectFile(p1);
        if (ret != 0) {
            return ret;
        } else {
            //最大期望长度为 00
            final byte[] leData = new byte[1];
            // An Le of 00 asks the card to return as much data as it has. The le argument is not
            // used.
            leData[0] = 0x00;

            //实例化Apdu为每次新生成的实体
            final Apdu apdu = new Apdu(channelId, Apdu.CardType.EID_SMART_CARD);
            // The offset is split across P1 and P2 in big-endian order. For example, offset 0x0123
            // becomes P1 0x01 and P2 0x23. Only the low 16 bits are used, and p1 serves only to
            // select the file.
            apdu.setCommand((byte)0x00, (byte)0xB0, (byte)((p2 & 0xFF00) >> 8), (byte)(p2 & 0xFF), leData);
            //数据收集器
            ApduBuffer dataOut = new ApduBuffer();
            //状态收集器
            ApduBuffer apduStatus = new ApduBuffer();
            ret = reader.sendApdu(apdu.toBytes(), dataOut, apduStatus);
            if (ret != 0) {
                return ret;
            } else {
                final int resp = ApduUtils.bytesToInt(apduStatus.data);
                if (resp != 0x9000) {
                    return 0xE0100000L | resp;
                } else {
                    // Received bytes are appended, never replaced, so output may already hold data
                    // from an earlier read.
                    if (dataOut.data != null) {

                        for (int i = 0; i < dataOut.data.length; ++i) {
                            output.add(dataOut.data[i]);
                        }

                    }
                    return 0;
                }
            }
        }
    }
}
