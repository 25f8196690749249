/*
 * Fills two int tables once, in a static initializer, and a 0 entry means no mapping.
 * facerErrorMap is indexed by FacerStatus ordinal and gives 1 to 5 for five statuses.
 * statusCodeMap is indexed by position and gives 1 to 7.
 */
package app.face;

import app.capture.status.FacerStatus;

// Lookup tables mapping enum ordinals to switch case numbers.
abstract class ErrorCodeTables {
    /**
     * Sized to the FacerStatus count, so every ordinal is a valid index, and statuses not assigned
     * below stay 0.
     */
    static final int[] facerErrorMap = new int[FacerStatus.values().length];
    static final int[] statusCodeMap;

    static {
        // Each assignment has its own try, so a constant that is missing at run time skips only
        // that entry.
        try {
            facerErrorMap[FacerStatus.FR_FACE_NOT_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            facerErrorMap[FacerStatus.FACER_NO_LICENSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            facerErrorMap[FacerStatus.FACER_IS_NOT_INITIALIZED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            facerErrorMap[FacerStatus.FACER_COMMAND_IS_NOT_SUPPORTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            facerErrorMap[FacerStatus.FACER_COMMAND_PARAMS_READ_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // The length comes from Codes.copyOrdinals(7), and the literal indices below must fit in
        // it. Indices 5 and 6 are crossed: index 6 gets 5, index 5 gets 6, and index 1 gets 7.
        statusCodeMap = new int[Codes.copyOrdinals(7).length];
        try {
            statusCodeMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[6] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCodeMap[1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
