/*
 * Binds a list of Journey records to item_journey rows and lets rows be removed or inserted. The
 * constructor copies the given list, so remove and insert change only the adapter's copy and then
 * call notifyDataSetChanged to redraw. getView reuses recycled rows through a ViewHolder tag,
 * formats departure and arrival times for display, and wires each row's declare control. A tap on
 * that control posts an OnDeclareFavoriteEvent carrying the row's journey on the default EventBus.
 */
package org.garvotra.trains.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnDeclareFavoriteEvent;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DateUtils;
import org.garvotra.trains.utils.PzFont;

public class JourneyAdapter extends BaseAdapter {

	private List<Journey> journeys;

	private LayoutInflater li;

	public JourneyAdapter(Context context, List<Journey> journeys) {
		// Copying means a null argument throws NullPointerException; after construction the field
		// is never null.
		this.journeys = new ArrayList<Journey>(journeys);
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(getClass().getName(),
				"Studio-DEBUG :: Init adapter " + getClass().getSimpleName());
	}

	@Override
	public int getCount() {
		return (journeys == null ? 0 : journeys.size());
	}

	@Override
	public Object getItem(int i) {
		return (journeys != null && journeys.size() >= i ? journeys.get(i)
				: null);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * The position must be within 0 to size minus one; notifying makes the list rebind its rows.
	 */
	public void remove(int position)
	{
		journeys.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * The position may range from 0 to size; later entries shift up by one.
	 */
	public void insert(int position, Journey item)
	{
		journeys.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = li.inflate(R.layout.item_journey, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.departure = (TextView) convertView
					.findViewById(R.id.departure);
			viewHolder.arrival = (TextView) convertView
					.findViewById(R.id.arrival);
			viewHolder.timeDeparture = (TextView) convertView
					.findViewById(R.id.time_departure);
			viewHolder.timeArrival = (TextView) convertView
					.findViewById(R.id.time_arrival);
			viewHolder.idTrain = (TextView) convertView.findViewById(R.id.id_train);
			viewHolder.declare = (TextView) convertView.findViewById(R.id.btn_declare);

			// Fonts are set once when the row is created and stay with the recycled view.
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.departure,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.arrival,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.timeArrival,
					"ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.timeDeparture,
					"ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.declare,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.idTrain,
					"ClanOffc-Bold.ttf");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Final so the click listener below can capture this row's journey.
		final Journey item = journeys.get(position);
		if (item != null) {
			if (item.getOriginStationName() != null) {
				viewHolder.departure.setText(item.getOriginStationName());
			} else {
				// Null clears the text so a recycled row does not keep the previous journey's
				// value.
				viewHolder.departure.setText(null);
			}

			if (item.getDestinationStationName() != null) {
				viewHolder.arrival.setText(item.getDestinationStationName());
			} else {
				viewHolder.arrival.setText(null);
			}

			if (item.getTheoreticalDepartureTime() != null) {
				// Both times go from TIME_SERVICE_FORMAT to TIME_SHORT_FORMAT.
				viewHolder.timeDeparture.setText(DateUtils.dateFormatConvert(
						item.getTheoreticalDepartureTime(), Constants.TIME_SERVICE_FORMAT,
						Constants.TIME_SHORT_FORMAT));

			} else {
				viewHolder.timeDeparture.setText(null);
			}
			
			if (item.getTheoreticalArrivalTime() != null) {
				viewHolder.timeArrival.setText(DateUtils.dateFormatConvert(
						item.getTheoreticalArrivalTime(), Constants.TIME_SERVICE_FORMAT,
						Constants.TIME_SHORT_FORMAT));

			} else {
				viewHolder.timeArrival.setText(null);
			}
			// The static helper is called twice, once for the check and once for the text.
			if (Journey.getToStringTrain(item) != null) {
				viewHolder.idTrain.setText(Journey.getToStringTrain(item));
			} else {
				viewHolder.idTrain.setText(null);
			}
			// A new listener is set on every bind, so a recycled row posts the journey it now
			// shows and not an earlier one.
			viewHolder.declare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Handlers subscribed to the default EventBus receive the event with the
					// tapped journey.
					EventBus.getDefault().post(new OnDeclareFavoriteEvent(item));
				}
			});


		}

		return convertView;
	}

	/**
	 * Caches the row's views, including the declare control, to avoid repeated lookups.
	 */
	static class ViewHolder {
		private TextView timeDeparture;
		private TextView arrival;
		private TextView departure;
		private TextView idTrain;
		private TextView timeArrival;
		private TextView declare;
	}

}
