/*
 * Part of the stand-in game server (see StandInServer): the pictures it links to (goods, banners,
 * covers), each a plain solid placeholder made on request from the colour in its name.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class Pictures implements Area {
    private static final String PATH = "files/picture/";
    private static final int SIZE = 64;

    /**
     * The link of a solid picture of that colour (0xRRGGBB).
     */
    public static String url(Call call, int rgb) {
        return call.baseUrl() + PATH + String.format("%06x", rgb & 0xFFFFFF) + ".png";
    }

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/" + PATH + "*", call -> {
            int rgb = Integer.parseInt(call.pathParam().replace(".png", ""), 16);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png(rgb)));
        });
    }

    private static byte[] png(int rgb) {
        byte[] rows = new byte[SIZE * (1 + SIZE * 3)];
        for (int y = 0, i = 0; y < SIZE; y++) {
            rows[i++] = 0;
            for (int x = 0; x < SIZE; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            data.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeAndData = ByteBuffer.allocate(4 + data.length).put(type.getBytes()).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeAndData, 0, typeAndData.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
