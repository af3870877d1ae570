/*
 * Serializes a cell ID and location area code into a fixed-layout binary request body, exposed
 * through the HttpEntity interface. All content comes from writeTo; the two fields are set once in
 * the constructor.
 */
package br.ralvaro.simet.client.android.geo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * Request body of the binary cell-tower lookup (GoogleUtils, MccMncUtil); only writeTo produces
 * content, and getContent returns null.
 */
public class CellIDRequestEntity implements HttpEntity {
    protected int myCellID;
    protected int myLAC;
    public CellIDRequestEntity(int cellID, int LAC) {
        myCellID = cellID;
        myLAC = LAC;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "application/binary");
    }

    @Override
    public long getContentLength() {
        // -1 tells the HTTP client the length is unknown, since the body only exists while writeTo
        // runs.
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
        // DataOutputStream writes numbers big-endian, and each writeUTF string as a two-byte
        // length followed by modified UTF-8. The fields before the cell ID are constants.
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
        // Cell ID and LAC go as four-byte signed ints, followed by four zero ints.
        dos.writeInt(myCellID);
        dos.writeInt(myLAC);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(0);
        // Flushes the wrapper without closing it, so the caller keeps ownership of the output
        // stream.
        dos.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because writeTo reads only the two fields, so the same bytes can be written
        // again on a retry.
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public void consumeContent() throws IOException {}
}
