// Stand-in for the weather service that the weather client library called, which is gone. It
// serves stubs/data/weather.txt and the icons beside it on this machine, over the JDK's HTTP
// server. Start it from the project's root: java stubs/test/weather/WeatherServer.java [port]
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    static final Path DATA = Path.of("stubs", "data");

    /** A city of the data file: its C line split on '|', its lines (C and F) and its P lines split. */
    public static class City {
        public final String[] fields;
        final StringBuilder lines = new StringBuilder();
        public final List<String[]> places = new ArrayList<>();

        City(String line) {
            fields = line.split("\\|");
            lines.append(line);
        }

        public String name() {
            return fields[1];
        }

        public double lat() {
            return Double.parseDouble(fields[3]);
        }

        public double lng() {
            return Double.parseDouble(fields[4]);
        }
    }

    public static List<City> cities() throws IOException {
        List<City> cities = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("weather.txt"))) {
            if (line.startsWith("C|"))
                cities.add(new City(line));
            else if (line.startsWith("F|"))
                cities.get(cities.size() - 1).lines.append('\n').append(line);
            else if (line.startsWith("P|"))
                cities.get(cities.size() - 1).places.add(line.split("\\|"));
        }
        return cities;
    }

    public static City nearest(List<City> cities, double lat, double lng) {
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City city : cities) {
            double d = Math.pow(city.lat() - lat, 2) + Math.pow(city.lng() - lng, 2);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        return nearest;
    }

    /** GET /weather?place=NAME or /weather?lat=..&lon=.. answers the city's C and F lines; an
     * unknown name gets 404. GET /icons/NAME.png answers an icon. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            List<City> cities = cities();
            City city = null;
            if (query.containsKey("place")) {
                for (City c : cities)
                    if (c.name().equalsIgnoreCase(query.get("place")))
                        city = c;
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                city = nearest(cities, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            }
            if (city == null)
                answer(exchange, 404, "Unknown place".getBytes(StandardCharsets.UTF_8));
            else
                answer(exchange, 200, city.lines.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            Path icon = DATA.resolve("icons").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(icon))
                answer(exchange, 200, Files.readAllBytes(icon));
            else
                answer(exchange, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Weather server on http://localhost:" + port);
    }
}
