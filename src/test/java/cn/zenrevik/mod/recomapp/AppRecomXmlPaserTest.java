/*
 * Builds recommended-app answers by hand and feeds them to AppRecomXmlPaser. A good answer must
 * yield the "hot" and "bibei" sections, and each malformed answer must leave isParseOk false. The
 * helper lays out the frame the parser is expected to read: a text first line ending in CRLF, two
 * little-endian 32-bit lengths, then the deflated body.
 */
package cn.zenrevik.mod.recomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import cn.zenrevik.base.http.HttpResult;

/** The recommended-app answer, a zipped XML behind a "sig=" line, unpacked and read into its sections. */
@RunWith(RobolectricTestRunner.class)
public class AppRecomXmlPaserTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
            + "<section type=\"hot\"><app id=\"1\" name=\"Radio\" apkname=\"a.radio\"/><app id=\"2\" name=\"Notes\" apkname=\"a.notes\"/></section>"
            + "<section type=\"bibei\"><app id=\"3\" name=\"Clock\" apkname=\"a.clock\"/></section></root>";

    /**
     * A negative claimedLength writes the true compressed size; any other value is written as is,
     * to fake a length. Example: with -1 and a deflate output of n bytes, the two lengths are n
     * and body.length.
     */
    private static HttpResult answer(String firstLine, byte[] body, int claimedLength) {
        Deflater d = new Deflater();
        d.setInput(body);
        d.finish();
        // Only one deflate call is made into this 4096-byte buffer, so every body used here must
        // compress to at most 4096 bytes.
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The byte count is the string length plus 2. That matches the encoded bytes only while
        // the first line is ASCII.
        out.write((firstLine + "\r\n").getBytes(StandardCharsets.UTF_8), 0, firstLine.length() + 2);
        // Each int is written low byte first, and ByteArrayOutputStream.write keeps only the low 8
        // bits of each shifted value. Example: 300 is written as 44, 1, 0, 0.
        for (int v : new int[]{claimedLength < 0 ? n : claimedLength, body.length}) {
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
        }
        out.write(buf, 0, n);
        HttpResult r = new HttpResult();
        r.code = 200;
        r.data = out.toByteArray();
        return r;
    }

    @Test
    public void zippedAnswerGivesTheSections() {
        AppRecomXmlPaser p = new AppRecomXmlPaser();
        // "junk" sits in front of the XML declaration, and the parse is still expected to succeed,
        // so the parser must find the XML start inside the unpacked body.
        p.parseData(answer("sig=42", ("junk" + XML).getBytes(StandardCharsets.UTF_8), -1));
        assertTrue(p.getMsg(), p.isParseOk());
        // getXmlBytes gives the unpacked XML, which parse turns into the lists. Going by the
        // expected results, "hot" feeds getPopRecomList and "bibei" feeds getInstallNecList.
        AppRecomListData data = p.parse(p.getXmlBytes());
        assertEquals(2, data.getPopRecomList().size());
        assertEquals("a.notes", ((AppRecommendInfo) data.getPopRecomList().get(1)).getPackageName());
        assertEquals("Clock", data.getInstallNecList().get(0).getName());
    }

    /** No sig line, a short answer, a claimed length past the end, no XML inside: all refused. */
    @Test
    public void badAnswersAreRefused() {
        byte[] xml = XML.getBytes(StandardCharsets.UTF_8);
        AppRecomXmlPaser p = new AppRecomXmlPaser();
        // The first line lacks the "sig=" prefix, so the answer is refused even though the body is
        // valid.
        p.parseData(answer("TP=none", xml, -1));
        assertFalse(p.isParseOk());
        HttpResult shortOne = new HttpResult();
        shortOne.code = 200;
        shortOne.data = "sig=1".getBytes(StandardCharsets.UTF_8);
        // Only the first line, with no line ending, no lengths and no body.
        p.parseData(shortOne);
        assertFalse(p.isParseOk());
        // A claimed length of 100000 points far past the end of the data.
        p.parseData(answer("sig=1", xml, 100000));
        assertFalse(p.isParseOk());
        p.parseData(answer("sig=1", "no xml here".getBytes(StandardCharsets.UTF_8), -1));
        assertFalse(p.isParseOk());
        // A zero-length byte array must give null from parse.
        assertEquals(null, p.parse(Arrays.copyOf(xml, 0)));
    }
}
