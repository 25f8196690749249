package app.face.params;

import android.util.Size;

import app.capture.status.CropAspectRatio;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How the detected face is cropped: aspect ratio, pad colour, size and whether the original
 * rectangle comes back too.
 */
@Getter
@AllArgsConstructor
public class CropParams {
    private final CropAspectRatio type;
    /**
     * padColor and returnOriginalRect are boxed and may be null; unboxing a null throws.
     */
    private final Integer padColor;
    private final Size size;
    private final Boolean returnOriginalRect;
}
