/*
 * Resolves a cell to coordinates by posting a binary request to an HTTP endpoint and parsing a
 * binary reply. CellIDRequestEntity builds the request body, which is written into memory before
 * the OkHttp call. The reply is then read with DataInputStream in a fixed field order.
 */
package br.ralvaro.simet.client.android.geo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GoogleUtils {
    public static double[] getGoogleCellID(final int lac, final int cellId) {
        // Only the low 16 bits of the cell ID are sent, so 0x12345 becomes 0x2345.
        final int cid = cellId & 0xffff;
        final double[] result = new double[3];

        try {
            final OkHttpClient client = new OkHttpClient();
            final ByteArrayOutputStream entityStream = new ByteArrayOutputStream();
            final CellIDRequestEntity requestEntity = new CellIDRequestEntity(cid, lac);
            requestEntity.writeTo(entityStream);

            final Request req = new Request.Builder()
                    .url("http://www.google.com/glm/mmap")
                    .post(RequestBody.create(MediaType.get("application/binary"), entityStream.toByteArray()))
                    .build();

            final Response resp = client.newCall(req).execute();
            final DataInputStream dis = new DataInputStream(resp.body().byteStream());
            // A leading short and byte are skipped, and the following int must be zero for any
            // coordinates to be read.
            dis.readShort();
            dis.readByte();

            if (dis.readInt() == 0) {
                // Latitude and longitude arrive as integers scaled by one million, so 23550000
                // becomes 23.55. The third int is stored unscaled.
                result[0] = dis.readInt() / 1000000D;
                result[1] = dis.readInt() / 1000000D;
                result[2] = dis.readInt();
            }
        } catch (Exception e) {
            // Lookup failed; return whatever was read so far
        }

        // When the status is nonzero or any exception occurs, the slots not yet filled stay at
        // 0.0.
        return result;
    }
}
