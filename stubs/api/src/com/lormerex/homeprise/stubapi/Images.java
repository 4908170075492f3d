// Replacement for the app's backend (stubs/api), plain stand-in part: the placeholder pictures the
// data's photo URLs name. Each is a small solid-colour PNG made here; nothing is drawn on it.
package com.lormerex.homeprise.stubapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * /api/images/NAME.png: NAME ending in "-RRGGBB" (e.g. "sofa-grey-8e8e8e") gets that colour,
 * any other NAME one of a few fixed colours picked from the name, so pictures can be told apart.
 */
final class Images {

    private static final int SIZE = 64;
    private static final int[] PALETTE = {0x3b7dd8, 0xd8553b, 0x3bb273, 0xe1bc29, 0x7768ae, 0x8e8e8e};
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    private Images() {
    }

    static synchronized byte[] placeholder(String name) {
        byte[] png = CACHE.get(name);
        if (png == null) {
            png = solidPng(colourOf(name));
            CACHE.put(name, png);
        }
        return png;
    }

    static int colourOf(String name) {
        int dash = name.lastIndexOf('-');
        String tail = dash >= 0 ? name.substring(dash + 1) : name;
        if (tail.matches("[0-9a-fA-F]{6}")) return Integer.parseInt(tail, 16);
        return PALETTE[Math.abs(name.hashCode() % PALETTE.length)];
    }

    /** A SIZE x SIZE RGB PNG of one colour. */
    static byte[] solidPng(int rgb) {
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        int i = 0;
        for (int y = 0; y < SIZE; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < SIZE; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, SIZE);
            writeInt(ihdr, SIZE);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, truecolour, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
