package com.bradarix.monnify.sdk

/**
 * A payment's state. The order is part of the parcel format of TransactionStatusDetails.
 */
enum class Status {
    /**
     * Add new states after FAILED so the existing ordinals keep their meaning.
     */
    PENDING,
    PAID,
    FAILED
}
