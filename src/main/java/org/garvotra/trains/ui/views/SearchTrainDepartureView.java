/*
 * Provides a journey-search form where the user types origin and destination stations, picks a
 * date and time, and presses next. Typing in either field is debounced through a shared Handler,
 * and after 500 ms without edits a station search runs whose results become that field's dropdown.
 * Picking a suggestion stores the station's name and code. The date and time pickers both write
 * into one shared Calendar, which getDate returns. Callers read the chosen codes and date and
 * toggle the progress and empty-text states.
 */
package org.garvotra.trains.ui.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.garvotra.trains.R;
import org.garvotra.trains.model.TrainStation;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.SearchStationResponse;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.PzFont;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchTrainDepartureView extends LinearLayout {

    private AutoCompleteTextView mFormOrigin;
    private AutoCompleteTextView mFormDestination;
    private TextView mFormDate;
    private TextView mFormTime;
    private Button mFormButtonNext;
    private ImageButton mBtnLocationDestination;
    private ImageButton mBtnLocationOrigin;
    private ProgressBar mProgress;
    private TextView mEmptyText;
    /**
     * Single calendar shared by both pickers and getDate. It starts at the moment of creation, and
     * its seconds and milliseconds keep that first value because the pickers only set the date,
     * hour and minute.
     */
    private final Calendar c = Calendar.getInstance();
    private Handler handler = new Handler();
    /**
     * Station codes stay "" until a suggestion is clicked or a setter is called; editing the text
     * afterwards does not reset them.
     */
    private String mCodeOrigin = "";
    private String mCodeDestination = "";
    /**
     * Name of the last suggestion chosen in each field. The search runnables use it to skip a
     * request when the text still equals it.
     */
    private String mCurrentOriginText = "";
    private String mCurrentDestinationText = "";
    /**
     * Debounce delay in milliseconds between the last keystroke and the station search.
     */
    private final int TIME_BETWEEN_SERVICE_CALLS = 500;

    public SearchTrainDepartureView(Context context) {
        super(context);
        init();
    }

    public SearchTrainDepartureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTrainDepartureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_search_journey, this);
        findViews();
    }

    private void findViews() {
        mFormOrigin = findViewById(R.id.form_origin);
        mFormDestination = findViewById(R.id.form_destination);
        mFormDate = findViewById(R.id.form_date);
        mFormTime = findViewById(R.id.form_time);
        mFormButtonNext = findViewById(R.id.form_button_next);
        mProgress = findViewById(R.id.form_progress);
        mEmptyText = findViewById(R.id.empty_text);
        mBtnLocationOrigin = findViewById(R.id.btn_location_origin);
        mBtnLocationDestination = findViewById(R.id.btn_location_destination);

        mFormDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        mFormTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        PzFont.setCustomFontFromAsset(getContext(), mFormOrigin, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mFormDestination, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mFormDate, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mFormTime, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mFormButtonNext, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getContext(), findViewById(R.id.title1), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getContext(), findViewById(R.id.title2), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mEmptyText, "ClanOffc-Book.ttf");

        addAutocompletion(true);
        addAutocompletion(false);
    }

    /**
     * Attaches a TextWatcher to the origin field when isOrigin is true, and to the destination
     * field otherwise. Each watcher acts only in afterTextChanged.
     */
    private void addAutocompletion(final boolean isOrigin) {
        if(isOrigin) {
            mFormOrigin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clears every pending message on the shared handler, not just this field's. A
                    // search queued by the other field and any pending showDropDown post are
                    // dropped too, so only the last edit within 500 ms across both fields leads to
                    // a request.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(isOrigin ? searchOrigin : searchDestination, TIME_BETWEEN_SERVICE_CALLS);
                }
            });
        }
        else {
            mFormDestination.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(isOrigin ? searchOrigin : searchDestination, TIME_BETWEEN_SERVICE_CALLS);
                }
            });
        }
    }

    /**
     * Runs on the handler after the delay and searches unless the field still shows the name saved
     * from the last origin suggestion click.
     */
    private Runnable searchOrigin = new Runnable() {
        @Override
        public void run() {
            if(!mCurrentOriginText.equals(mFormOrigin.getText().toString())) {
                searchStation(mFormOrigin, true);
            }
        }
    };

    /**
     * Same check as searchOrigin, made against the saved destination name.
     */
    private Runnable searchDestination = new Runnable() {
        @Override
        public void run() {
            if(!mCurrentDestinationText.equals(mFormDestination.getText().toString())) {
                searchStation(mFormDestination, false);
            }
        }
    };

    /**
     * Requests stations matching the field text once it has more than two characters, so "Ma"
     * sends nothing and "Mad" sends a request. A destination search passes the origin code as an
     * extra argument when one is set and null otherwise; origin searches always pass null.
     */
    private void searchStation(final AutoCompleteTextView editText, final boolean isOrigin) {
        if(editText.getText().toString().length() > 2) {
            NetworkManager.getInstance().getService().searchStation(

                    editText.getText().toString(),
                    !isOrigin && !TextUtils.isEmpty(mCodeOrigin) ? mCodeOrigin : null,
                    new Callback<SearchStationResponse>() {
                        @Override
                        public void success(SearchStationResponse searchStationResponse, Response response) {

                            // Only replies whose isOk is true change the field. Other replies and
                            // failures leave the previous adapter and listener in place.
                            if(searchStationResponse.isOk()) {
                                // Each successful reply replaces this field's adapter and item
                                // listener, and the click handler reads from this field's list,
                                // whatever the other field has searched since.
                                final ArrayAdapter<TrainStation> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, searchStationResponse.getTrainStations());
                                editText.setAdapter(adapter);
                                editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Checks the index against the adapter that was current
                                        // when this listener was set, before reading the clicked
                                        // station's name and code.
                                        if(position < adapter.getCount()) {
                                            if(isOrigin) {
                                                mCurrentOriginText = adapter.getItem(position).getName();
                                                mCodeOrigin = adapter.getItem(position).getCode();
                                            }
                                            else{
                                                mCurrentDestinationText = adapter.getItem(position).getName();
                                                mCodeDestination = adapter.getItem(position).getCode();
                                            }
                                        }
                                    }
                                });

                                // The dropdown is opened through the handler rather than directly,
                                // so it is queued behind the current work. A later keystroke in
                                // either field clears it before it runs.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.showDropDown();
                                    }
                                });
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    }
            );
        }
    }

    public void setOnClickNextListener(OnClickListener onClick){
        mFormButtonNext.setOnClickListener(onClick);
    }

    /**
     * Opens a date picker preset to the calendar's date. On confirmation the day is written back
     * while the hour and minute already in c stay, and the field shows the result in
     * DATE_SHORT_FORMAT.
     */
    private void showDatePickerDialog() {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_SHORT_FORMAT);
                mFormDate.setText(sdf.format(c.getTime()));
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Opens a 24-hour time picker preset to the calendar's time. The set call keeps c's year,
     * month and day so that a date chosen earlier is kept, and the field shows the result in
     * TIME_SHORT_FORMAT.
     */
    private void showTimePickerDialog() {
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, min);
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIME_SHORT_FORMAT);
                mFormTime.setText(sdf.format(c.getTime()));
            }
        }, hour, min, true);
        dialog.show();
    }

    /**
     * Swaps the next button for the progress bar while true and swaps back when false. The empty
     * text is controlled separately.
     */
    public void showProgress(boolean showProgress){
        if(showProgress){
            mProgress.setVisibility(VISIBLE);
            mFormButtonNext.setVisibility(GONE);
        }
        else {
            mProgress.setVisibility(GONE);
            mFormButtonNext.setVisibility(VISIBLE);
        }
    }

    public void setOnClickLocationOriginListener(OnClickListener listener){
        mBtnLocationOrigin.setOnClickListener(listener);
    }

    public void setOnClickLocationDestinationListener(OnClickListener listener){
        mBtnLocationDestination.setOnClickListener(listener);
    }

    /**
     * Returns the stored code, which is "" until a suggestion is chosen or setmCodeOrigin is
     * called.
     */
    public String getOriginCodeStation(){
        return mCodeOrigin;
    }

    public String getDestinationCodeStation(){
        return mCodeDestination;
    }

    /**
     * Returns a Date from the shared calendar that combines the picked date and time. With no
     * picks it is the view's creation time.
     */
    public Date getDate(){
        return c.getTime();
    }

    public void showHideEmptyText(boolean show){
        mEmptyText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Overrides only the stored code; the field text and mCurrentOriginText are left unchanged.
     */
    public void setmCodeOrigin(String mCodeOrigin) {
        this.mCodeOrigin = mCodeOrigin;
    }

    public void setmCodeDestination(String mCodeDestination) {
        this.mCodeDestination = mCodeDestination;
    }

    public AutoCompleteTextView getmFormOrigin() {
        return mFormOrigin;
    }

    /**
     * Replaces only the field reference, so the TextWatcher added in findViews stays on the
     * previously found view. The search runnable reads whichever view this field holds when it
     * runs.
     */
    public void setmFormOrigin(AutoCompleteTextView mFormOrigin) {
        this.mFormOrigin = mFormOrigin;
    }

    public AutoCompleteTextView getmFormDestination() {
        return mFormDestination;
    }

    public void setmFormDestination(AutoCompleteTextView mFormDestination) {
        this.mFormDestination = mFormDestination;
    }

}
