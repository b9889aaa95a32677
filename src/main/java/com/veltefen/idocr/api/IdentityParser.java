/*
 * Turns a hex string read from an identity card into an IdentityBean. parseIdentity checks the
 * length against the format chosen by AppConfig.isNewFormat. It cuts out the 512-character text
 * block and, when present, the 2048-character picture block. It converts the text with hexToBytes,
 * decodes it as UTF-16LE and reads fixed character ranges into the bean. isLetters chooses between
 * the foreign-resident layout and the fixed-width layout, and getNationName maps the two-digit
 * nation code to a name. A trailing "01" flag sends the result through IdentityFixer.fix before it
 * is returned.
 */
package com.veltefen.idocr.api;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.IdentityBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * @description:身份证信息处理类
 */
public class IdentityParser {

    /**
     * Returns null only when the length check fails. An exception thrown while reading fields is
     * logged, and the partly filled bean is still returned, so callers must tolerate fields left
     * unset.
     */
    public static IdentityBean parseIdentity(String TmpStr) {
        Log2.log("getIdentity:" + TmpStr, Log2.debugEnabled);
        // 新格式数据前有28个字符的头部，旧格式没有
        int l = 0;
        // With l = 28 every cut moves left by 28, so the old format's text block runs from 28 - 28
        // = 0 to 540 - 28 = 512, the whole of a 512-character input.
        if (!AppConfig.isNewFormat)
            l = 28;

        if (!AppConfig.isNewFormat) {
            // Old-format input is either the 512-character text block alone or that block followed
            // by the two-character flag checked near the end of the method.
            if (!(TmpStr.length() == 512 || TmpStr.length() == 514)) {
                Log2.log("getIdentity:" + TmpStr, Log2.debugEnabled);
                return null;
            }
        }
        if (AppConfig.isNewFormat) {
            // The new format needs at least the header plus the text, 28 + 512 = 540 characters.
            // Longer input may also carry the picture and the flag.
            if (TextUtils.isEmpty(TmpStr) || TmpStr.length() < 540) {
                return null;
            }
        }

        IdentityBean iden = null;

        try {

            iden = new IdentityBean();
            // 512 hex characters give 256 bytes, which UTF-16LE decodes into 128 characters. Every
            // range read below lies inside those 128.
            String textHex = TmpStr.substring(28 - l, 540 - l);


            // This is reachable only with the new format, since old input is at most 514
            // characters. The picture is the 2048 characters (1024 bytes) after the text and is
            // stored still in hex.
            if (TmpStr.length() >= 2588) {
                String picture = TmpStr.substring(540 - l, 2588 - l);
                iden.setPicture(picture);
            }

            String TmpStr2 = new String(hexToBytes(textHex), "UTF-16LE");

            Log2.log("TmpStr:  " + TmpStr2, Log2.debugEnabled);
            // Re-encodes the text as UTF-8 and decodes it with the platform default charset. The
            // field ranges below are read from this result.
            byte[] bTmpStr2 = TmpStr2.getBytes("UTF-8");
            String tmpstr2 = new String(bTmpStr2);
            Log2.log("TmpStr:  " + tmpstr2, Log2.debugEnabled);

            // Sixty leading ASCII letters select the foreign permanent resident layout: English
            // name 0–60, sex 60, ID number 61–76, country code 76–79, Chinese name 79–94, begin
            // 94–102, end 102–110, birth date 110–118, version 118–120 and organization 120–124.
            // Otherwise the fixed-width layout is used: name 0–15, sex 15, nation code 16–18,
            // birth date 18–26, address 26–61 and ID number 61–79.
            if (isLetters(tmpstr2.substring(0, 60))) {
                iden.setEnglishName(tmpstr2.substring(0, 60));
                if (tmpstr2.substring(60, 61).equals("1")) {
                    iden.setSex("男");
                } else {
                    iden.setSex("女");
                }
                iden.setIdnum(tmpstr2.substring(61, 76));
                iden.setCountryCode(tmpstr2.substring(76, 79));
                iden.setName(tmpstr2.substring(79, 94).trim());
                iden.setBeginTime(tmpstr2.substring(94, 102));
                iden.setEndTime(tmpstr2.substring(102, 110));
                iden.setBirthDate(tmpstr2.substring(110, 118));
                iden.setVersion(tmpstr2.substring(118, 120));
                iden.setSigningOrganization(tmpstr2.substring(120, 124));
                iden.setClassify("1");
            } else {
                // Characters 61–79 hold the 18-character ID number. Numbers starting with 81, 82
                // or 83 get id type 14 and skip the nation and id-type reads, so those fields stay
                // unset for them.
                String idnum = tmpstr2.substring(61, 79).trim();
                iden.setIdnum(idnum);
                if (!TextUtils.isEmpty(idnum) && (idnum.startsWith("81") || idnum.startsWith("82") || idnum.startsWith("83"))) {
                    iden.setIdType("14");
                } else {
                    try {
                        // A blank nation code gives 其他. A non-numeric code makes parseInt throw,
                        // and the catch also stores 其他. Example: "01" parses to 1, which
                        // getNationName maps to 汉.
                        if (TextUtils.isEmpty(tmpstr2.substring(16, 18).trim())) {
                            iden.setNation("其他");
                        } else {
                            iden.setNation(getNationName(Integer.parseInt(tmpstr2.substring(16, 18))).trim());
                        }

                    } catch (Exception e) {
                        iden.setNation("其他");
                        Log2.logException(e);
                    }
                    // Characters 110–128 are read as the id type, which defaults to 01 when they
                    // are blank.
                    if (TextUtils.isEmpty(tmpstr2.substring(110, 128).trim())) {
                        iden.setIdType("01");
                    } else {
                        iden.setIdType(tmpstr2.substring(110, 128).trim());
                    }
                }
                try {
                    // Any value other than 1 in position 15, blank included, gives 女.
                    if (tmpstr2.substring(15, 16).trim().equals("1")) {
                        iden.setSex("男");
                    } else {
                        iden.setSex("女");
                    }
                } catch (Exception e) {
                    iden.setSex("");
                    Log2.logException(e);
                }

                iden.setName(tmpstr2.substring(0, 15).trim());
                iden.setBirthDate(tmpstr2.substring(18, 26).trim());
                iden.setAddress(tmpstr2.substring(26, 61).trim());
                // Offsets here are written as a base plus 18, giving signing organization 79–94,
                // begin date 94–102 and end date 102–110.
                iden.setSigningOrganization(tmpstr2.substring(61 + 18, 76 + 18).trim());
                iden.setBeginTime(tmpstr2.substring(76 + 18, 84 + 18).trim());
                iden.setEndTime(tmpstr2.substring(84 + 18, 92 + 18).trim());
                // The second ID number at 110–119 and the signing count at 119–121 are stored only
                // when the 110–119 range is not blank.
                if (tmpstr2.length() > 92 + 18 && !TextUtils.isEmpty(tmpstr2.substring(92 + 18, 101 + 18).trim())) {
                    iden.setOtherIdNum(tmpstr2.substring(92 + 18, 101 + 18).trim());
                    iden.setSigningTimes(tmpstr2.substring(101 + 18, 103 + 18).trim());
                }
                iden.setClassify("1");

            }

        } catch (Exception e) {
            Log2.logException(e);
        }
        // New-format input of at least 2592 characters carries a two-character flag at 2590–2592.
        // When that flag is "01", the parsed bean goes through IdentityFixer.fix. The
        // 514-character old format keeps its flag at 512–514 instead.
        if (TmpStr.length() >= 2592 && TmpStr.substring(2590, 2592).equals("01")) {
            iden = IdentityFixer.fix(iden);

        }
        if (TmpStr.length() == 514 && TmpStr.substring(512, 514).equals("01")) {
            iden = IdentityFixer.fix(iden);
        }

        Log2.log("getIdentity:" + iden.toString(), Log2.debugEnabled);
        return iden;
    }


