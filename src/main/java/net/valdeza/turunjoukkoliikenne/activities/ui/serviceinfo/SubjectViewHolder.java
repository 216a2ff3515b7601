package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;

public class SubjectViewHolder extends RecyclerView.ViewHolder {

    /**
     * <p>Constructs a ViewHolder instance and sets up its views.
     * </p>
     *
     * @param adapter SubjectSearchAdapter parent adapter containing the selected subject keys.
     * @param searchView View of the item
     */

    public SubjectViewHolder(SubjectSearchAdapter adapter, View searchView) {
        super(searchView);
        this.adapter = adapter;
        this.keyText = (TextView) searchView.findViewById(R.id.key);
        this.checkBox = (CheckBox) searchView.findViewById(R.id.title);
        // If the key is already selected, mark as checked
        this.checkBox.setChecked(this.adapter.allowedKeys.contains(this.keyText.getText().toString()));
        this.checkBox.setOnClickListener(new SearchClickListener(this));
    }

    TextView keyText;
    /**
     * <p>UI checkbox that is checked if selection accepted. Otherwise unchecked.
     */
    CheckBox checkBox;
    /**
     * <p>The adapter instance that instantiated this holder.
     */
    final SubjectSearchAdapter adapter;
}
