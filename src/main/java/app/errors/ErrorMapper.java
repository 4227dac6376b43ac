package app.errors;

import app.consent.ExportError;

/** Turns any failure into a coded ExportError and gives each code a short title. */
public final class ErrorMapper {
    private ErrorMapper() {}

    /** A coded error passes through unchanged; anything else becomes code 9 with its message. */
    public static ExportError fromException(Exception e) {
        if (e instanceof ExportError) {
            return (ExportError) e;
        }
        // Some exceptions carry no message; the toast still needs readable text.
        String message = e.getMessage();
        return new ExportError(9, e, message == null ? "The project could not be read." : message);
    }

    /** Titles for the codes the project checks throw: 1 to 6, and 9 for everything else. */
    public static String describeCode(int code) {
        return switch (code) {
            case 1 -> "Invalid project";
            case 2 -> "Not a ZIP file";
            case 3 -> "project.json missing";
            case 4 -> "Invalid project.json";
            case 5 -> "Too large or unsafe";
            case 6 -> "Unsafe paths";
            default -> "Error";
        };
    }
}
