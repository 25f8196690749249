package params;

import app.face.params.CropParams;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The output image of a detect request: its background colour and crop.
 */
@Getter
@AllArgsConstructor
public class ImageParams {
    /**
     * Boxed, so it can be null when no colour is given.
     */
    private final Integer backgroundColor;
    private final CropParams crop;
}
