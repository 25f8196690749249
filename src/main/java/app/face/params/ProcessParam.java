package app.face.params;

import app.capture.status.FaceAttribute;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import params.ImageParams;
import photo.quality.ImageAttribute;

/**
 * What a detect request asks for beyond the faces: only the central face, attributes, quality
 * checks and the output image.
 */
@Getter
@AllArgsConstructor
public class ProcessParam {
    /**
     * Every field may be null. Lombok's constructor takes the fields in the order written here.
     */
    private final Boolean onlyCentralFace;
    private final List<FaceAttribute> attributes;
    private final List<ImageAttribute> quality;
    private final ImageParams outputImageParams;
}
