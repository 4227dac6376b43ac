package upload;

/** Stand-in for the transport's upload scheduler; compile-only. */
public interface UploadScheduler {}
