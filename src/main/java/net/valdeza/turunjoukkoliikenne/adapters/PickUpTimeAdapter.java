/*
 * Lists pickup times, given as epoch-millisecond Long values, as rows that each show a formatted
 * time and a select button. Each bind stores the row position in the button's tag.
 * PickUpTimeClickListener reads that tag back and reports the chosen index to the listener. A null
 * times list gives zero rows.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.IndexSelectionListener;
import net.payiq.otksamara.R;

public class PickUpTimeAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List times;
	IndexSelectionListener listener;

	public PickUpTimeAdapter(Context context, List times, IndexSelectionListener itemListener) {
		super();
		this.times = times;
		this.inflater = LayoutInflater.from(context);
		this.listener = itemListener;
	}

	@Override
	public int getCount() {
		return times != null ? times.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unboxes and then autoboxes, so callers still get a Long.
		return ((Long) times.get(position)).longValue();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = (PickUpTimeLayout) inflater.inflate(R.layout.list_item_pickup_time, parent, false);
		} else {
			view = (PickUpTimeLayout) convertView;
		}
		Long time = Long.valueOf(((Long) times.get(position)).longValue());
		String dateText = FormatUtils.formatDateTimeShort(view.getContext(), time.longValue());
		// Times that fall today show only the clock time in the device's time format; other days
		// keep the short date-time form.
		if (DateUtils.isToday(time.longValue())) {
			// only the time for today
			dateText = DateFormat.getTimeFormat(view.getContext()).format(time);
		}
		Button item = (Button) view.findViewById(R.id.selectBtn);
		// The tag is rewritten on every bind so a recycled button reports its current position.
		item.setTag(Integer.valueOf(position));
		item.setOnClickListener(new PickUpTimeClickListener(this));

		((PickUpTimeLayout) view).setTimeText(dateText);
		return view;
	}
}
