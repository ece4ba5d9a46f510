/*
 * Maps one delay record from XML, read by the Simple XML framework, into read-only fields. These
 * hold the origin and destination stops, theoretical and real arrival dates and times, and the
 * vehicle, route and line codes. They also hold a reason given as an id plus optional free text.
 * There are no setters, so values come only from deserialization. getToStringTrain builds a
 * display label from the line code and vehicle name.
 */
package org.garvotra.trains.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip XML elements that no field maps, instead of failing on them.
 */
@Root(name = "delay", strict = false)
public class Delay {

    /**
     * Only the two stop codes are required, so parsing fails if either element is missing; every
     * other field may be absent and then stays null.
     */
    @Element(name = "from-stop-area-external-code")
    private String originCode;

    @Element(name = "destination-stop-area-external-code")
    private String destinationCode;

    @Element(name = "from-stop-name", required = false)
    private String originName;

    @Element(name = "destination-stop-name", required = false)
    private String destinationName;

    @Element(name = "theoretical-arrival-date", required = false)
    private String theoreticalArrivalDate;

    @Element(name = "real-arrival-date", required = false)
    private String realArrivalDate;

    @Element(name = "theoretical-arrival-time", required = false)
    private String theoreticalArrivalTime;

    @Element(name = "real-arrival-time", required = false)
    private String realArrivalTime;

    @Element(name = "date-record", required = false)
    private String recordDate;

    @Element(name = "client-id", required = false)
    private String clientID;

    @Element(name = "vehicle-journey-external-code", required = false)
    private String vehiculeCode;

    @Element(name = "vehicle-journey-name", required = false)
    private String vehiculeName;

    @Element(name = "route-external-code", required = false)
    private String routeCode;

    @Element(name = "line-external-code", required = false)
    private String lineCode;

    /**
     * This is a primitive int, so an absent motif-id leaves 0 rather than null.
     */
    @Element(name = "motif-id", required = false)
    private int typeID;

    @Element(name = "motif-other-libelle", required = false)
    private String otherTypeName;

    public String getOriginCode() {
        return originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getTheoreticalArrivalDate() {
        return theoreticalArrivalDate;
    }

    public String getRealArrivalDate() {
        return realArrivalDate;
    }

    public String getTheoreticalArrivalTime() {
        return theoreticalArrivalTime;
    }

    public String getRealArrivalTime() {
        return realArrivalTime;
    }

    public String getClientID() {
        return clientID;
    }

    public String getVehiculeCode() {
        return vehiculeCode;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public int getTypeID() {
        return typeID;
    }

    public String getOtherTypeName() {
        return otherTypeName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getOriginName() {
        return originName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getVehiculeName() {
        return vehiculeName;
    }



    /**
     * Checks the line code case-insensitively for "ter" first, then "rer". For example, lineCode
     * "LTER1" with vehiculeName "8612" gives "TER - 8612". If either value is null or neither
     * marker appears, the bare vehicle name is returned, possibly null.
     */
    public String getToStringTrain() {
        if(lineCode != null && vehiculeName != null && lineCode.toLowerCase().contains("ter")) {
            return "TER - " + vehiculeName;
        }
        if(lineCode != null && vehiculeName != null && lineCode.toLowerCase().contains("rer")) {
            return "RER - " + vehiculeName;
        }
        return vehiculeName;

    }
}
