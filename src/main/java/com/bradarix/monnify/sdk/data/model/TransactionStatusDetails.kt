/*
 * Holds the status of a payment transaction and carries it between Android components as a
 * Parcelable. A nested builder sets fields one at a time and hands them to the primary
 * constructor. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A field added or reordered on one
 * side must be mirrored on the other.
 */
package com.bradarix.monnify.sdk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.bradarix.monnify.sdk.Status
import java.math.BigDecimal

/**
 * Status details of a payment transaction on the SDK
 * Instances may be built with the nested Builder
 * It may also be constructed directly
 */
data class TransactionStatusDetails(
        var isCompleted: Boolean = false,
        var status: Status = Status.PENDING,
        var message: String? = "",
        var amountPaid: BigDecimal = BigDecimal.ZERO,
        var amountPayable: BigDecimal = BigDecimal.ZERO,
        var paymentReference: String = "",
        var transactionReference: String = "",
        var currencyCode: String = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The int 1 becomes true and any
     * other value false. Status is rebuilt from its stored ordinal, so reordering Status constants
     * changes what an already written parcel decodes to. The three reference strings use !!, so a
     * null read throws.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            status = Status.values()[source.readValue(Int::class.java.classLoader) as Int],
            source.readString(),
            source.readSerializable() as BigDecimal,
            source.readSerializable() as BigDecimal,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    /**
     * Used to construct a TransactionStatusDetails instance using the Builder pattern
     */
    class Builder {
        // These defaults match the primary constructor's, so a field never set on the builder
        // comes out as a direct constructor call would leave it.
        private var isCompleted: Boolean = false
        private var status: Status = Status.PENDING
        private var message: String? = ""
        private var amountPaid = BigDecimal.ZERO
        private var amountPayable = BigDecimal.ZERO
        private var paymentReference: String = ""
        private var transactionReference: String = ""
        private var currencyCode: String = ""

        // Each call makes a new instance from the current builder fields, so one builder can
        // produce several instances.
        fun build() = TransactionStatusDetails(isCompleted, status, message, amountPaid, amountPayable,
                paymentReference, transactionReference, currencyCode)

        fun isCompleted(isCompleted: Boolean): Builder {
            this.isCompleted = isCompleted
            return this
        }

        fun status(status: Status): Builder {
            this.status = status
            return this
        }

        fun message(message: String?): Builder {
            this.message = message
            return this
        }

        // A null amount becomes zero, so the built instance never holds a null amount.
        fun amountPaid(amountPaid: BigDecimal?): Builder {
            this.amountPaid = amountPaid ?: BigDecimal.ZERO
            return this
        }

        fun amountpayable(amountPayable: BigDecimal?): Builder {
            this.amountPayable = amountPayable ?: BigDecimal.ZERO
            return this
        }

        fun paymentReference(paymentReference: String): Builder {
            this.paymentReference = paymentReference
            return this
        }

        fun transactionReference(transactionReference: String): Builder {
            this.transactionReference = transactionReference
            return this
        }

        fun currencyCode(currencyCode: String): Builder {
            this.currencyCode = currencyCode
            return this
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this.writeInt((if (isCompleted) 1 else 0))
        // writeValue stores a type tag before the number, so the reader must use readValue rather
        // than readInt to stay aligned.
        this.writeValue(status.ordinal)
        this.writeString(message)
        // BigDecimal goes through Java serialization, which keeps its scale: 1500.50 comes back as
        // 1500.50, not 1500.5.
        this.writeSerializable(amountPaid)
        this.writeSerializable(amountPayable)
        this.writeString(paymentReference)
        this.writeString(transactionReference)
        this.writeString(currencyCode)
        Unit
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionStatusDetails> = object : Parcelable.Creator<TransactionStatusDetails> {
            override fun createFromParcel(source: Parcel): TransactionStatusDetails = TransactionStatusDetails(source)
            override fun newArray(size: Int): Array<TransactionStatusDetails?> = arrayOfNulls(size)
        }
    }
}
