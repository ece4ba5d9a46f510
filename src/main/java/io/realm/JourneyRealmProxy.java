/*
 * Maps the Journey model onto a Realm table named "class_Journey" with nineteen columns: fifteen
 * string, two integer and one boolean. The overridden getters and setters keep no Java fields.
 * They read and write the inherited row, finding each column's index through the two-level map
 * Realm.columnIndices (class name, then field name) after calling realm.checkIfValid(). Static
 * helpers do the rest. initTable creates the table and its columns on first use, and validateTable
 * checks an existing table's column count, names and types. getFieldNames lists the field names in
 * column order, two methods fill a Journey from a JSONObject or a streaming JsonReader, and copy
 * and update move the values of one Journey into a row-backed one. toString prints every column,
 * while hashCode and equals judge identity by realm path, table name and row index rather than by
 * field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garvotra.trains.model.Journey;

/**
 * Subclass of Journey that overrides each accessor so its values live in the backing row. Every
 * accessor dereferences the inherited realm and row, so both must be set before any getter or
 * setter is called.
 */
public class JourneyRealmProxy extends Journey {

    /**
     * Each getter follows the same three steps: check the realm, resolve the column index by class
     * name and field name, then read that cell of the row. The field-name key must be spelled
     * exactly as the column is named in initTable, or the lookup finds no index.
     */
    @Override
    public String getOriginStationCode() {
        // Runs before the column lookup in every accessor, so whatever condition it enforces is
        // checked before the row is touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("originStationCode"));
    }

