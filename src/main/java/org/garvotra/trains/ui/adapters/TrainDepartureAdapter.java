/*
 * Binds a list of TrainDeparture records to item_departure rows for display only, with no click
 * handling. getView inflates a row only when no recycled view is given, stores its TextViews in a
 * ViewHolder tag, and fills station names, the train label and both times. Times are converted
 * from TIME_SERVICE_FORMAT to TIME_SHORT_FORMAT through DateUtils, and a null value clears its
 * field so recycled rows do not show stale text.
 */
package org.garvotra.trains.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.garvotra.trains.R;
import org.garvotra.trains.model.TrainDeparture;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DateUtils;
import org.garvotra.trains.utils.PzFont;

public class TrainDepartureAdapter extends BaseAdapter {

	private List<TrainDeparture> departures;


	private LayoutInflater li;

	/**
	 * Reassigned on each getView call; it only holds the record being bound.
	 */
	private TrainDeparture item;

	public TrainDepartureAdapter(Context context,
			List<TrainDeparture> departures) {
		// The given list is kept by reference, so changes made to it appear after the adapter is
		// notified.
		this.departures = departures;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(getClass().getName(),
				"Studio-DEBUG :: Init adapter " + getClass().getSimpleName());
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called for it.
		return departures == null ? 0 : departures.size();
	}

	@Override
	public Object getItem(int i) {
		// An index at or past the end yields null.
		return (departures != null && departures.size() > i) ? departures
				.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// Ids equal positions, so they change when the list changes.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = li.inflate(R.layout.item_departure, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.departure = (TextView) convertView
					.findViewById(R.id.departure);
			viewHolder.arrival = (TextView) convertView
					.findViewById(R.id.arrival);
			viewHolder.timeDeparture = (TextView) convertView
					.findViewById(R.id.time_departure);
			viewHolder.timeArrival = (TextView) convertView
					.findViewById(R.id.time_arrival);
			viewHolder.idTrain = (TextView) convertView
					.findViewById(R.id.id_train);

			// Fonts are applied only when a row is first inflated; recycled rows keep them.
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.departure, "ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.arrival,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.timeArrival, "ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.timeDeparture, "ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.idTrain, "ClanOffc-Bold.ttf");
			convertView.setTag(viewHolder);
		} else {
			// A recycled row brings its ViewHolder back from the tag, skipping view lookups.
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Safe to index directly because getCount bounds the positions the list requests.
		item = departures.get(position);

		if (item != null) {
			if (item.getDepartureName() != null) {
				viewHolder.departure.setText(item.getDepartureName());
			} else {
				// Null clears the field so a reused row does not show the previous departure's
				// value.
				viewHolder.departure.setText(null);
			}

			if (item.getArrivalName() != null) {
				viewHolder.arrival.setText(item.getArrivalName());
			} else {
				viewHolder.arrival.setText(null);
			}

			if (item.getDepartureTime() != null) {
				// The service time string is reformatted to the short display format.
				viewHolder.timeDeparture.setText(DateUtils.dateFormatConvert(
						item.getDepartureTime(), Constants.TIME_SERVICE_FORMAT, Constants.TIME_SHORT_FORMAT));

			} else {
				viewHolder.timeDeparture.setText(null);
			}
			if (item.getArrivalTime() != null) {
				viewHolder.timeArrival.setText(DateUtils.dateFormatConvert(
						item.getArrivalTime(), Constants.TIME_SERVICE_FORMAT, Constants.TIME_SHORT_FORMAT));

			} else {
				viewHolder.timeArrival.setText(null);
			}

			if (item.getToStringTrain() != null) {
				viewHolder.idTrain.setText(item.getToStringTrain());
			} else {
				viewHolder.idTrain.setText(null);
			}

		}

		return convertView;
	}

	/**
	 * Holds the row's five views for reuse across binds.
	 */
	static class ViewHolder {
		private TextView timeDeparture;
		private TextView arrival;
		private TextView departure;
		private TextView idTrain;
		private TextView timeArrival;
	}
}
