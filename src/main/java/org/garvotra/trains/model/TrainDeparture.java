/*
 * Maps one departure entry from XML, via Simple XML, into read-only fields. These cover the
 * train's line, route and number, both stops with names and codes, the departure and arrival
 * times, and the arrival date. getToStringTrain turns the line code and train number into a
 * display label.
 */
package org.garvotra.trains.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Every mapped element and the attribute are required, so a departure missing any of them fails to
 * parse; extra elements are ignored because strict is false.
 */
@Root(name = "departure", strict = false)
public class TrainDeparture {

    @Element(name = "line")
    private String lineCode;

    @Element(name = "route")
    private String routeCode;

    /**
     * This value is read from an attribute of the departure element rather than from a child
     * element.
     */
    @Attribute(name = "vehicleJourneyExternalCode")
    private String vehicleJourneyCode;

    @Element(name = "ntrain")
    private String trainName;

    @Element(name = "StopAreaNameDeparture")
    private String departureName;

    @Element(name = "StopAreaNameArrival")
    private String arrivalName;

    @Element(name = "StopAreaExternalCodeDeparture")
    private String departureCode;

    @Element(name = "StopAreaExternalCodeArrival")
    private String arrivalCode;

    @Element(name = "departureTime")
    private String departureTime;

    @Element(name = "arrivalTime")
    private String arrivalTime;

    @Element(name = "arrivalDate")
    private String arrivalDate;

    public String getVehicleJourneyCode() {
        return vehicleJourneyCode;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getDepartureName() {
        return departureName;
    }

    public String getDepartureCode() {
        return departureCode;
    }

    public String getArrivalName() {
        return arrivalName;
    }

    public String getArrivalCode() {
        return arrivalCode;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    /**
     * Applies the same TER/RER rule as the other models, using trainName; line "TER" with train
     * "17" gives "TER - 17".
     */
    public String getToStringTrain() {
        if(lineCode != null && trainName != null && lineCode.toLowerCase().contains("ter")) {
            return "TER - " + trainName;
        }
        if(lineCode != null && trainName != null && lineCode.toLowerCase().contains("rer")) {
            return "RER - " + trainName;
        }
        return trainName;
    }
}
