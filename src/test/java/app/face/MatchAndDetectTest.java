/*
 * Checks face matching and face detection through the session client against the face service.
 * Matching sends three frames, two of the same picture and one with a darker face, and expects one
 * group per image, three pairwise comparisons, and a near-perfect score for the identical pair.
 * ResponseParser is also fed a written answer to show that a pair naming an image the request
 * lacks is dropped. Detection asks for width and height checks on the 120 by 160 picture.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.capture.status.DetectedFace;
import app.capture.status.ImageQualityStatus;
import app.capture.status.SpoofAttackType;
import app.face.params.ProcessParam;
import detect.DetectionResult;
import face.detection.Comparison;
import face.detection.Session;
import frames.Frame;
import match.MatchRequest;
import photo.quality.ImageAttributes;
import photo.quality.ImageRequest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchAndDetectTest extends ServiceTestSupport {

    @Test
    public void matchesTheFacesOfTwoImages() throws Exception {
        Session[] session = new Session[1];
        // The three frames are given the tag match-1, which the answer carries back.
        MatchRequest request = new MatchRequest(Arrays.asList(
                new Frame(face(200), SpoofAttackType.LIVE, false),
                new Frame(face(200), SpoofAttackType.PRINTED, false),
                new Frame(face(90), SpoofAttackType.LIVE, false)), 0.8f, false, null, "match-1");

        SessionFactory.createSession(service.url(), null, null).match(request, result -> session[0] = result);
        await(() -> session[0] != null);

        assertNull(session[0].getInfo());
        assertEquals("match-1", session[0].getTag());
        // One group per image, and three images give 3 × 2 / 2 = 3 pairs.
        assertEquals(3, session[0].getGroups().size());
        assertEquals(1, session[0].getGroups().get(0).getFaces().size());
        assertEquals(3, session[0].getComparisons().size());
        // The test takes comparison 0 as the two face(200) pictures and comparison 1 as a pair
        // with the darker face(90).
        Comparison same = session[0].getComparisons().get(0);
        Comparison different = session[0].getComparisons().get(1);
        assertTrue(same.getMaxValue() > 0.99);
        assertTrue(different.getMaxValue() < same.getMaxValue());

        // a pair that names an image past the request's three is skipped
        Session parsed = ResponseParser.parseResponse(request, new ResponseHolder("{\"results\":["
                + "{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":3,\"secondFaceIndex\":0},"
                + "{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":1,\"secondFaceIndex\":0}]}", null, 200));
        // Only indexes 0 to 2 exist, so the pair with secondIndex 3 is skipped and one comparison
        // remains.
        assertEquals(1, parsed.getComparisons().size());
    }

    @Test
    public void detectsTheFaceWithTheRequestedQualityChecks() throws Exception {
        DetectionResult[] detected = new DetectionResult[1];
        // The picture is 120 wide and 160 high: 120 lies within 100 to 200, but 160 is below 200,
        // so the width check passes and the height check fails.
        ImageRequest request = ImageRequest.ofQualityFull(face(200)).setProcessParam(new ProcessParam(null, null,
                Arrays.asList(ImageAttributes.imageWidth(100, 200), ImageAttributes.imageHeight(200, 300)), null));

        SessionFactory.createSession(service.url(), null, null).detect(request, result -> detected[0] = result);
        await(() -> detected[0] != null);

        assertNull(detected[0].getError());
        // One failed check is enough for the result to be reported as not valid.
        assertFalse(detected[0].getResult().getValid());
        DetectedFace face = detected[0].getResult().getFaces().get(0);
        // The region starts at x = 30, where face() draws the oval's left edge.
        assertEquals(30, face.getRoi().left);
        assertEquals(ImageQualityStatus.IMAGE_QUALITY_RESULT_STATUS_TRUE, face.getQuality().get("ImageWidth"));
        assertEquals(ImageQualityStatus.IMAGE_QUALITY_RESULT_STATUS_FALSE, face.getQuality().get("ImageHeight"));
    }
}
