/*
 * Builds ID records as UTF-16LE hex and checks what IdentityParser.parseIdentity makes of them in
 * the old layout. Each test sets the static AppConfig.isNewFormat itself, because that flag is
 * shared across tests. The tests cover a resident card, a foreign permanent resident card, a
 * wrong-length input and a residence-permit number.
 */
package com.veltefen.idocr.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltefen.idocr.sdk.bean.IdentityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IdentityParserTest {

    /**
     * Right-pads with spaces up to width; a longer value is returned unchanged.
     */
    private static String field(String value, int width) {
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** An old-format record: 128 UTF-16LE characters (512 hex) in the fixed-width layout. */
    private static String record(String idnum) {
        // The widths add up to 128 only for an 18-character idnum: 15+1+2+8+35+18+15+8+8+18.
        String text = field("张三", 15) + "1" + "01" + "19900101"
                + field("北京市东城区某街道1号", 35) + idnum
                + field("北京市公安局东城分局", 15) + "20200101" + "20400101" + field("", 18);
        return HexCodec.toHex(text.getBytes(StandardCharsets.UTF_16LE));
    }

    @Test
    public void parsesFixedWidthRecord() {
        AppConfig.isNewFormat = false;
        IdentityBean bean = IdentityParser.parseIdentity(record("110101199001011234"));
        assertEquals("张三", bean.getName());
        assertEquals("110101199001011234", bean.getIdnum());
        String all = bean.toString();
        // The parser maps sex "1" and nation "01" to names and trims the padding from every text
        // field.
        assertTrue(all, all.contains("sex='男'") && all.contains("nation='汉'")
                && all.contains("birthDate='19900101'") && all.contains("address='北京市东城区某街道1号'")
                && all.contains("signingOrganization='北京市公安局东城分局'")
                && all.contains("beginTime='20200101'") && all.contains("endTime='20400101'")
                && all.contains("idType='01'"));
    }

    @Test
    public void parsesForeignPermanentResidentRecord() {
        AppConfig.isNewFormat = false;
        String name = "JOHNSMITHCARTERWILLIAMSONHENDERSONFITZGERALDMACKENZIEROBERTS";
        // This record is also 128 characters: a 60-character English name, then 1, 15, 3, 15, 8,
        // 8, 8, 2, 4, 1 and 3.
        String text = name + "1" + "USA110070190001" + "USA" + field("史密斯", 15) + "20200101" + "20300101"
                + "19700101" + "02" + "1100" + "I" + "   ";
        String all = IdentityParser.parseIdentity(HexCodec.toHex(text.getBytes(StandardCharsets.UTF_16LE))).toString();
        assertTrue(all, all.contains("name='史密斯'") && all.contains("englishName='" + name + "'")
                && all.contains("idnum='USA110070190001'") && all.contains("countryCode='USA'")
                && all.contains("beginTime='20200101'") && all.contains("endTime='20300101'")
                && all.contains("birthDate='19700101'") && all.contains("version='02'")
                && all.contains("signingOrganization='1100'"));
    }

    @Test
    public void rulesOnLengthAndResidencePermitNumbers() {
        AppConfig.isNewFormat = false;
        // Eight more hex digits add two characters, and a record of the wrong length parses to
        // null.
        assertNull(IdentityParser.parseIdentity(record("110101199001011234") + "00000000"));
        // An idnum starting with 81 is typed as "14" and gets no nation.
        String all = IdentityParser.parseIdentity(record("810000199001011234")).toString();
        assertTrue(all, all.contains("idType='14'") && all.contains("nation='null'"));
    }
}
