package galverel.decodersdk.exceptions;

/**
 * The symbol's data has more errors than its error correction can repair.
 */
public class ChecksumException extends Exception {
    public ChecksumException(Throwable cause) {
        super(cause);
    }
}
