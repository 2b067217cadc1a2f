package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stands in for the PayUmoney SDK, which no registry here serves. It takes the payment
 * parameters and never pays: the calling activity gets request code 1001 with RESULT_CANCELED,
 * as when the user leaves the payment page.
 */
public class PayUmoneySdkInitilizer {

    private static final int PAYMENT_REQUEST_CODE = 1001;

    private PayUmoneySdkInitilizer() { }

    /** The payment parameters; the stand-in reads none of them. */
    public static class PaymentParam {

        private PaymentParam() { }

        public void setMerchantHash(String merchantHash) { }

        public static class Builder {
            public Builder setAmount(double amount) { return this; }
            public Builder setTnxId(String tnxId) { return this; }
            public Builder setPhone(String phone) { return this; }
            public Builder setProductName(String productName) { return this; }
            public Builder setFirstName(String firstName) { return this; }
            public Builder setEmail(String email) { return this; }
            public Builder setsUrl(String sUrl) { return this; }
            public Builder setfUrl(String fUrl) { return this; }
            public Builder setUdf1(String udf1) { return this; }
            public Builder setUdf2(String udf2) { return this; }
            public Builder setUdf3(String udf3) { return this; }
            public Builder setUdf4(String udf4) { return this; }
            public Builder setUdf5(String udf5) { return this; }
            public Builder setIsDebug(boolean isDebug) { return this; }
            public Builder setKey(String key) { return this; }
            public Builder setMerchantId(String merchantId) { return this; }

            public PaymentParam build() {
                return new PaymentParam();
            }
        }
    }

    /** Answers unpaid: posts onActivityResult(1001, RESULT_CANCELED, null) to the activity. */
    public static void startPaymentActivityForResult(final Activity activity, PaymentParam paymentParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