    /**
     * Setters write straight into the row with no cached copy in the object, so a later getter on
     * any proxy over the same row sees the new value.
     */
    @Override
    public void setOriginStationCode(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("originStationCode"), value);
    }

    /**
     * Same pattern as the getter above, keyed by "destinationStationCode"; the column key is the
     * field name and not the accessor name.
     */
    @Override
    public String getDestinationStationCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("destinationStationCode"));
    }

    @Override
    public void setDestinationStationCode(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("destinationStationCode"), value);
    }

    @Override
    public String getOriginStationName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("originStationName"));
    }

    @Override
    public void setOriginStationName(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("originStationName"), value);
    }

    @Override
    public String getDestinationStationName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("destinationStationName"));
    }

    @Override
    public void setDestinationStationName(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("destinationStationName"), value);
    }

    /**
     * The date and time fields are plain STRING columns, so no format is checked or converted
     * here; whatever text is stored is returned unchanged.
     */
    @Override
    public String getTheoreticalArrivalDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("theoreticalArrivalDate"));
    }

    @Override
    public void setTheoreticalArrivalDate(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("theoreticalArrivalDate"), value);
    }

    @Override
    public String getRealArrivalDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("realArrivalDate"));
    }

    @Override
    public void setRealArrivalDate(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("realArrivalDate"), value);
    }

    @Override
    public String getTheoreticalArrivalTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("theoreticalArrivalTime"));
    }

    @Override
    public void setTheoreticalArrivalTime(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("theoreticalArrivalTime"), value);
    }

    @Override
    public String getTheoreticalDepartureDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("theoreticalDepartureDate"));
    }

    @Override
    public void setTheoreticalDepartureDate(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("theoreticalDepartureDate"), value);
    }

    @Override
    public String getTheoreticalDepartureTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("theoreticalDepartureTime"));
    }

    @Override
    public void setTheoreticalDepartureTime(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("theoreticalDepartureTime"), value);
    }

    @Override
    public String getRealArrivalTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("realArrivalTime"));
    }

    @Override
    public void setRealArrivalTime(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("realArrivalTime"), value);
    }

    /**
     * The clientID column is an ordinary string column and is not declared as a key by initTable,
     * so several rows may hold the same value.
     */
    @Override
    public String getClientID() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("clientID"));
    }

    @Override
    public void setClientID(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("clientID"), value);
    }

    @Override
    public String getVehicleCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("vehicleCode"));
    }

    @Override
    public void setVehicleCode(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("vehicleCode"), value);
    }

    @Override
    public String getVehicleName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("vehicleName"));
    }

    @Override
    public void setVehicleName(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("vehicleName"), value);
    }

    @Override
    public String getRouteCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("routeCode"));
    }

    @Override
    public void setRouteCode(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("routeCode"), value);
    }

    @Override
    public String getLineCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("lineCode"));
    }

    @Override
    public void setLineCode(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("lineCode"), value);
    }

    /**
     * The INTEGER column is read as a long and narrowed to int. A stored value outside the int
     * range wraps: for example 4294967297 (2^32 + 1) reads back as 1.
     */
    @Override
    public int getDelayTypeID() {
        realm.checkIfValid();
        return (int) row.getLong(Realm.columnIndices.get("Journey").get("delayTypeID"));
    }

    /**
     * Widening int to long is lossless, so any value set here reads back unchanged through the
     * getter.
     */
    @Override
    public void setDelayTypeID(int value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("Journey").get("delayTypeID"), (long) value);
    }

    @Override
    public String getOtherDelayTypeName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(Realm.columnIndices.get("Journey").get("otherDelayTypeName"));
    }

    @Override
    public void setOtherDelayTypeName(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("Journey").get("otherDelayTypeName"), value);
    }

    /**
     * Stored as an INTEGER column, not a BOOLEAN one, so any int value round-trips and not only 0
     * and 1.
     */
    @Override
    public int getCanceled() {
        realm.checkIfValid();
        return (int) row.getLong(Realm.columnIndices.get("Journey").get("canceled"));
    }

    @Override
    public void setCanceled(int value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("Journey").get("canceled"), (long) value);
    }

    /**
     * The column is named "isToSend" while the setter is setToSend. The column name is the one
     * used by initTable, validateTable, getFieldNames and both JSON readers.
     */
    @Override
    public boolean isToSend() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(Realm.columnIndices.get("Journey").get("isToSend"));
    }

    /**
     * Writes into the BOOLEAN column that validateTable requires to have type BOOLEAN.
     */
    @Override
    public void setToSend(boolean value) {
        realm.checkIfValid();
        row.setBoolean(Realm.columnIndices.get("Journey").get("isToSend"), value);
    }

    /**
     * Returns the table for this class, creating it and its nineteen columns only when it does not
     * yet exist. The order of addColumn calls fixes the column positions 0 to 18, and it follows
     * the same order as getFieldNames.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are added only on this first-creation branch. Calling initTable again on an
        // existing table leaves its schema as it is, and checking that schema is left to
        // validateTable.
        if(!transaction.hasTable("class_Journey")) {
            Table table = transaction.getTable("class_Journey");
            // String columns come first, then delayTypeID as INTEGER, otherDelayTypeName as
            // STRING, canceled as INTEGER and isToSend as BOOLEAN. The types here must agree with
            // the checks in validateTable and with the get/set methods each accessor uses.
            table.addColumn(ColumnType.STRING, "originStationCode");
            table.addColumn(ColumnType.STRING, "destinationStationCode");
            table.addColumn(ColumnType.STRING, "originStationName");
            table.addColumn(ColumnType.STRING, "destinationStationName");
            table.addColumn(ColumnType.STRING, "theoreticalArrivalDate");
            table.addColumn(ColumnType.STRING, "realArrivalDate");
            table.addColumn(ColumnType.STRING, "theoreticalArrivalTime");
            table.addColumn(ColumnType.STRING, "theoreticalDepartureDate");
            table.addColumn(ColumnType.STRING, "theoreticalDepartureTime");
            table.addColumn(ColumnType.STRING, "realArrivalTime");
            table.addColumn(ColumnType.STRING, "clientID");
            table.addColumn(ColumnType.STRING, "vehicleCode");
            table.addColumn(ColumnType.STRING, "vehicleName");
            table.addColumn(ColumnType.STRING, "routeCode");
            table.addColumn(ColumnType.STRING, "lineCode");
            table.addColumn(ColumnType.INTEGER, "delayTypeID");
            table.addColumn(ColumnType.STRING, "otherDelayTypeName");
            table.addColumn(ColumnType.INTEGER, "canceled");
            table.addColumn(ColumnType.BOOLEAN, "isToSend");
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without adding or changing any columns.
        return transaction.getTable("class_Journey");
    }

    /**
     * Checks an existing "class_Journey" table against the nineteen expected columns and does
     * nothing when the table is absent. The first problem found throws IllegalStateException, so
     * the message names only that one column.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(transaction.hasTable("class_Journey")) {
            Table table = transaction.getTable("class_Journey");
            // Nineteen is the number of addColumn calls in initTable. Adding or removing a field
            // means changing this count, the loop bound below and the per-column checks together.
            if(table.getColumnCount() != 19) {
                throw new IllegalStateException("Column count does not match");
            }
            // Collects a name-to-type map, so the checks below go by column name and pass even if
            // the columns sit in a different order than initTable created them.
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Reads positions 0 to 18; this stays in range because the column count was confirmed
            // as 19 just above.
            for(long i = 0; i < 19; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Each column gets two checks in turn: first that the name exists, then that its
            // stored type matches. A column of the right name but wrong type fails on the second
            // check.
            if(!columnTypes.containsKey("originStationCode")) {
                throw new IllegalStateException("Missing column 'originStationCode'");
            }
            // The message names the expected Java type; it is thrown when the stored type is
            // anything other than STRING.
            if(columnTypes.get("originStationCode") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'originStationCode'");
            }

            if(!columnTypes.containsKey("destinationStationCode")) {
                throw new IllegalStateException("Missing column 'destinationStationCode'");
            }
            if(columnTypes.get("destinationStationCode") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'destinationStationCode'");
            }

            if(!columnTypes.containsKey("originStationName")) {
                throw new IllegalStateException("Missing column 'originStationName'");
            }
            if(columnTypes.get("originStationName") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'originStationName'");
            }

            if(!columnTypes.containsKey("destinationStationName")) {
                throw new IllegalStateException("Missing column 'destinationStationName'");
            }
            if(columnTypes.get("destinationStationName") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'destinationStationName'");
            }

            if(!columnTypes.containsKey("theoreticalArrivalDate")) {
                throw new IllegalStateException("Missing column 'theoreticalArrivalDate'");
            }
            if(columnTypes.get("theoreticalArrivalDate") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'theoreticalArrivalDate'");
            }

            if(!columnTypes.containsKey("realArrivalDate")) {
                throw new IllegalStateException("Missing column 'realArrivalDate'");
            }
            if(columnTypes.get("realArrivalDate") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'realArrivalDate'");
            }

            if(!columnTypes.containsKey("theoreticalArrivalTime")) {
                throw new IllegalStateException("Missing column 'theoreticalArrivalTime'");
            }
            if(columnTypes.get("theoreticalArrivalTime") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'theoreticalArrivalTime'");
            }

            if(!columnTypes.containsKey("theoreticalDepartureDate")) {
                throw new IllegalStateException("Missing column 'theoreticalDepartureDate'");
            }
            if(columnTypes.get("theoreticalDepartureDate") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'theoreticalDepartureDate'");
            }

            if(!columnTypes.containsKey("theoreticalDepartureTime")) {
                throw new IllegalStateException("Missing column 'theoreticalDepartureTime'");
            }
            if(columnTypes.get("theoreticalDepartureTime") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'theoreticalDepartureTime'");
            }

            if(!columnTypes.containsKey("realArrivalTime")) {
                throw new IllegalStateException("Missing column 'realArrivalTime'");
            }
            if(columnTypes.get("realArrivalTime") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'realArrivalTime'");
            }

            if(!columnTypes.containsKey("clientID")) {
                throw new IllegalStateException("Missing column 'clientID'");
            }
            if(columnTypes.get("clientID") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'clientID'");
            }

            if(!columnTypes.containsKey("vehicleCode")) {
                throw new IllegalStateException("Missing column 'vehicleCode'");
            }
            if(columnTypes.get("vehicleCode") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'vehicleCode'");
            }

            if(!columnTypes.containsKey("vehicleName")) {
                throw new IllegalStateException("Missing column 'vehicleName'");
            }
            if(columnTypes.get("vehicleName") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'vehicleName'");
            }

            if(!columnTypes.containsKey("routeCode")) {
                throw new IllegalStateException("Missing column 'routeCode'");
            }
            if(columnTypes.get("routeCode") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'routeCode'");
            }

            if(!columnTypes.containsKey("lineCode")) {
                throw new IllegalStateException("Missing column 'lineCode'");
            }
            if(columnTypes.get("lineCode") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'lineCode'");
            }

            // Integer fields are checked against INTEGER; the message quotes the Java type 'int'
            // rather than the column type.
            if(!columnTypes.containsKey("delayTypeID")) {
                throw new IllegalStateException("Missing column 'delayTypeID'");
            }
            if(columnTypes.get("delayTypeID") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'int' for column 'delayTypeID'");
            }

            if(!columnTypes.containsKey("otherDelayTypeName")) {
                throw new IllegalStateException("Missing column 'otherDelayTypeName'");
            }
            if(columnTypes.get("otherDelayTypeName") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'otherDelayTypeName'");
            }

            if(!columnTypes.containsKey("canceled")) {
                throw new IllegalStateException("Missing column 'canceled'");
            }
            // canceled must be INTEGER even though it behaves like a flag, matching the long-based
            // access in its getter and setter.
            if(columnTypes.get("canceled") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'int' for column 'canceled'");
            }

            if(!columnTypes.containsKey("isToSend")) {
                throw new IllegalStateException("Missing column 'isToSend'");
            }
            // The only BOOLEAN column; a table holding isToSend as INTEGER would fail here.
            if(columnTypes.get("isToSend") != ColumnType.BOOLEAN) {
                throw new IllegalStateException("Invalid type 'boolean' for column 'isToSend'");
            }
        }
    }

    /**
     * Returns the nineteen field names in the same order as the columns in initTable.
     * Arrays.asList gives a fixed-size list, so callers that try to add or remove entries get
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return Arrays.asList("originStationCode", "destinationStationCode", "originStationName", "destinationStationName", "theoreticalArrivalDate", "realArrivalDate", "theoreticalArrivalTime", "theoreticalDepartureDate", "theoreticalDepartureTime", "realArrivalTime", "clientID", "vehicleCode", "vehicleName", "routeCode", "lineCode", "delayTypeID", "otherDelayTypeName", "canceled", "isToSend");
    }

    /**
     * Sets only the fields whose key is present with a non-null value, because org.json's isNull
     * is true both for a missing key and for an explicit JSON null; other fields keep their
     * current values. A value that cannot be read as the requested type throws JSONException, and
     * fields set earlier in the call stay written.
     */
    public static void populateUsingJsonObject(Journey obj, JSONObject json) throws JSONException {
        if (obj.realm == null) {
        }
        // Example: {"originStationCode":"A","delayTypeID":null} sets only the origin station code;
        // delayTypeID and every absent field are left unchanged.
        if (!json.isNull("originStationCode")) {
            obj.setOriginStationCode((String) json.getString("originStationCode"));
        }
        if (!json.isNull("destinationStationCode")) {
            obj.setDestinationStationCode((String) json.getString("destinationStationCode"));
        }
        if (!json.isNull("originStationName")) {
            obj.setOriginStationName((String) json.getString("originStationName"));
        }
        if (!json.isNull("destinationStationName")) {
            obj.setDestinationStationName((String) json.getString("destinationStationName"));
        }
        if (!json.isNull("theoreticalArrivalDate")) {
            obj.setTheoreticalArrivalDate((String) json.getString("theoreticalArrivalDate"));
        }
        if (!json.isNull("realArrivalDate")) {
            obj.setRealArrivalDate((String) json.getString("realArrivalDate"));
        }
        if (!json.isNull("theoreticalArrivalTime")) {
            obj.setTheoreticalArrivalTime((String) json.getString("theoreticalArrivalTime"));
        }
        if (!json.isNull("theoreticalDepartureDate")) {
            obj.setTheoreticalDepartureDate((String) json.getString("theoreticalDepartureDate"));
        }
        if (!json.isNull("theoreticalDepartureTime")) {
            obj.setTheoreticalDepartureTime((String) json.getString("theoreticalDepartureTime"));
        }
        if (!json.isNull("realArrivalTime")) {
            obj.setRealArrivalTime((String) json.getString("realArrivalTime"));
        }
        if (!json.isNull("clientID")) {
            obj.setClientID((String) json.getString("clientID"));
        }
        if (!json.isNull("vehicleCode")) {
            obj.setVehicleCode((String) json.getString("vehicleCode"));
        }
        if (!json.isNull("vehicleName")) {
            obj.setVehicleName((String) json.getString("vehicleName"));
        }
        if (!json.isNull("routeCode")) {
            obj.setRouteCode((String) json.getString("routeCode"));
        }
        if (!json.isNull("lineCode")) {
            obj.setLineCode((String) json.getString("lineCode"));
        }
        // Read with getInt and passed to the int setter, so the value ends up in the INTEGER
        // column through the same path as a direct setDelayTypeID call.
        if (!json.isNull("delayTypeID")) {
            obj.setDelayTypeID((int) json.getInt("delayTypeID"));
        }
        if (!json.isNull("otherDelayTypeName")) {
            obj.setOtherDelayTypeName((String) json.getString("otherDelayTypeName"));
        }
        if (!json.isNull("canceled")) {
            obj.setCanceled((int) json.getInt("canceled"));
        }
        // Read with getBoolean, so the JSON value must be readable as a boolean or JSONException
        // is thrown.
        if (!json.isNull("isToSend")) {
            obj.setToSend((boolean) json.getBoolean("isToSend"));
        }
    }

    /**
     * Expects the reader to sit at the start of a JSON object and consumes that whole object, up
     * to and including its closing brace. Known names with non-null values go to the matching
     * setter, and if a name appears twice the later value overwrites the earlier one.
     */
    @SuppressWarnings("cast")
    public static void populateUsingJsonStream(Journey obj, JsonReader reader) throws IOException {
        if (obj.realm == null) {
        }
        // Fails if the next token is not the start of an object, before any field has been set.
        reader.beginObject();
        while (reader.hasNext()) {
            // The name must be read before peek, so that peek then describes this name's value.
            String name = reader.nextName();
            // A known name whose value is JSON null fails this test and every later one in the
            // chain, and falls through to skipValue, which consumes the null so the field keeps
            // its old value.
            if (name.equals("originStationCode") && reader.peek() != JsonToken.NULL) {
                obj.setOriginStationCode((String) reader.nextString());
            } else if (name.equals("destinationStationCode") && reader.peek() != JsonToken.NULL) {
                obj.setDestinationStationCode((String) reader.nextString());
            } else if (name.equals("originStationName") && reader.peek() != JsonToken.NULL) {
                obj.setOriginStationName((String) reader.nextString());
            } else if (name.equals("destinationStationName") && reader.peek() != JsonToken.NULL) {
                obj.setDestinationStationName((String) reader.nextString());
            } else if (name.equals("theoreticalArrivalDate") && reader.peek() != JsonToken.NULL) {
                obj.setTheoreticalArrivalDate((String) reader.nextString());
            } else if (name.equals("realArrivalDate") && reader.peek() != JsonToken.NULL) {
                obj.setRealArrivalDate((String) reader.nextString());
            } else if (name.equals("theoreticalArrivalTime") && reader.peek() != JsonToken.NULL) {
                obj.setTheoreticalArrivalTime((String) reader.nextString());
            } else if (name.equals("theoreticalDepartureDate") && reader.peek() != JsonToken.NULL) {
                obj.setTheoreticalDepartureDate((String) reader.nextString());
            } else if (name.equals("theoreticalDepartureTime") && reader.peek() != JsonToken.NULL) {
                obj.setTheoreticalDepartureTime((String) reader.nextString());
            } else if (name.equals("realArrivalTime") && reader.peek() != JsonToken.NULL) {
                obj.setRealArrivalTime((String) reader.nextString());
            } else if (name.equals("clientID") && reader.peek() != JsonToken.NULL) {
                obj.setClientID((String) reader.nextString());
            } else if (name.equals("vehicleCode") && reader.peek() != JsonToken.NULL) {
                obj.setVehicleCode((String) reader.nextString());
            } else if (name.equals("vehicleName") && reader.peek() != JsonToken.NULL) {
                obj.setVehicleName((String) reader.nextString());
            } else if (name.equals("routeCode") && reader.peek() != JsonToken.NULL) {
                obj.setRouteCode((String) reader.nextString());
            } else if (name.equals("lineCode") && reader.peek() != JsonToken.NULL) {
                obj.setLineCode((String) reader.nextString());
            } else if (name.equals("delayTypeID") && reader.peek() != JsonToken.NULL) {
                // nextInt throws if the value cannot be read as an int, leaving fields set earlier
                // in the loop already written.
                obj.setDelayTypeID((int) reader.nextInt());
            } else if (name.equals("otherDelayTypeName") && reader.peek() != JsonToken.NULL) {
                obj.setOtherDelayTypeName((String) reader.nextString());
            } else if (name.equals("canceled") && reader.peek() != JsonToken.NULL) {
                obj.setCanceled((int) reader.nextInt());
            } else if (name.equals("isToSend") && reader.peek() != JsonToken.NULL) {
                // nextBoolean needs a literal true or false; anything else throws.
                obj.setToSend((boolean) reader.nextBoolean());
            } else {
                // Handles both unknown names and known names with a null value. skipValue consumes
                // the whole value, including nested arrays or objects, so the next loop pass
                // starts at the next name.
                reader.skipValue();
            }
        }
        // Matches beginObject and leaves the reader just after the object, so a caller reading an
        // array of journeys can move on to the next element.
        reader.endObject();
    }

    /**
     * Delegates to copy with every argument unchanged, so the result is a newly created object
     * whether update is true or false.
     */
    public static Journey copyOrUpdate(Realm realm, Journey object, boolean update, Map<RealmObject,RealmObject> cache) {
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row-backed Journey through realm.createObject and records the mapping from the
     * source to the new object in cache. It then copies all nineteen values through the setters. A
     * null string becomes an empty string and primitives are copied as they are: for example, a
     * source with vehicleName null and canceled 1 yields vehicleName "" and canceled 1.
     */
    public static Journey copy(Realm realm, Journey newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        Journey realmObject = realm.createObject(Journey.class);
        // The cache entry is made before any field is copied, so the caller can find the managed
        // counterpart of this source object once the method returns.
        cache.put(newObject, (RealmObject) realmObject);
        // Each source getter is called twice, once for the null test and once for the value; on a
        // row-backed source each call goes through its own realm check.
        realmObject.setOriginStationCode(newObject.getOriginStationCode() != null ? newObject.getOriginStationCode() : "");
        realmObject.setDestinationStationCode(newObject.getDestinationStationCode() != null ? newObject.getDestinationStationCode() : "");
        realmObject.setOriginStationName(newObject.getOriginStationName() != null ? newObject.getOriginStationName() : "");
        realmObject.setDestinationStationName(newObject.getDestinationStationName() != null ? newObject.getDestinationStationName() : "");
        realmObject.setTheoreticalArrivalDate(newObject.getTheoreticalArrivalDate() != null ? newObject.getTheoreticalArrivalDate() : "");
        realmObject.setRealArrivalDate(newObject.getRealArrivalDate() != null ? newObject.getRealArrivalDate() : "");
        realmObject.setTheoreticalArrivalTime(newObject.getTheoreticalArrivalTime() != null ? newObject.getTheoreticalArrivalTime() : "");
        realmObject.setTheoreticalDepartureDate(newObject.getTheoreticalDepartureDate() != null ? newObject.getTheoreticalDepartureDate() : "");
        realmObject.setTheoreticalDepartureTime(newObject.getTheoreticalDepartureTime() != null ? newObject.getTheoreticalDepartureTime() : "");
        realmObject.setRealArrivalTime(newObject.getRealArrivalTime() != null ? newObject.getRealArrivalTime() : "");
        realmObject.setClientID(newObject.getClientID() != null ? newObject.getClientID() : "");
        realmObject.setVehicleCode(newObject.getVehicleCode() != null ? newObject.getVehicleCode() : "");
        realmObject.setVehicleName(newObject.getVehicleName() != null ? newObject.getVehicleName() : "");
        realmObject.setRouteCode(newObject.getRouteCode() != null ? newObject.getRouteCode() : "");
        realmObject.setLineCode(newObject.getLineCode() != null ? newObject.getLineCode() : "");
        // Primitive fields have no null case, so they are copied directly with no default.
        realmObject.setDelayTypeID(newObject.getDelayTypeID());
        realmObject.setOtherDelayTypeName(newObject.getOtherDelayTypeName() != null ? newObject.getOtherDelayTypeName() : "");
        realmObject.setCanceled(newObject.getCanceled());
        // isToSend is copied last; its getter and setter use the boolean column directly.
        realmObject.setToSend(newObject.isToSend());
        return realmObject;
    }

    /**
     * Overwrites every field of an existing object with the values of newObject, using the same
     * null-to-empty-string rule as copy. The cache and realm arguments are not used, and the same
     * realmObject instance is returned.
     */
    static Journey update(Realm realm, Journey realmObject, Journey newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setOriginStationCode(newObject.getOriginStationCode() != null ? newObject.getOriginStationCode() : "");
        realmObject.setDestinationStationCode(newObject.getDestinationStationCode() != null ? newObject.getDestinationStationCode() : "");
        realmObject.setOriginStationName(newObject.getOriginStationName() != null ? newObject.getOriginStationName() : "");
        realmObject.setDestinationStationName(newObject.getDestinationStationName() != null ? newObject.getDestinationStationName() : "");
        realmObject.setTheoreticalArrivalDate(newObject.getTheoreticalArrivalDate() != null ? newObject.getTheoreticalArrivalDate() : "");
        realmObject.setRealArrivalDate(newObject.getRealArrivalDate() != null ? newObject.getRealArrivalDate() : "");
        realmObject.setTheoreticalArrivalTime(newObject.getTheoreticalArrivalTime() != null ? newObject.getTheoreticalArrivalTime() : "");
        realmObject.setTheoreticalDepartureDate(newObject.getTheoreticalDepartureDate() != null ? newObject.getTheoreticalDepartureDate() : "");
        realmObject.setTheoreticalDepartureTime(newObject.getTheoreticalDepartureTime() != null ? newObject.getTheoreticalDepartureTime() : "");
        realmObject.setRealArrivalTime(newObject.getRealArrivalTime() != null ? newObject.getRealArrivalTime() : "");
        realmObject.setClientID(newObject.getClientID() != null ? newObject.getClientID() : "");
        realmObject.setVehicleCode(newObject.getVehicleCode() != null ? newObject.getVehicleCode() : "");
        realmObject.setVehicleName(newObject.getVehicleName() != null ? newObject.getVehicleName() : "");
        realmObject.setRouteCode(newObject.getRouteCode() != null ? newObject.getRouteCode() : "");
        realmObject.setLineCode(newObject.getLineCode() != null ? newObject.getLineCode() : "");
        // delayTypeID and canceled are plain ints, so they are overwritten even when the source
        // never set them and still holds 0.
        realmObject.setDelayTypeID(newObject.getDelayTypeID());
        realmObject.setOtherDelayTypeName(newObject.getOtherDelayTypeName() != null ? newObject.getOtherDelayTypeName() : "");
        realmObject.setCanceled(newObject.getCanceled());
        realmObject.setToSend(newObject.isToSend());
        return realmObject;
    }

    /**
     * Prints every column as {name:value} pairs joined by commas inside "Journey = [...]", for
     * example "Journey = [{originStationCode:A},{destinationStationCode:B},...]". A null string is
     * appended as the text "null" by StringBuilder.
     */
    @Override
    public String toString() {
        // Returns early when isValid() is false, so the getters below, which all check the realm,
        // are never reached for such an object.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("Journey = [");
        stringBuilder.append("{originStationCode:");
        stringBuilder.append(getOriginStationCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destinationStationCode:");
        stringBuilder.append(getDestinationStationCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originStationName:");
        stringBuilder.append(getOriginStationName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destinationStationName:");
        stringBuilder.append(getDestinationStationName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{theoreticalArrivalDate:");
        stringBuilder.append(getTheoreticalArrivalDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{realArrivalDate:");
        stringBuilder.append(getRealArrivalDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{theoreticalArrivalTime:");
        stringBuilder.append(getTheoreticalArrivalTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{theoreticalDepartureDate:");
        stringBuilder.append(getTheoreticalDepartureDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{theoreticalDepartureTime:");
        stringBuilder.append(getTheoreticalDepartureTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{realArrivalTime:");
        stringBuilder.append(getRealArrivalTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clientID:");
        stringBuilder.append(getClientID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vehicleCode:");
        stringBuilder.append(getVehicleCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vehicleName:");
        stringBuilder.append(getVehicleName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeCode:");
        stringBuilder.append(getRouteCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lineCode:");
        stringBuilder.append(getLineCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{delayTypeID:");
        // Integer and boolean columns are appended as their decimal or true/false text.
        stringBuilder.append(getDelayTypeID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{otherDelayTypeName:");
        stringBuilder.append(getOtherDelayTypeName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canceled:");
        stringBuilder.append(getCanceled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isToSend:");
        stringBuilder.append(isToSend());
        stringBuilder.append("}");
        // Only one closing bracket follows the last pair; no comma is written after isToSend.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, not its data: the realm path, the table name and the row index,
     * combined with the usual 17 and 31 scheme. This matches equals, so two proxies over the same
     * row hash the same whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of throwing, mirroring the null-safe
        // comparisons in equals.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. For example, index 4294967299 (2^32 + 3) gives
        // 4294967299 ^ 1 = 4294967298, which narrows to 2; a small index such as 5 stays 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the same realm path, table name and row index. Field
     * values are never compared, so rows with identical data at different indices are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a plain Journey is never equal to a proxy, even when every
        // field value matches.
        if (o == null || getClass() != o.getClass()) return false;

        JourneyRealmProxy aJourney = (JourneyRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aJourney.realm.getPath();
        // Compares paths null-safely: two null paths count as equal, while null against non-null
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aJourney.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last as raw longs, once both realm and table are known to match.
        if (row.getIndex() != aJourney.row.getIndex()) return false;

        return true;
    }

}
