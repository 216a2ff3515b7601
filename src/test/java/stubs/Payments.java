package stubs;

import java.util.Map;

/**
 * The payment service's side of the backend stand-in, for tests only: nothing outside src/test can pay a payment.
 */
@SuppressWarnings("unchecked")
public final class Payments {

    private Payments() {
    }

    /** Marks a payment paid, as the payment service would report it. */
    public static boolean markPaid(Backend backend, String paymentId) {
        synchronized (backend) {
            Map<String, Object> p = backend.payments.get(paymentId);
            if (p == null || Boolean.TRUE.equals(p.get("paid"))) return false;
            p.put("paid", true);
            if (p.get("transaction") != null) {
                backend.settle((Map<String, Object>) p.get("transaction"));
            } else {
                Map<String, Object> account = (Map<String, Object>) p.get("account");
                account.remove("unfinished");
                account.put("sign", true);
                if ("0".equals(Backend.str(account, "number"))) account.put("number", "400000******" + (1000 + backend.counter++ % 9000));
            }
            return true;
        }
    }
}
