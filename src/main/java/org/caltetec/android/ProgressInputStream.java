/*
 * Wraps an input stream and keeps a running count of bytes read or skipped. After each call that
 * moves at least one byte, it fires a "totalNumBytesRead" property change carrying the old and new
 * totals to registered listeners. Mark and reset are refused.
 */
package org.caltetec.android;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends FilterInputStream {
    private final PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Volatile, so a thread polling getTotalNumBytesRead sees totals written by the reading
     * thread.
     */
    private volatile long mTotalNumBytesRead;

    public ProgressInputStream(InputStream in) {
        super(in);
    }

    public long getTotalNumBytesRead() {
        return mTotalNumBytesRead;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public int read() throws IOException {
        // A single-byte read adds 1 unless it hit end of stream (-1).
        int read = super.read();
        if (read != -1) {
            updateProgress(1);
        }
        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Calls in.read directly because FilterInputStream.read(byte[]) delegates to the
        // overridden three-argument read, which would count the same bytes twice.
        return (int) updateProgress(in.read(buffer));
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return (int) updateProgress(super.read(buffer, offset, length));
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes count as progress too.
        return updateProgress(super.skip(byteCount));
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Results of zero or -1 leave the total unchanged and fire nothing. For example, a total of
     * 100 plus a 50-byte read fires old 100 and new 150.
     */
    private long updateProgress(long numRead) {
        if (numRead > 0) {
            long oldLength = mTotalNumBytesRead;
            mTotalNumBytesRead += numRead;
            mPropertyChangeSupport.firePropertyChange("totalNumBytesRead", oldLength, mTotalNumBytesRead);
        }
        return numRead;
    }
}
