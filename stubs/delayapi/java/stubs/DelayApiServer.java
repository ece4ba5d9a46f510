/*
 * Stand-in for the app's two outside hosts, the delay API and the account host (password reset),
 * which can't be reached here. A small HTTP server on loopback that answers every call of UfcService
 * and UfcServicePassword with the XML the app parses, from the stations, trains and delay causes of
 * delayapi-data.txt. Accounts and reports are kept in memory while it runs.
 * Run alone: java stubs.DelayApiServer [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DelayApiServer {

    private static class Station {
        String code, name, nameType, type;
        double latitude, longitude;
    }

    private static class Stop {
        Station station;
        LocalTime time;
    }

    private static class Train {
        String code, number, line, route;
        List<Stop> stops = new ArrayList<>();

        int indexOf(String stationCode) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).station.code.equals(stationCode)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final List<Train> trains = new ArrayList<>();
    private final List<String[]> motifs = new ArrayList<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final HttpServer server;

    public DelayApiServer(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DelayApiServer server = new DelayApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Delay API stand-in on " + server.getUrl());
    }

    private void loadData() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DelayApiServer.class.getResourceAsStream("/delayapi-data.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f[0].equals("station")) {
                    Station s = new Station();
                    s.code = f[1];
                    s.name = f[2];
                    s.nameType = f[3];
                    s.latitude = Double.parseDouble(f[4]);
                    s.longitude = Double.parseDouble(f[5]);
                    s.type = f[6];
                    stations.put(s.code, s);
                } else if (f[0].equals("train")) {
                    Train t = new Train();
                    t.code = f[1];
                    t.number = f[2];
                    t.line = f[3];
                    t.route = f[4];
                    for (String stopTime : f[5].split(" ")) {
                        Stop stop = new Stop();
                        stop.station = stations.get(stopTime.split("@")[0]);
                        stop.time = LocalTime.parse(stopTime.split("@")[1]);
                        t.stops.add(stop);
                    }
                    trains.add(t);
                } else if (f[0].equals("motif")) {
                    motifs.add(new String[]{f[1], f[2], f[3]});
                }
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        List<String> errors = new ArrayList<>();
        StringBuilder body = new StringBuilder();
        switch (path) {
            case "/account.php": account(params, errors, body); break;
            case "/searchStationBase.php": searchStation(params, errors, body); break;
            case "/searchDeparture.php": searchDeparture(params, errors, body); break;
            case "/existJourney.php": existJourney(params, errors, body); break;
            case "/setDelay.php": setDelay(params, errors, body); break;
            case "/searchDelay.php": searchDelay(params, errors, body); break;
            case "/getDelayMotifs.php": getDelayMotifs(body); break;
            case "/forgotpassword_app.php": forgotPassword(params, errors); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<page><errors>");
        for (String error : errors) {
            String[] idAndText = error.split("\\|", 2);
            page.append("<error id=\"").append(idAndText[0]).append("\">").append(xml(idAndText[1])).append("</error>");
        }
        page.append("</errors>").append(body).append("</page>\n");
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static boolean missing(Map<String, String> params, List<String> errors, String... names) {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).trim().isEmpty()) {
                errors.add("missing|Paramètre manquant : " + name);
            }
        }
        return !errors.isEmpty();
    }

    private void account(Map<String, String> params, List<String> errors, StringBuilder body) {
        if (missing(params, errors, "mail", "password")) {
            return;
        }
        String mail = params.get("mail").trim().toLowerCase();
        String[] account = accounts.get(mail);
        if ("create".equals(params.get("action"))) {
            if (account != null) {
                errors.add("mail_exists|Un compte existe déjà pour cette adresse e-mail.");
                return;
            }
            account = new String[]{Integer.toString(1000 + accounts.size()), params.get("password")};
            accounts.put(mail, account);
        } else if (!"check".equals(params.get("action"))) {
            errors.add("action|Action inconnue.");
            return;
        } else if (account == null || !account[1].equals(params.get("password"))) {
            errors.add("login|Adresse e-mail ou mot de passe incorrect.");
            return;
        }
        body.append("<client id=\"").append(account[0]).append("\"/>");
    }

    private void forgotPassword(Map<String, String> params, List<String> errors) {
        if (missing(params, errors, "email")) {
            return;
        }
        if (!accounts.containsKey(params.get("email").trim().toLowerCase())) {
            errors.add("unknown|Aucun compte pour cette adresse e-mail.");
            return;
        }
        System.out.println("DelayApiServer: password reset mail for " + params.get("email"));
    }

    private void searchStation(Map<String, String> params, List<String> errors, StringBuilder body) {
        List<Station> found = new ArrayList<>();
        if (params.containsKey("name")) {
            String name = params.get("name").toLowerCase();
            String from = params.get("from_station");
            for (Station station : stations.values()) {
                if (station.name.toLowerCase().contains(name) && (from == null || reachable(from, station.code))) {
                    found.add(station);
                }
            }
        } else if (!missing(params, errors, "longitude", "latitude", "distance")) {
            try {
                double lon = Double.parseDouble(params.get("longitude"));
                double lat = Double.parseDouble(params.get("latitude"));
                double distance = Double.parseDouble(params.get("distance"));
                for (Station station : stations.values()) {
                    if (metres(lat, lon, station) <= distance) {
                        found.add(station);
                    }
                }
                found.sort(Comparator.comparingDouble(s -> metres(lat, lon, s)));
            } catch (NumberFormatException e) {
                errors.add("position|Position invalide.");
            }
        }
        body.append("<search><return><stops>");
        int id = 1;
        for (Station s : found) {
            body.append("<stop id=\"").append(id++).append("\">")
                    .append(element("StopAreaExternalCode", s.code)).append(element("stop-name", s.name))
                    .append(element("stop-name-type", s.nameType)).append(element("stop-lat", Double.toString(s.latitude)))
                    .append(element("stop-lon", Double.toString(s.longitude))).append(element("type", s.type))
                    .append("</stop>");
        }
        body.append("</stops></return></search>");
    }

    private boolean reachable(String from, String to) {
        for (Train train : trains) {
            int i = train.indexOf(from);
            if (i >= 0 && train.indexOf(to) > i) {
                return true;
            }
        }
        return false;
    }

    private static double metres(double lat, double lon, Station s) {
        double dLat = Math.toRadians(s.latitude - lat);
        double dLon = Math.toRadians(s.longitude - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The trains from one station to the other that leave within the two hours after the date and
     * time given; every train runs every day.
     */
    private void searchDeparture(Map<String, String> params, List<String> errors, StringBuilder body) {
        body.append("<ActionNextDepartureList><NextDepartureList>");
        if (!missing(params, errors, "fromstation", "destinationstation", "time", "date")) {
            try {
                LocalDateTime start = LocalDateTime.of(LocalDate.parse(params.get("date")), LocalTime.parse(params.get("time")));
                List<String[]> found = new ArrayList<>();
                for (Train train : trains) {
                    int from = train.indexOf(params.get("fromstation"));
                    int to = train.indexOf(params.get("destinationstation"));
                    if (from < 0 || to <= from) {
                        continue;
                    }
                    Stop departure = train.stops.get(from);
                    Stop arrival = train.stops.get(to);
                    for (int day = 0; day <= 1; day++) {
                        LocalDateTime leaves = LocalDateTime.of(start.toLocalDate().plusDays(day), departure.time);
                        if (!leaves.isBefore(start) && leaves.isBefore(start.plusHours(2))) {
                            LocalDate arrivalDate = leaves.toLocalDate().plusDays(arrival.time.isBefore(departure.time) ? 1 : 0);
                            found.add(new String[]{leaves.toString(), "<departure vehicleJourneyExternalCode=\"" + xml(train.code) + "\">"
                                    + element("line", train.line) + element("route", train.route) + element("ntrain", train.number)
                                    + element("StopAreaNameDeparture", departure.station.name)
                                    + element("StopAreaNameArrival", arrival.station.name)
                                    + element("StopAreaExternalCodeDeparture", departure.station.code)
                                    + element("StopAreaExternalCodeArrival", arrival.station.code)
                                    + element("departureTime", departure.time.toString())
                                    + element("arrivalTime", arrival.time.toString())
                                    + element("arrivalDate", arrivalDate.toString()) + "</departure>"});
                        }
                    }
                }
                found.sort(Comparator.comparing(f -> f[0]));
                for (String[] f : found) {
                    body.append(f[1]);
                }
            } catch (DateTimeParseException e) {
                errors.add("date|Date ou heure invalide.");
            }
        }
        body.append("</NextDepartureList></ActionNextDepartureList>");
    }

    private Train train(String code) {
        for (Train train : trains) {
            if (train.code.equals(code)) {
                return train;
            }
        }
        return null;
    }

    private void existJourney(Map<String, String> params, List<String> errors, StringBuilder body) {
        if (missing(params, errors, "vehicle_journey_external_code", "date")) {
            return;
        }
        try {
            LocalDate.parse(params.get("date"));
        } catch (DateTimeParseException e) {
            errors.add("date|Date invalide.");
            return;
        }
        if (train(params.get("vehicle_journey_external_code")) == null) {
            errors.add("journey|Ce train n'existe pas à cette date.");
            return;
        }
        body.append("<ok/>");
    }

    private static final String[] REPORT_FIELDS = {"from_stop_area_external_code", "destination_stop_area_external_code",
            "theoretical_arrival_date", "real_arrival_date", "theoretical_arrival_time", "real_arrival_time", "client_id",
            "vehicle_journey_external_code", "vehicle_journey_name", "route_external_code", "line_external_code",
            "motif_id", "motif_other_libelle"};

    private void setDelay(Map<String, String> params, List<String> errors, StringBuilder body) {
        if (missing(params, errors, "from_stop_area_external_code", "destination_stop_area_external_code",
                "theoretical_arrival_date", "theoretical_arrival_time", "client_id", "vehicle_journey_external_code", "motif_id")) {
            return;
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (String field : REPORT_FIELDS) {
            report.put(field, params.getOrDefault(field, ""));
        }
        // A cancelled train has no real arrival.
        if ("1".equals(params.get("deleted_train"))) {
            report.put("real_arrival_date", "");
            report.put("real_arrival_time", "");
        }
        report.put("date_record", LocalDateTime.now().withNano(0).toString());
        reports.add(report);
        appendReport(body, report);
    }

    private void searchDelay(Map<String, String> params, List<String> errors, StringBuilder body) {
        body.append("<search><return><delays>");
        if (!missing(params, errors, "client_id")) {
            for (Map<String, String> report : reports) {
                if (report.get("client_id").equals(params.get("client_id"))) {
                    appendReport(body, report);
                }
            }
        }
        body.append("</delays></return></search>");
    }

    /**
     * Times go out as HH:mm:ss; the station names come from the data.
     */
    private void appendReport(StringBuilder body, Map<String, String> report) {
        body.append("<delay>");
        for (Map.Entry<String, String> field : report.entrySet()) {
            String value = field.getValue();
            if (field.getKey().endsWith("_time") && value.length() == 5) {
                value += ":00";
            }
            body.append(element(field.getKey().replace('_', '-'), value));
        }
        Station from = stations.get(report.get("from_stop_area_external_code"));
        Station to = stations.get(report.get("destination_stop_area_external_code"));
        body.append(element("from-stop-name", from != null ? from.name : ""))
                .append(element("destination-stop-name", to != null ? to.name : ""))
                .append("</delay>");
    }

    private void getDelayMotifs(StringBuilder body) {
        body.append("<search><return><delay-motifs>");
        for (String[] motif : motifs) {
            body.append("<delay-motif id=\"").append(motif[0]).append("\">").append(element("code", motif[1]))
                    .append(element("libelle", motif[2])).append("</delay-motif>");
        }
        body.append("</delay-motifs></return></search>");
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + xml(value) + "</" + name + ">";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
