package elrozo.message.processor;

/**
 * Receives failures that end the reader but should be reported rather than only logged.
 */
public interface MeasureSystemProtocolExceptionHandler {
    /**
     * Trata uma exceção não fatal.
     *
     * @param e Exceção não fatal.
     */
    void handleUnfatalException(Exception e);
}
