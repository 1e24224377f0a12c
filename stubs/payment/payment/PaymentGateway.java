/*
 * Stands in for the billing/payment service through which a contractor pays for a credits package.
 * That service is not rebuilt: no charge is ever made. Every payment answers "unpaid", unless a
 * test itself has called setPaidForTest(true).
 */
package payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PaymentGateway {

    /** The answer of a payment made through the real service. */
    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean paidForTest = false;

    /** Only a test sets this; nothing in the app, its start or its settings does. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks for a payment of amount (dollars); the answer comes on the main thread. */
    public static void pay(Context context, String amount, final Callback callback) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
