package app.face.errors;

import app.capture.status.FaceQualityIssue;

/**
 * The face service refused a liveness capture for a quality issue.
 */
public class ConfigException extends Exception {
    private final FaceQualityIssue issue;

    public ConfigException(FaceQualityIssue issue) {
        // The issue's name becomes the message, so a null issue throws here.
        super(issue.name());
        this.issue = issue;
    }

    public FaceQualityIssue getIssue() {
        return issue;
    }
}
