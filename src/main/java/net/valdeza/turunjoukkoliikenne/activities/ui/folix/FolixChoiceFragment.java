/*
 * First screen of the wizard: it loads a background image and offers two tappable layouts. The
 * start layout reports step 1 and the stop layout reports step 2 through the listener that
 * setListener stored. Taps do nothing until a listener is set.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class FolixChoiceFragment extends Fragment {
    /**
     * Distinct from the step values 1 and 2 that the two click listeners report.
     */
    public static final int DEFAULT_CHOICE = 0;
    FolixChoiceListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folix_choice,
                container, false);
        ImageView i = view.findViewById(R.id.folixBackgroundImage);
        // The image is loaded by name through PurchaseHelper, with the extra argument 3 passed as
        // is.
        PurchaseHelper.loadLocalImage(getContext(), i, "background_main", 3);

        LinearLayout startLayout = view.findViewById(R.id.from_start_layout);
        LinearLayout stopLayout = view.findViewById(R.id.from_stop_layout);
        // Both click listeners cast listener to StepSourceListener, so the object given to
        // setListener must implement that type as well.
        startLayout.setOnClickListener(new FolixStartChoiceClickListener(this));
        stopLayout.setOnClickListener(new FolixStopChoiceClickListener(this));
        return view;
    }

    /**
     * Taps made before this call are ignored, because the click listeners check for null.
     */
    public void setListener(FolixChoiceListener l) {
        this.listener = l;
    }
}
