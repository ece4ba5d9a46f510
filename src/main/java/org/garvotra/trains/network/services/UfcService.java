/*
 * Declares the delay API's endpoints as a Retrofit interface, which NetworkManager implements
 * against one base URL. Each method is asynchronous: it returns nothing and passes the decoded XML
 * reply, or a failure, to its Callback. The GET methods send their arguments as query parameters,
 * while the FormUrlEncoded POST methods send them as form fields in the body.
 */
package org.garvotra.trains.network.services;

import org.garvotra.trains.network.responses.DelayTypeResponse;
import org.garvotra.trains.network.responses.ExistJourneyResponse;
import org.garvotra.trains.network.responses.ReportCreationResponse;
import org.garvotra.trains.network.responses.ReportListResponse;
import org.garvotra.trains.network.responses.SearchDepartureResponse;
import org.garvotra.trains.network.responses.SearchStationResponse;
import org.garvotra.trains.network.responses.UserResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UfcService {

    /**
     * These are the values for the action field of createOrLoginUser, since one endpoint both
     * checks existing credentials and creates accounts.
     */
    public static final String ACTION_LOGIN = "check";
    public static final String ACTION_CREATE = "create";

    /**
     * The action field picks login or creation, and the password travels in the form body rather
     * than the URL.
     */
    @FormUrlEncoded
    @POST("/account.php")
    void createOrLoginUser(
            @Field("action") String action,
            @Field("mail") String mail,
            @Field("password") String password,
            @Field("newsletter") Integer newsletter,
            Callback<UserResponse> callback
    );

    @GET("/getDelayMotifs.php")
    void getDelayTypes(
            Callback<DelayTypeResponse> callback
    );

    /**
     * Looks up stations near a point. It shares its path with the name search below, and the two
     * overloads differ only in which query parameters they send.
     */
    @GET("/searchStationBase.php")
    void searchStation(
            @Query("longitude") double longitude,
            @Query("latitude") double latitude,
            @Query("distance") int distance,
            Callback<SearchStationResponse> callback
    );

    @GET("/searchStationBase.php")
    void searchStation(
            @Query("name") String name,
            @Query("from_station") String from_station,
            Callback<SearchStationResponse> callback
    );

    /**
     * Asks whether a journey, keyed by its external code, runs on the given date; the answer is
     * read from ExistJourneyResponse.isOK.
     */
    @GET("/existJourney.php")
    void existJourney(
            @Query("vehicle_journey_external_code") String trainNumber,
            @Query("date") String date,
            Callback<ExistJourneyResponse> callback
    );

    @GET("/searchDeparture.php")
    void searchDeparture(
            @Query("fromstation") String fromStation,
            @Query("destinationstation") String destinationStation,
            @Query("time") String time,
            @Query("date") String date,
            Callback<SearchDepartureResponse> callback
    );

    /**
     * Sends every report field as a form parameter. Scheduled and real arrival go as separate date
     * and time strings, and motif_other_libelle carries free text next to the numeric motif_id.
     */
    @FormUrlEncoded
    @POST("/setDelay.php")
    void createDelayReport(
            @Field("from_stop_area_external_code") String fromStop,
                 @Field("destination_stop_area_external_code") String arrivalStop,
                 @Field("theoretical_arrival_date") String theoricDate,
                 @Field("real_arrival_date") String realDate,
                 @Field("theoretical_arrival_time") String theoricTime,
                 @Field("real_arrival_time") String realTime,
                 @Field("client_id") String clientId,
                 @Field("vehicle_journey_external_code") String vehicleId,
                 @Field("vehicle_journey_name") String vehicleName,
                 @Field("route_external_code") String routeCode,
                 @Field("line_external_code") String lineId,
                 @Field("deleted_train") int deletedTrain,
                 @Field("motif_id") int delayTypeId,
                 @Field("motif_other_libelle") String delayTypeLabel,
            Callback<ReportCreationResponse> callback
    );

    /**
     * Lists the reports filed under one client id.
     */
    @GET("/searchDelay.php")
    void getReportsForUser(
             @Query("client_id") String clientId,
            Callback<ReportListResponse> callback
    );
}
