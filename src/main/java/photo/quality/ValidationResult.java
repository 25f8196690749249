/*
 * Mutable holder for the outcome of a validation: detected faces, the attributes checked, an
 * overall valid flag and a crop result. Every field starts null and is filled only through its
 * setter, and the lists are stored as given.
 */
package photo.quality;

import app.capture.status.DetectedFace;

import java.util.List;

public class ValidationResult {
    private List<DetectedFace> faces;

    private List<ImageAttribute> attributes;

    private Boolean valid;

    private ImageCropResult cropResult;

    public List<DetectedFace> getFaces() {
        return this.faces;
    }

    public List<ImageAttribute> getAttributes() {
        return this.attributes;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public ImageCropResult getCropResult() {
        return this.cropResult;
    }

    public void setFaces(List<DetectedFace> faces) {
        this.faces = faces;
    }

    public void setAttributes(List<ImageAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setCropResult(ImageCropResult cropResult) {
        this.cropResult = cropResult;
    }
}
