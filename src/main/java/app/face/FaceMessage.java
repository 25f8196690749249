/*
 * Lists nine message constants; FaceFrameInfo carries one of them in its message field.
 */
package app.face;

public enum FaceMessage {
    eFL_Message_Empty, eFL_Message_FitFaceIntoOval, eFL_Message_LookStraight, eFL_Message_MoveCloser, eFL_Message_MoveAway, eFL_Message_HoldStill, eFL_Message_ShowOnlyOneFace, eFL_Message_FollowTheArrow, eFL_Message_lowBrightness
}
