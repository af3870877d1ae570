package br.ralvaro.simet.client.android.geo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class GoogleUtils {
    /**
     * Looks up a cell's position from its LAC and cell ID. Returns {latitude, longitude, third
     * value}, with all three zero if the request fails or the reply's status is non-zero.
     */
    public static double[] getGoogleCellID(final int lac, final int cellId) {
        // Only the low 16 bits of the cell ID are sent; for example 0x12345678 becomes 0x5678.
        final int cid = cellId & 0xffff;
        final double[] result = new double[3];

        try {
            final OkHttpClient client = new OkHttpClient();
            final ByteArrayOutputStream entityStream = new ByteArrayOutputStream();
            final MyCellIDRequestEntity requestEntity = new MyCellIDRequestEntity(cid, lac);
            // The request body is serialized into memory first so it can be posted as a single
            // byte array.
            requestEntity.writeTo(entityStream);

            final Request req = new Request.Builder()
                    .url("http://www.google.com/glm/mmap")
                    .post(RequestBody.create(MediaType.get("application/binary"), entityStream.toByteArray()))
                    .build();

            final Response resp = client.newCall(req).execute();
            final DataInputStream dis = new DataInputStream(resp.body().byteStream());
            // Skips the reply header, a short and a byte, so the next read is the status int.
            dis.readShort();
            dis.readByte();

            if (dis.readInt() == 0) {
                // Coordinates arrive as integers in millionths of a degree, so 12345678 becomes
                // 12.345678.
                result[0] = dis.readInt() / 1000000D;
                result[1] = dis.readInt() / 1000000D;
                result[2] = dis.readInt();
            }
        } catch (Exception e) {
            // Lookup failed; return whatever was read so far
        }

        return result;
    }

    /**
     * Request body for the binary lookup; only writeTo produces content, and getContent returns
     * null.
     */
    private static class MyCellIDRequestEntity implements HttpEntity {
        protected int myCellID;
        protected int myLAC;
        public MyCellIDRequestEntity(int cellID, int LAC) {
            myCellID = cellID;
            myLAC = LAC;
        }

        @Override
        public Header getContentType() {
            return new BasicHeader("Content-Type", "application/binary");
        }

        @Override
        public long getContentLength() {
            return -1;
        }

        @Override
        public Header getContentEncoding() {
            return null;
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            return null;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            // Field order and widths must match what the reply parser expects. writeUTF adds a
            // two-byte length before each string.
            DataOutputStream dos = new DataOutputStream(outstream);
            dos.writeShort(21);
            dos.writeLong(0);
            dos.writeUTF("fr");
            dos.writeUTF("Sony_Ericsson-K750");
            dos.writeUTF("1.3.1");
            dos.writeUTF("Web");
            dos.writeByte(27);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(3);
            dos.writeUTF("");
            // The two identifiers go after the fixed header fields. The cell ID is already masked
            // to 16 bits by the caller.
            dos.writeInt(myCellID);
            dos.writeInt(myLAC);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.flush();
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public boolean isChunked() {
            return false;
        }

        @Override
        public void consumeContent() throws IOException {}
    }
}