    /**
     * Each pair of hex digits becomes one byte, so the result has length / 2 bytes. Example: "A0"
     * gives (10 << 4) + 0 = 160, which the byte cast stores as -96. Character.digit returns -1 for
     * a non-hex character, and that value is added without a check. An odd length makes charAt(i +
     * 1) throw on the last pass.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));

        }
        return bytes;
    }

    /**
     * Returns true only when the whole input is one or more ASCII letters. An empty string, or any
     * space, digit or other character, gives false. The pattern is compiled again on each call.
     */
    public static boolean isLetters(String Input) {
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(Input);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 根据民族代码返回民族中文名
     *
     * @param code
     * @return 民族中文名
     */
    public static String getNationName(int code) {
        String nationname;
        // Codes 1 to 56 and 98 have names. 0, 57–97, 99 and any other value fall to the default
        // and return 其他.
        switch (code) {
            case 1:
                nationname = "汉";
                break;
            case 2:
                nationname = "蒙古";
                break;
            case 3:
                nationname = "回";
                break;
            case 4:
                nationname = "藏";
                break;
            case 5:
                nationname = "维吾尔";
                break;
            case 6:
                nationname = "苗";
                break;
            case 7:
                nationname = "彝";
                break;
            case 8:
                nationname = "壮";
                break;
            case 9:
                nationname = "布依";
                break;
            case 10:
                nationname = "朝鲜";
                break;
            case 11:
                nationname = "满";
                break;
            case 12:
                nationname = "侗";
                break;
            case 13:
                nationname = "瑶";
                break;
            case 14:
                nationname = "白";
                break;
            case 15:
                nationname = "土家";
                break;
            case 16:
                nationname = "哈尼";
                break;
            case 17:
                nationname = "哈萨克";
                break;
            case 18:
                nationname = "傣";
                break;
            case 19:
                nationname = "黎";
                break;
            case 20:
                nationname = "傈僳";
                break;
            case 21:
                nationname = "佤";
                break;
            case 22:
                nationname = "畲";
                break;
            case 23:
                nationname = "高山";
                break;
            case 24:
                nationname = "拉祜";
                break;
            case 25:
                nationname = "水";
                break;
            case 26:
                nationname = "东乡";
                break;
            case 27:
                nationname = "纳西";
                break;
            case 28:
                nationname = "景颇";
                break;
            case 29:
                nationname = "柯尔克孜";
                break;
            case 30:
                nationname = "土";
                break;
            case 31:
                nationname = "达斡尔";
                break;
            case 32:
                nationname = "仫佬";
                break;
            case 33:
                nationname = "羌";
                break;
            case 34:
                nationname = "布朗";
                break;
            case 35:
                nationname = "撒拉";
                break;
            case 36:
                nationname = "毛南";
                break;
            case 37:
                nationname = "仡佬";
                break;
            case 38:
                nationname = "锡伯";
                break;
            case 39:
                nationname = "阿昌";
                break;
            case 40:
                nationname = "普米";
                break;
            case 41:
                nationname = "塔吉克";
                break;
            case 42:
                nationname = "怒";
                break;
            case 43:
                nationname = "乌孜别克";
                break;
            case 44:
                nationname = "俄罗斯";
                break;
            case 45:
                nationname = "鄂温克";
                break;
            case 46:
                nationname = "德昂";
                break;
            case 47:
                nationname = "保安";
                break;
            case 48:
                nationname = "裕固";
                break;
            case 49:
                nationname = "京";
                break;
            case 50:
                nationname = "塔塔尔";
                break;
            case 51:
                nationname = "独龙";
                break;
            case 52:
                nationname = "鄂伦春";
                break;
            case 53:
                nationname = "赫哲";
                break;
            case 54:
                nationname = "门巴";
                break;
            case 55:
                nationname = "珞巴";
                break;
            case 56:
                nationname = "基诺";
                break;
            case 98:
                nationname = "外国血统中国籍人士";
                break;

            default:
                nationname = "其他";
                break;


        }
        return nationname;
    }

}
