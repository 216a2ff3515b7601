package app.lifecycle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

// Opens the Google Play services error resolution screen from the button LifecycleFragment shows.
final class StartIntentListener implements View.OnClickListener {
    private final Context context;
    private final Intent intent;

    StartIntentListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LifecycleFragment", "Failed to start resolution intent", e);
        }
    }
}
