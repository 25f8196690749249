package app.face;

/**
 * Mutable upload settings. Age fields stay null unless set.
 */
public final class UploadParams {
    public int flags;
    public Integer age = null;
    public Integer ageAtIssue = null;
    public String tag;
    public String sessionId;
}
