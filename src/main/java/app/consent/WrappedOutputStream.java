/*
 * Lets code that writes to a generic OutputStream feed either a zip stream or a file stream. Each
 * call switches on mode and casts target to match. Close at most flushes, so the target stays open
 * after the wrapper is closed.
 */
package app.consent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Forwards writes to a {@link ZipOutputStream} (mode 0, close only flushes)
 * or to a {@link FileOutputStream} (other modes, close does nothing).
 */
public final class WrappedOutputStream extends OutputStream {
    /**
     * 0 requires a ZipOutputStream target and any other value a FileOutputStream; the wrong type
     * fails with ClassCastException on first use.
     */
    public final int mode;
    public final OutputStream target;

    public WrappedOutputStream(OutputStream target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void close() throws IOException {
        switch (this.mode) {
            case 0: {
                // Closing this wrapper, for example from try-with-resources, neither finishes the
                // zip nor closes the file.
                this.flush();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void flush() throws IOException {
        switch (this.mode) {
            case 0: {
                ((ZipOutputStream) this.target).flush();
                return;
            }
            default: {
                ((FileOutputStream) this.target).flush();
                return;
            }
        }
    }

    @Override
    public final void write(int value) throws IOException {
        switch (this.mode) {
            case 0: {
                ((ZipOutputStream) this.target).write(value);
                return;
            }
            default: {
                ((FileOutputStream) this.target).write(value);
                return;
            }
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        switch (this.mode) {
            case 1: {
                ((FileOutputStream) this.target).write(bytes);
                return;
            }
            default: {
                // OutputStream.write(byte[]) calls the three-argument write with offset 0 and the
                // full length. Mode 0 therefore still reaches the zip stream in one call, and
                // modes other than 0 and 1 reach the file stream the same way.
                super.write(bytes);
                return;
            }
        }
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        switch (this.mode) {
            case 0: {
                ((ZipOutputStream) this.target).write(bytes, offset, length);
                return;
            }
            default: {
                ((FileOutputStream) this.target).write(bytes, offset, length);
                return;
            }
        }
    }
}
