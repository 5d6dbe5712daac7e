package galverel.decodersdk.exceptions;

/**
 * The grid is not a readable symbol (bad size, version or format information).
 */
public class FormatException extends Exception {
    public FormatException(Throwable cause) {
        super(cause);
    }
}
