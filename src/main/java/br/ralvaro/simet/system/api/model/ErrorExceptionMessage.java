package br.ralvaro.simet.system.api.model;

/**
 * The reason a test or lookup failed: an exception name and a description.
 * Commands return it (null means no error) and the UI shows it.
 */
public class ErrorExceptionMessage {

    private String exceptionName;
    private String exceptionDescription;

    /**
     * Both fields stay null until setError or setException fills them.
     */
    public ErrorExceptionMessage() {
    }

    public void setError(String exceptionName, String exceptionDescription) {
        this.exceptionName = exceptionName;
        this.exceptionDescription = exceptionDescription;
    }

    /**
     * Takes the name and description from the exception.
     */
    public void setException(Exception exception) {
        // The name is always set, but getMessage() may return null, so the description can be
        // null.
        setError(exception.getClass().getSimpleName(), exception.getMessage());
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionDescription() {
        return exceptionDescription;
    }

    public void setExceptionDescription(String exceptionDescription) {
        this.exceptionDescription = exceptionDescription;
    }
}
