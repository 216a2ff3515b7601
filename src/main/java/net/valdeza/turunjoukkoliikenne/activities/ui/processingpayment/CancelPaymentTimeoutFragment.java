/*
 * Shows a waiting screen with a title and a cancel button while a payment goes on in another app.
 * The title comes from the constructor, or otherwise from the "title" argument. onCreateView puts
 * it in the text view and wires the button to CancelPaymentClickListener, which reads the
 * package-private callback set through setTimeoutCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.payiq.otksamara.R;

/**
 * Shown while waiting for an external payment app, with a cancel button.
 */
public class CancelPaymentTimeoutFragment extends androidx.fragment.app.Fragment {
    private String title = "";
    /**
     * Package-private so the click listener can read it; null until the owner sets it.
     */
    PaymentTimeoutCallback timeoutCallback;

    /**
     * This is the constructor the framework uses when it recreates the fragment, so the title must
     * then come from the arguments and the callback starts as null.
     */
    public CancelPaymentTimeoutFragment() {
        super();
        timeoutCallback = null;
    }

    public CancelPaymentTimeoutFragment(String title) {
        super();
        timeoutCallback = null;
        this.title = title;
    }

    public void setTimeoutCallback(PaymentTimeoutCallback timeoutCallback) {
        this.timeoutCallback = timeoutCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            long timeout = getArguments().getLong("timeout");
            // A title given to the constructor wins; the argument is read only while the title is
            // still empty.
            if (title.isEmpty()) {
                title = getArguments().getString("title","");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_payment_timeout,
                container, false);
        TextView titleView = (TextView)view.findViewById(R.id.timeouttitle);
        // An empty title leaves the text that the layout defines.
        if (!title.isEmpty()) titleView.setText(title);
        Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelPaymentClickListener(this));
        return view;
    }
}
