/*
 * Defines the journey record the app stores with Realm. It holds the stop codes and names,
 * theoretical and real dates and times, the vehicle, route and line codes, and a delay reason id
 * with free text. It also holds a cancel value and the isToSend flag. RealmJsonImpl fills such
 * objects from JSON through JourneyRealmProxy. The copy constructor builds a detached duplicate of
 * an existing journey, and the static getToStringTrain makes the same TER/RER label as Delay and
 * TrainDeparture.
 */
package org.garvotra.trains.model;

import io.realm.RealmObject;

/**
 * Extending RealmObject makes each non-static field a persisted column, so adding, renaming or
 * retyping a field changes the stored schema.
 */
public class Journey extends RealmObject {

    private String originStationCode;

    private String destinationStationCode;

    private String originStationName;

    private String destinationStationName;

    /**
     * Dates and times are kept as separate strings, and no format is checked here; any parsing is
     * left to callers.
     */
    private String theoreticalArrivalDate;

    private String realArrivalDate;

    private String theoreticalArrivalTime;

    private String theoreticalDepartureDate;

    private String theoreticalDepartureTime;

    private String realArrivalTime;

    private String clientID;

    private String vehicleCode;

    private String vehicleName;

    private String routeCode;

    private String lineCode;

    /**
     * This is a primitive int, so a journey with no delay reason set holds 0.
     */
    private int delayTypeID;

    private String otherDelayTypeName;

    /**
     * The value is stored as an int rather than a boolean, and this class puts no limit on it.
     */
    private int canceled;

    /**
     * This flag starts false in the no-arg constructor and is carried over by the copy
     * constructor; otherwise only setToSend changes it.
     */
    private boolean isToSend;

    /**
     * Realm needs this no-arg constructor to create instances; it only sets isToSend to false,
     * which a boolean field already holds by default.
     */
    public Journey() {
        this.isToSend = false;
    }

    /**
     * Copies each field one by one through the source's getters rather than its fields, since a
     * Realm-managed source serves its values through its accessors. The result is a new object not
     * attached to any Realm, so it can be changed without a write transaction. A new field must be
     * added here too, or copies will lose it. A null source throws NullPointerException.
     */
    public Journey(Journey journey) {
        this.originStationCode = journey.getOriginStationCode();
        this.destinationStationCode = journey.getDestinationStationCode();
        this.originStationName = journey.getOriginStationName();
        this.destinationStationName = journey.getDestinationStationName();
        this.theoreticalArrivalDate = journey.getTheoreticalArrivalDate();
        this.realArrivalDate = journey.getRealArrivalDate();
        this.theoreticalArrivalTime = journey.getTheoreticalArrivalTime();
        this.theoreticalDepartureDate = journey.getTheoreticalDepartureDate();
        this.theoreticalDepartureTime = journey.getTheoreticalDepartureTime();
        this.realArrivalTime = journey.getRealArrivalTime();
        this.clientID = journey.getClientID();
        this.vehicleCode = journey.getVehicleCode();
        this.vehicleName = journey.getVehicleName();
        this.routeCode = journey.getRouteCode();
        this.lineCode = journey.getLineCode();
        this.delayTypeID = journey.getDelayTypeID();
        this.otherDelayTypeName = journey.getOtherDelayTypeName();
        this.canceled = journey.getCanceled();
        this.isToSend = journey.isToSend();
    }

    public String getOriginStationName() {
        return originStationName;
    }

    public void setOriginStationName(String originStationName) {
        this.originStationName = originStationName;
    }

    public String getDestinationStationName() {
        return destinationStationName;
    }

    public void setDestinationStationName(String destinationStationName) {
        this.destinationStationName = destinationStationName;
    }

    public String getOriginStationCode() {
        return originStationCode;
    }

    public void setOriginStationCode(String originStationCode) {
        this.originStationCode = originStationCode;
    }

    public String getOtherDelayTypeName() {
        return otherDelayTypeName;
    }

    public void setOtherDelayTypeName(String otherDelayTypeName) {
        this.otherDelayTypeName = otherDelayTypeName;
    }

    public int getDelayTypeID() {
        return delayTypeID;
    }

    public void setDelayTypeID(int delayTypeID) {
        this.delayTypeID = delayTypeID;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getRealArrivalTime() {
        return realArrivalTime;
    }

    public void setRealArrivalTime(String realArrivalTime) {
        this.realArrivalTime = realArrivalTime;
    }

    public String getRealArrivalDate() {
        return realArrivalDate;
    }

    public void setRealArrivalDate(String realArrivalDate) {
        this.realArrivalDate = realArrivalDate;
    }

    public String getDestinationStationCode() {
        return destinationStationCode;
    }

    public void setDestinationStationCode(String destinationStationCode) {
        this.destinationStationCode = destinationStationCode;
    }

    public String getTheoreticalArrivalDate() {
        return theoreticalArrivalDate;
    }

    public void setTheoreticalArrivalDate(String theoreticalArrivalDate) {
        this.theoreticalArrivalDate = theoreticalArrivalDate;
    }

    public String getTheoreticalArrivalTime() {
        return theoreticalArrivalTime;
    }

    public void setTheoreticalArrivalTime(String theoreticalArrivalTime) {
        this.theoreticalArrivalTime = theoreticalArrivalTime;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getTheoreticalDepartureDate() {
        return theoreticalDepartureDate;
    }

    public void setTheoreticalDepartureDate(String theoreticalDepartureDate) {
        this.theoreticalDepartureDate = theoreticalDepartureDate;
    }

    public String getTheoreticalDepartureTime() {
        return theoreticalDepartureTime;
    }

    public void setTheoreticalDepartureTime(String theoreticalDepartureTime) {
        this.theoreticalDepartureTime = theoreticalDepartureTime;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public boolean isToSend() {
        return isToSend;
    }

    public void setToSend(boolean toSend) {
        isToSend = toSend;
    }

    /**
     * Static form of the label rule in Delay and TrainDeparture, checking "ter" before "rer", both
     * case-insensitively. With lineCode "XRER" and vehicleName "42" the result is "RER - 42". A
     * null line code or vehicle name returns the vehicle name as it is, possibly null. Reading
     * through getters keeps it working on Realm-managed journeys.
     */
    public static String getToStringTrain(Journey journey) {
        if (journey.getLineCode() != null && journey.getVehicleName() != null && journey.getLineCode().toLowerCase().contains("ter")) {
            return "TER - " + journey.getVehicleName();
        }
        if (journey.getLineCode() != null && journey.getVehicleName() != null && journey.getLineCode().toLowerCase().contains("rer")) {
            return "RER - " + journey.getVehicleName();
        }
        return journey.getVehicleName();
    }
}
