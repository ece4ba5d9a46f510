/*
 * Maps one delay-motif XML element to an object through Simple XML annotations, with strict =
 * false so that unknown child elements are ignored while parsing.
 */
package org.garvotra.trains.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A delay cause, one entry of the delay-motifs list. toString is the text the cause spinner shows.
 */
@Root(name = "delay-motif", strict = false)
public class DelayType {

    /**
     * Read from the id attribute of the element, not from a child element.
     */
    @Attribute(name = "id")
    private int id;

    /**
     * required = false, so an element without a code child parses and leaves this null.
     */
    @Element(name = "code", required = false)
    private String code;

    /**
     * Read from the libelle child, which must be present for parsing to succeed.
     */
    @Element(name = "libelle")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Null when the name was never set, for example on an instance built in code rather than
        // parsed.
        return name;
    }
}
