/*
 * Exception carrying a numeric error code; 0 is replaced by 9, so the stored code is never 0.
 */
package app.consent;

public final class ExportError extends Exception {
    public final int code;

    public ExportError(String message, int code) {
        super(message);
        this.code = code == 0 ? 9 : code;
    }

    public ExportError(int code, Exception cause, String message) {
        super(message, cause);
        this.code = code == 0 ? 9 : code;
    }
}
