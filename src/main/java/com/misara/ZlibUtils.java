/*
 * Compresses bytes with zlib at the highest level and decompresses them, plus wrappers that carry
 * the compressed bytes as text through Android Base64. deflate_base64 and inflate_base64 form an
 * inverse pair built on deflate and inflate, so a string from one is turned back by the other. The
 * default Deflater writes the zlib header that InflaterInputStream's default Inflater expects,
 * which is what lets the pair match. readZipFile separately walks the first entry of a zip archive
 * line by line.
 */
package com.misara;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

/**
 * 加密
 * 将数据压缩后转成BASE64
 * <p>
 * 解密
 * 将BASE64转为数据后再解压
 **/
public class ZlibUtils {

    /**
     * 数据压缩
     */
    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        DeflaterOutputStream defOut = null;
        ByteArrayOutputStream bos;
        try {
            bos = new ByteArrayOutputStream();
            defOut = new DeflaterOutputStream(bos, deflater);
            defOut.write(data);
            defOut.finish();
            defOut.flush();
            defOut.close();
            // close does not end a Deflater that was passed in, so its native memory is freed here.
            deflater.end();
        } catch (IOException e) {
            e.printStackTrace();
            // A null here passes through deflate_base64, which then also returns null.
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * 数据解压缩
     */
    public static byte[] inflate(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        InflaterInputStream infIn = new InflaterInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        try {
            int i = 1024;
            byte[] buf = new byte[i];
            // Reads until the stream returns 0 or -1, copying each chunk into the output buffer.
            while ((i = infIn.read(buf, 0, i)) > 0)
                baos.write(buf, 0, i);
            baos.close();
            infIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException, such as corrupt input, whatever was inflated before the error is
        // still returned.
        return baos.toByteArray();
    }

    /**
     * 数据压缩
     */
    public static String deflate_base64(byte[] data) {
        byte[] deflated = deflate(data);
        // Base64.DEFAULT inserts line breaks in long output; inflate_base64 decodes with the same
        // flag, which accepts them.
        if(deflated!=null)return Base64.encodeToString(deflated,Base64.DEFAULT);
        return null;
    }

    /**
     * 数据解压缩
     */
    public static byte[] inflate_base64(String data) {
        return inflate(Base64.decode(data,Base64.DEFAULT));
    }


    /**
     * 逐行读取zip数据中第一个条目的内容
     */
    public static void readZipFile(byte[] file) throws Exception {
        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(file));
        // Positions the stream at the first entry, so the reader below sees only that entry's
        // bytes.
        zin.getNextEntry();
        BufferedReader br = new BufferedReader(new InputStreamReader(zin));
        String line;
        StringBuffer sb = new StringBuffer();
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
    }


}
