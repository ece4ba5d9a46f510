/*
 * Binds a list of Delay records to the rows of an Android list, one item_delay row per record.
 * getView inflates a row only when no recycled view is passed in, caches its TextViews in a
 * ViewHolder kept as the view's tag, and then fills each field from the Delay at that position.
 * Date and time strings are converted from service formats to display formats through DateUtils.
 * The delay text comes from the real and theoretical arrival date and time, and the row shows the
 * canceled string when any of those four values is empty.
 */
package org.garvotra.trains.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.garvotra.trains.R;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Delay;
import org.garvotra.trains.model.DelayType;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DateUtils;
import org.garvotra.trains.utils.PzFont;

public class DelayAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, so edits made to it appear once the
	 * adapter is notified.
	 */
	private List<Delay> delay;


	private LayoutInflater li;

	/**
	 * Overwritten on every getView call; it only holds the record currently being bound.
	 */
	private Delay item;

	/**
	 * Both calendars are replaced in getView before use, so nothing from an earlier row carries
	 * into the delay calculation.
	 */
	private Calendar mCalReal = Calendar.getInstance();
	private Calendar mCalTheo = Calendar.getInstance();
	SimpleDateFormat format = new SimpleDateFormat(Constants.TIME_FORMAT);

	public DelayAdapter(Context context, List<Delay> delay) {
		this.delay = delay;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(getClass().getName(),
				"Studio-DEBUG :: Init adapter " + getClass().getSimpleName());
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never calls getView for it.
		return delay == null ? 0 : delay.size();
	}

	@Override
	public Object getItem(int i) {
		// An index at or past the end yields null instead of throwing.
		return (delay != null && delay.size() > i) ? delay.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids move when records are added or removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			// Passing the parent with attach set to false gives the row the parent's layout params
			// without adding it twice.
			convertView = li.inflate(R.layout.item_delay, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.departure = (TextView) convertView
					.findViewById(R.id.departure);
			viewHolder.arrival = (TextView) convertView
					.findViewById(R.id.arrival);
			viewHolder.timeArrival = (TextView) convertView
					.findViewById(R.id.time_departure);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.retard = (TextView) convertView.findViewById(R.id.retard);
			viewHolder.idTrain = (TextView) convertView
					.findViewById(R.id.id_train);

			// Fonts are applied once at creation; recycled rows keep them, so no font work is done
			// per bind.
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.departure, "ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.arrival,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.timeArrival, "ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.type,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.date,
					"ClanOffc-Book.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(), viewHolder.retard,
					"ClanOffc-Bold.ttf");
			PzFont.setCustomFontFromAsset(li.getContext(),
					viewHolder.idTrain, "ClanOffc-Bold.ttf");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		item = delay.get(position);

		if (item != null) {
			if (item.getOriginName() != null) {
				viewHolder.departure.setText(item.getOriginName());
			} else {
				// Clearing with null stops a recycled row from showing the previous record's
				// value; the same pattern follows for every field.
				viewHolder.departure.setText(null);
			}

			if (item.getDestinationName() != null) {
				viewHolder.arrival
						.setText(item.getDestinationName());
			} else {
				viewHolder.arrival.setText(null);
			}

			// Converted from DATE_SERVICE_FORMAT to DATE_FORMAT for display.
			if (item.getTheoreticalArrivalDate() != null) {
				viewHolder.date
						.setText(DateUtils.dateFormatConvert(
								item.getTheoreticalArrivalDate(),
								Constants.DATE_SERVICE_FORMAT, Constants.DATE_FORMAT));
			} else {
				viewHolder.date.setText(null);
			}

			if (item.getTheoreticalArrivalTime() != null) {
				// Display parsing uses TIME_SERVICE_FORMAT_2, while the delay calculation below
				// parses the same value with TIME_SERVICE_FORMAT.
				viewHolder.timeArrival.setText(DateUtils
						.dateFormatConvert(item.getTheoreticalArrivalTime(),
								Constants.TIME_SERVICE_FORMAT_2, Constants.TIME_SHORT_FORMAT));

			} else {
				viewHolder.timeArrival.setText(null);
			}
			if (item.getToStringTrain() != null) {
				viewHolder.idTrain.setText(item.getToStringTrain());
			} else {
				viewHolder.idTrain.setText(null);
			}

			// The type label comes from the DataStore lookup by type id. If no DelayType or name
			// is found, the type text is cleared.
			final DelayType dt = DataStore.getInstance().getDelayById(
					item.getTypeID());

			if ((dt != null) && (dt.getName() != null)) {
				viewHolder.type.setText(dt.getName());
			} else {
				viewHolder.type.setText(null);
			}

			// All four strings must be non-empty to compute a delay; otherwise the row is labelled
			// canceled.
			if (!TextUtils.isEmpty(item.getRealArrivalDate()) && !TextUtils.isEmpty(item.getTheoreticalArrivalDate()) && !TextUtils.isEmpty(item.getRealArrivalTime())
					&& !TextUtils.isEmpty(item.getTheoreticalArrivalTime())){
				mCalReal = Calendar.getInstance();
				mCalTheo = Calendar.getInstance();
				Calendar cTime = Calendar.getInstance();
				Calendar cTimeTheo = Calendar.getInstance();
				// A ParseException is logged and any calendar not yet set keeps the instant it was
				// created with.
				try {
					mCalReal.setTime(DateUtils.getDateFromString(
							item.getRealArrivalDate(), Constants.DATE_SERVICE_FORMAT));
					mCalTheo.setTime(DateUtils.getDateFromString(
							item.getTheoreticalArrivalDate(), Constants.DATE_SERVICE_FORMAT));
					cTime.setTime(DateUtils.getDateFromString(
							item.getRealArrivalTime(), Constants.TIME_SERVICE_FORMAT));
					cTimeTheo.setTime(DateUtils.getDateFromString(
							item.getTheoreticalArrivalTime(), Constants.TIME_SERVICE_FORMAT));
				} catch (ParseException p) {
					Log.e("Parse", p.getMessage());
				}

				// Each date calendar receives hour and minute from its time calendar, e.g. date D
				// with time 14:37 becomes D 14:37, so a delay crossing midnight is still measured
				// across the two dates.
				mCalReal.set(Calendar.HOUR_OF_DAY, cTime.get(Calendar.HOUR_OF_DAY));
				mCalReal.set(Calendar.MINUTE, cTime.get(Calendar.MINUTE));
				mCalTheo.set(Calendar.HOUR_OF_DAY, cTimeTheo.get(Calendar.HOUR_OF_DAY));
				mCalTheo.set(Calendar.MINUTE, cTimeTheo.get(Calendar.MINUTE));
				// For theoretical 10:05 and real 10:17 on one date, the calendars are twelve
				// minutes apart and DateUtils formats that gap as the label.
				viewHolder.retard.setText(DateUtils
						.getDifferenceBetweenDate(mCalTheo, mCalReal));

			}else {
				viewHolder.retard.setText(R.string.history_canceled);
			}

		}


		return convertView;
	}

	/**
	 * Holds the row's views so each bind skips repeated findViewById lookups.
	 */
	static class ViewHolder {
		private TextView type;
		private TextView arrival;
		private TextView date;
		private TextView retard;
		private TextView idTrain;
		private TextView timeArrival;
		private TextView departure;
	}
}
