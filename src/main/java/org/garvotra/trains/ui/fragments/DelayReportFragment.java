/*
 * Shows a form for reporting a late or cancelled train on the journey held in DataStore, and sends
 * the report to the service. onCreate seeds mCalReal from the optional time argument. onCreateView
 * then runs findViews, populate and updateTimeAndDelay, in that order. populate loads the journey,
 * fills the cause spinner and rebuilds mCalReal and mCalTheo from the journey's date and time
 * strings. The pickers and the cancel checkbox change mCalReal and the labels. The validation
 * button writes the chosen values into the journey and posts them. On success the back stack is
 * cleared and a confirmation is shown; on network failure a copy flagged to send is stored in
 * Realm.
 */
package org.garvotra.trains.ui.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.DelayType;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.ReportCreationResponse;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.ui.application.MainApplication;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DateUtils;
import org.garvotra.trains.utils.DialogUtils;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PzFont;
import org.garvotra.trains.utils.StringUtils;
import org.garvotra.trains.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DelayReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the real arrival time, in milliseconds since the epoch.
     */
    private static final String PARAM_TIME = "time";

    /**
     * onCreate applies the stored time only when it is above zero, so passing 0 leaves mCalReal at
     * the moment the fragment was built.
     */
    public static DelayReportFragment newInstance(long timeInMS) {
        DelayReportFragment fragment = new DelayReportFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_TIME,timeInMS);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shown while the report request runs and dismissed in both the success and the failure
     * callback; setCanceledOnTouchOutside(false) keeps a stray tap from closing it mid-request.
     */
    private ProgressDialog mDialog;
    private EditText mOtherCause;
    private TextView mDateBtn;
    private TextView mTimeBtn;
    private TextView mRetard;
    private Button mValidationBtn;
    private Spinner mCauseSpinner;
    private CheckBox mCancelCheckbox;
    private TextView mSeparator;
    /**
     * Set in populate from DataStore; onClick overwrites its real arrival, delay type, cause text
     * and cancel fields just before sending.
     */
    private Journey journey;

    private ArrayAdapter<DelayType> mAdapter;
    /**
     * Follows the spinner selection; when it is null the report falls back to OTHER_TYPE.
     */
    private DelayType mCurrentDelayType;
    /**
     * Delay type id that shows the free-text cause field, and the id sent when no type is
     * selected.
     */
    private final int OTHER_TYPE = 8;
    /**
     * onDateSet applies the picked date only while this is false.
     */
    private boolean hasShownDatePicker = false;

    /**
     * The service formats produce and parse the journey's date and time strings, while the DELAY_
     * patterns format the on-screen labels. DELAY_DATE_PATTERN can be used before its declaration
     * because static fields are set before any instance field.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat(Constants.DATE_SERVICE_FORMAT, Locale.getDefault());
    private SimpleDateFormat formatTime = new SimpleDateFormat(Constants.TIME_SERVICE_FORMAT, Locale.getDefault());
    private SimpleDateFormat formatDelayDate = new SimpleDateFormat(DELAY_DATE_PATTERN,Locale.getDefault());
    private SimpleDateFormat formatDelayTime = new SimpleDateFormat(DELAY_TIME_PATTERN,Locale.getDefault());
    /**
     * Real arrival; starts at the current time and is changed by the argument, populate and the
     * pickers.
     */
    private Calendar mCalReal = Calendar.getInstance();
    /**
     * Theoretical arrival; populate replaces it with the journey's scheduled date and time.
     */
    private Calendar mCalTheo = Calendar.getInstance();

    private static final String DELAY_DATE_PATTERN = "EEE dd MMMM";
    private static final String DELAY_TIME_PATTERN = "HH:mm";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_STEP_3);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
        Log.d(this.getClass().getName(), "Acme-DEBUG :: DRF : onCreate delayReport fragment");


        // The arguments may be absent when the fragment is built without newInstance.
        if(getArguments() != null){
            long time = getArguments().getLong(PARAM_TIME);
            if(time > 0 ){
                Date date = new Date(time);
                mCalReal.setTime(date);
                Log.d(this.getClass().getName(), "Acme-DEBUG :: DRF : Param time = "+ (time > 0));

            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delay_report, container, false);

        // findViews must run first because populateSpinner uses mCauseSpinner. updateTimeAndDelay
        // runs after populate so the labels show the parsed calendars.
        findViews(v);
        populate();
        updateTimeAndDelay(false);

        return v;
    }

    private void findViews(final View v) {
        mDateBtn = (TextView) v.findViewById(R.id.date_btn);
        mTimeBtn = (TextView) v.findViewById(R.id.time_btn);
        mSeparator = (TextView) v.findViewById(R.id.separator);
        mCancelCheckbox = (CheckBox) v.findViewById(R.id.cancel_checkbox);

        mCauseSpinner = (Spinner) v.findViewById(R.id.motif_spinner);
        mOtherCause = (EditText) v.findViewById(R.id.other_motif);

        mValidationBtn = (Button) v.findViewById(R.id.validation_btn);
        mRetard = (TextView) v.findViewById(R.id.delay_report_retard);

        // One listener serves all four views, and onClick tells them apart by reference.
        mValidationBtn.setOnClickListener(this);
        mDateBtn.setOnClickListener(this);
        mTimeBtn.setOnClickListener(this);
        mCancelCheckbox.setOnClickListener(this);


        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.title1), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mValidationBtn, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.text1), "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.title2), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mTimeBtn, "ClanOffc-Bold.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mRetard, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mOtherCause, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mCancelCheckbox, "ClanOffc-Book.ttf");

    }

    @Override
    public void onClick(View v) {

        if(v == mValidationBtn){

            // A report goes out only when the theoretical arrival is strictly earlier than the
            // real one, or the train is marked cancelled. For example, 08:10 theoretical and 08:10
            // real is rejected with the bad-time alert.
            if((mCalReal != null && mCalTheo.getTime().getTime() < mCalReal.getTime().getTime()) || mCancelCheckbox.isChecked()){

                mDialog.show();

                // MAj de la bonne date
                journey.setRealArrivalDate(formatDate.format(mCalReal.getTime()));
                journey.setRealArrivalTime(formatTime.format(mCalReal.getTime()));

                // A missing selection is sent as OTHER_TYPE.
                journey.setDelayTypeID(mCurrentDelayType == null ? OTHER_TYPE : mCurrentDelayType.getId());

                // The free-text cause is sent whatever the selected type, even when its field is
                // hidden.
                journey.setOtherDelayTypeName(mOtherCause.getText().toString());

                // The service takes the cancel flag as 1 or 0.
                journey.setCanceled(mCancelCheckbox.isChecked() ? 1 : 0);


                // The arguments are passed positionally, so their order must follow the service
                // method's parameters.
                NetworkManager.getInstance().getService()
                        .createDelayReport(journey.getOriginStationCode(), journey.getDestinationStationCode()
                                , journey.getTheoreticalArrivalDate(), journey.getRealArrivalDate()
                                , journey.getTheoreticalArrivalTime(), journey.getRealArrivalTime()
                                , journey.getClientID(), journey.getVehicleCode(), journey.getVehicleName()
                                , journey.getRouteCode(), journey.getLineCode()
                                , journey.getCanceled(), journey.getDelayTypeID()
                                , journey.getOtherDelayTypeName(), new Callback<ReportCreationResponse>() {
                            @Override
                            public void success(ReportCreationResponse reportCreationResponse, Response response) {


                                // Dismissed before the activity check so the dialog closes even
                                // when the reply comes after the user has left the screen.
                                mDialog.dismiss();
                                // The reply can come after the user has left the screen.
                                if (getActivity() == null) {
                                    return;
                                }

                                // Only a non-null response whose isOK holds counts as success. A
                                // null response shows the network error string, and anything else
                                // shows the joined server errors.
                                if (reportCreationResponse != null && reportCreationResponse.isOK()) {
                                    // A null name with POP_BACK_STACK_INCLUSIVE pops every
                                    // back-stack entry, so the confirmation screen is not stacked
                                    // on the report flow.
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    EventBus.getDefault().post(new OnChangeMainFragmentEvent
                                            (ConfirmationFragment.newInstance(), false, true));

                                    // MAJ icon

                                    ((MainApplication)getActivity().getApplication()).refreshNotificationState();

                                } else {
                                    DialogUtils.showAlertDialog(getActivity(), reportCreationResponse == null ? getString(R.string.error_network)
                                            : Utils.getErrorsString(reportCreationResponse.getErrors()));
                                }
                            }

                            // Called when the request itself fails, which is different from a
                            // non-OK reply that reaches success.
                            @Override
                            public void failure(RetrofitError error) {

                                // On a network failure a copy flagged to send is stored.
                                // FavoritesFragment filters out flagged journeys, so a pending
                                // report never appears as a favourite. The copy is kept even
                                // when the user has already left the screen.
                                if (getActivity() != null) {
                                    getActivity().getSupportFragmentManager().
                                            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }

                                // The Realm is opened from the dialog's context rather than
                                // getActivity(), which can be null by the time this callback runs.
                                mDialog.dismiss();
                                // Keep the report locally so it can be sent later
                                Realm realm = Realm.getInstance(mDialog.getContext());
                                // The flag is set on a new Journey built from the current one, so
                                // the journey object held by the fragment is not itself marked to
                                // send.
                                Journey journeyToSend = new Journey(journey);
                                journeyToSend.setToSend(true);
                                // copyToRealm needs an open write transaction; close releases this
                                // Realm instance once the commit is done.
                                realm.beginTransaction();
                                realm.copyToRealm(journeyToSend);
                                realm.commitTransaction();
                                realm.close();
                                // Posts the same confirmation as the success path, differing only
                                // in the event's last argument.
                                EventBus.getDefault().post(new OnChangeMainFragmentEvent(ConfirmationFragment.newInstance(), false, false));

                            }
                        });
                // Runs as soon as the request is queued, without waiting for either callback. The
                // action is the minutes between the theoretical and real arrival, or the cancelled
                // action; the label is the delay type's name plus the vehicle code.
                GoogleAnalyticsTracker.trackAction(getActivity(), GoogleAnalyticsTracker.CATEGORY_INCIDENT,
                        mCancelCheckbox.isChecked() ? GoogleAnalyticsTracker.ACTION_TRAIN_CANCELED : Integer.toString(DateUtils.getMinBetweenDate(mCalTheo, mCalReal))
                        , StringUtils.toAnalyticsString(DataStore.getInstance().getDelayById(journey.getDelayTypeID()).getName()).toLowerCase() + "_" + journey.getVehicleCode());

            } else {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.delay_report_bad_time));
            }
        } else if(v == mDateBtn){
            // The date and time pickers stay closed while the train is marked cancelled.
            if(!mCancelCheckbox.isChecked()){
                showDatePickerDialog();
            }
        } else if(v == mTimeBtn){
            if(!mCancelCheckbox.isChecked()){
                showTimePickerDialog();
            }
        } else if(v == mCancelCheckbox){
            // Checking the box replaces the date and delay labels with the removed-train text,
            // blanks the time and hides the separator. Unchecking rebuilds the same labels that
            // updateTimeAndDelay writes.
            if(mCancelCheckbox.isChecked()){
                mDateBtn.setText(getString(R.string.delay_report_removed_train));
                mRetard.setText(getString(R.string.delay_report_removed_train));
                mTimeBtn.setText("");
                mSeparator.setVisibility(View.GONE);
            } else {
                mDateBtn.setText(formatDelayDate.format(mCalReal.getTime()));
                mTimeBtn.setText(formatDelayTime.format(mCalReal.getTime()));
                mSeparator.setVisibility(View.VISIBLE);
                String delay;
                // An empty difference from DateUtils shows the no-delay text; otherwise the
                // difference is inserted into the delay string.
                if(TextUtils.isEmpty(DateUtils.getDifferenceBetweenDate(mCalTheo, mCalReal))){
                    delay = getString(R.string.delay_report_no_retard);
                } else {
                    delay = getString(R.string.delay_report_retard, DateUtils.getDifferenceBetweenDate(mCalTheo, mCalReal));
                }
                mRetard.setText(delay);
            }
        }
    }

    private void showDatePickerDialog(){

        // The picker opens on the date currently in mCalReal.
        int nowYear = mCalReal.get(Calendar.YEAR);
        int nowMonth = mCalReal.get(Calendar.MONTH);
        int nowDay = mCalReal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the chosen hour and minute are kept.
                if(!hasShownDatePicker){
                    mCalReal.set(Calendar.YEAR, year);
                    mCalReal.set(Calendar.MONTH, monthOfYear);
                    mCalReal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateTimeAndDelay(true);
                }
            }
        }, nowYear, nowMonth, nowDay);
        datePicker.show();
    };


    private void showTimePickerDialog(){

        // The picker opens on mCalReal's time; the last constructor argument selects 24-hour mode.
        int hour = mCalReal.get(Calendar.HOUR_OF_DAY);
        int min = mCalReal.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                // Only hour and minute change, so the date stays. For example, a real arrival of
                // 08:10 changed to 09:25 keeps its day and becomes 09:25.
                mCalReal.set(Calendar.HOUR_OF_DAY, hour);
                mCalReal.set(Calendar.MINUTE, min);
                updateTimeAndDelay(true);

            }
        }, hour, min, true);
        dialog.show();
    }

    /**
     * Rewrites the date, time and delay labels from mCalReal and mCalTheo. It is called once after
     * the views are built and again after each picker change.
     */
    private void updateTimeAndDelay(boolean forceDate){

        mDateBtn.setText(formatDelayDate.format(mCalReal.getTime()));

        mTimeBtn.setText(formatDelayTime.format(mCalReal.getTime()));

        String delay;
        if(TextUtils.isEmpty(DateUtils.getDifferenceBetweenDate(mCalTheo, mCalReal))){
            delay = getString(R.string.delay_report_no_retard);
        } else {
            delay = getString(R.string.delay_report_retard, DateUtils.getDifferenceBetweenDate(mCalTheo, mCalReal));
        }
        mRetard.setText(delay);
    }


    private void populate() {
        journey = DataStore.getInstance().getCurrentjourney();
        // With no current journey the form cannot be filled, so the back stack is cleared and the
        // home screen is requested.
        if(journey == null){
            getActivity().getSupportFragmentManager()
                    .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventBus.getDefault().post(new OnChangeMainFragmentEvent
                    (HomeFragment.newInstance(), false, true));
        } else {

            // Delay types come from DataStore when already loaded. Otherwise MainActivity loads
            // them and populateSpinner runs in its callback, while onError leaves the spinner
            // empty.
            if(DataStore.getInstance().getDelayTypes() != null){
                populateSpinner();
            } else {
                ((MainActivity) getActivity()).loadDelayTypes(new MainActivity.OnLoadDelayType() {
                    @Override
                    public void onEvent(List<DelayType> delayTypes) {
                        populateSpinner();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            // mCalReal (the argument time or now) is written into the journey as service strings
            // and parsed back below. The real arrival therefore starts at that time, with only
            // hour and minute taken from the time string.
            journey.setRealArrivalDate(formatDate.format(mCalReal.getTime()));
            journey.setRealArrivalTime(formatTime.format(mCalReal.getTime()));

            // Scratch calendars that receive the parsed time strings; their hour and minute are
            // merged into the date calendars below.
            Calendar cTime = Calendar.getInstance();
            Calendar cTimeTheo = Calendar.getInstance();

            // If one parse throws, the parses after it are skipped. The calendars they would have
            // set keep their earlier values, and cTime and cTimeTheo stay at the current time,
            // whose hour and minute are then applied.
            try {
                mCalReal.setTime(DateUtils.getDateFromString(journey.getRealArrivalDate(), Constants.DATE_SERVICE_FORMAT));
                mCalTheo.setTime(DateUtils.getDateFromString(journey.getTheoreticalArrivalDate(), Constants.DATE_SERVICE_FORMAT));
                cTime.setTime(DateUtils.getDateFromString(journey.getRealArrivalTime(), Constants.TIME_SERVICE_FORMAT));
                cTimeTheo.setTime(DateUtils.getDateFromString(journey.getTheoreticalArrivalTime(), Constants.TIME_SERVICE_FORMAT));
            } catch (ParseException e) {
                Log.e("Parse", e.getMessage());
            }
            // The date calendars were set from date-only strings, so hour and minute are copied in
            // from the parsed time strings.
            mCalReal.set(Calendar.HOUR_OF_DAY, cTime.get(Calendar.HOUR_OF_DAY));
            mCalReal.set(Calendar.MINUTE, cTime.get(Calendar.MINUTE));
            mCalTheo.set(Calendar.HOUR_OF_DAY, cTimeTheo.get(Calendar.HOUR_OF_DAY));
            mCalTheo.set(Calendar.MINUTE, cTimeTheo.get(Calendar.MINUTE));
        }
    }

    private void populateSpinner(){
        List<DelayType> types = DataStore.getInstance().getDelayTypes();
        Log.d(this.getClass().getName(), "Types sizes : " + types.size());
        // ArrayAdapter labels each DelayType with its toString().
        mAdapter = new ArrayAdapter<DelayType>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, types);

        mCauseSpinner.setAdapter(mAdapter);

        mCauseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection updates mCurrentDelayType. The free-text cause field is visible
                // only when the selected type's id equals OTHER_TYPE.
                mCurrentDelayType = mAdapter.getItem(position);
                if (mAdapter.getItem(position).getId() == OTHER_TYPE) {
                    mOtherCause.setVisibility(View.VISIBLE);
                } else {
                    mOtherCause.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the selection makes the submit path fall back to OTHER_TYPE.
                mCurrentDelayType = null;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.getClass().getName(), "Acme-DEBUG :: Switch to " + this.getClass().getSimpleName());

    }

}
