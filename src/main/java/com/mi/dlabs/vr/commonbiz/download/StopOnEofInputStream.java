/*
 * Wraps a stream so that once the end of the stream is seen, every later bulk read returns -1
 * without calling the wrapped stream again.
 */
package com.mi.dlabs.vr.commonbiz.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StopOnEofInputStream extends FilterInputStream {
    private boolean eof;

    public StopOnEofInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        if (!this.eof) {
            int read = super.read(buffer, offset, count);
            if (read != -1) {
                return read;
            }
        }
        // The flag latches here for good; read(byte[]) also arrives here, because
        // FilterInputStream forwards it to this method.
        this.eof = true;
        return -1;
    }
}
