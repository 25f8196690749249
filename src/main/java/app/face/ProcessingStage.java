/*
 * Stages set by CoreResponseParser from processingStage values 0 (Normal) and 1 (Near).
 */
package app.face;

public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near
}
