/*
 * Maps one stop from XML through Simple XML, with its id attribute, code, name, name type,
 * coordinates as doubles and type, all required. toString supplies its text form.
 */
package org.garvotra.trains.model;

import org.garvotra.trains.utils.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "stop", strict = false)
public class TrainStation {

    @Attribute(name = "id")
    private String id;

    @Element(name = "StopAreaExternalCode")
    private String code;

    @Element(name = "stop-name")
    private String name;

    @Element(name = "stop-name-type")
    private String stopNameType;

    @Element(name = "stop-lat")
    private double latitude;

    @Element(name = "stop-lon")
    private double longitude;

    @Element(name = "type")
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * Passes stopNameType through StringUtils.capitalizeFirstLetter, then upper-cases only the
     * exact lowercase markers "(ter)" and "(rer)". replace is case-sensitive, so "(Ter)" stays as
     * it is.
     */
    @Override
    public String toString() {
        return StringUtils.capitalizeFirstLetter(stopNameType).replace("(ter)","(TER)").replace("(rer)","(RER)");
    }

    public String getStopNameType() {
        return stopNameType;
    }
}
