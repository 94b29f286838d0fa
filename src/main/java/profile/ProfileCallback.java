package profile;

/**
 * Told what the profile installer did: a diagnostic, or a result code with its exception.
 */
public interface ProfileCallback {
    void onDiagnostic();

    /**
     * exception may be null, as it is for a success result.
     */
    void onResult(int code, Object exception);
}
