package com.calvevik.zoopfeedback.model;

/**
 * @brief Represents the payment status values for an invoice.
 *
 * User provides this as choice before taking the review. Allowed payment status values:
 *  - NOT_APPLICABLE : New/Nil/NA. Default and initial value.
 *  - PAID : When the payment has been made online.
 *  - CASH : When the payment has been made offline as cash.
 *  - PENDING : When the payment has been deferred until later.
 */
public enum PaymentStatus {

    /**
     * description() is display text and is kept apart from the constant name. Parcelling uses the
     * name, so NOT_APPLICABLE is stored as NOT_APPLICABLE but shown as "New".
     */
    NOT_APPLICABLE {
        @Override
        public String description() { return "New"; }
    },

    PENDING {
        @Override
        public String description() {
            return "Pending";
        }
    },

    PAID {
        @Override
        public String description() {
            return "Paid";
        }
    },

    CASH {
        @Override
        public String description() {
            return "Cash";
        }
    };

    public abstract String description();
}
