/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle, not served): reads the channel map, a
 * JSON object, that Walle writes under id 0x71777777 into the APK Signing Block of the installed APK.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The value under key in the channel map, or null where the APK has none. */
    public static String get(Context context, String key) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer block = signingBlock(apk);
            while (block != null && block.remaining() >= 12) {
                int length = (int) block.getLong();
                int id = block.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[length - 4];
                    block.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString(key, null);
                }
                block.position(block.position() + length - 4);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The signing block's id-value pairs, found just before the central directory; null when absent. */
    private static ByteBuffer signingBlock(RandomAccessFile apk) throws Exception {
        long size = apk.length();
        int tailLength = (int) Math.min(size, 22 + 0xffff);
        ByteBuffer tail = read(apk, size - tailLength, tailLength);
        for (int i = tailLength - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                long centralDirectory = tail.getInt(i + 16) & 0xffffffffL;
                if (centralDirectory < 24) {
                    return null;
                }
                ByteBuffer footer = read(apk, centralDirectory - 24, 24);
                if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long blockSize = footer.getLong(0);
                return read(apk, centralDirectory - blockSize, (int) (blockSize - 24));
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
