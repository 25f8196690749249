package app.face;

/**
 * Mutable upload settings. Paging fields stay null unless set.
 */
public final class UploadParams {
    public int operation;
    public Integer page = null;
    public Integer pageSize = null;
    public String body;
    public String id;
}
