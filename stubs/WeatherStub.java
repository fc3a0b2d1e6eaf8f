/*
 * Stand-in for the weather and place services that the app's providers call, which can't be
 * reached from here: Open Weather Map (api.openweathermap.org), Yahoo! places and weather
 * (where.yahooapis.com, weather.yahooapis.com), World Weather Online (api.worldweatheronline.com, over https),
 * Google's geocoder (maps.googleapis.com) and Forecast.io (api.forecast.io, over https),
 * AccuWeather (thale.accu-weather.com) and WeatherBug (api.wxbug.net).
 *
 * It answers the requests that the app sends, in the formats its parsers read, from the places in
 * places.txt: a place is found by its name (any case) or as the one nearest the coordinates
 * asked, and each reply is built in the units the request asks for. An unknown name gets that
 * service's "no such place" reply.
 *
 * Run: java stubs/WeatherStub.java stubs/places.txt KEYSTORE [httpPort httpsPort]
 * (stubs/hosts points the host names at 127.0.0.1; the keystore holds the key of the https hosts.)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherStub {

	/** Each condition's code at OWM, Yahoo, WWO, Forecast.io, AccuWeather and WeatherBug. */
	static final Map<String, String[]> CODES = Map.of(
			"sunny", new String[] { "800", "32", "113", "clear-day", "1", "7" },
			"cloudy", new String[] { "804", "26", "119", "cloudy", "7", "13" },
			"rain", new String[] { "502", "11", "308", "rain", "12", "5" },
			"snow", new String[] { "601", "16", "338", "snow", "22", "43" },
			"thunderstorm", new String[] { "211", "4", "389", "thunderstorm", "15", "6" },
			"fog", new String[] { "741", "20", "248", "fog", "11", "51" },
			"tornado", new String[] { "900", "0", "0", "tornado", "0", "10" });
	static final int OWM = 0, YAHOO = 1, WWO = 2, FIO = 3, ACW = 4, WB = 5;
	/**
	 * Every place gets sunrise at 7:00 and sunset at 17:00 on the stub machine's clock and zone.
	 * The real services report sunrise and sunset worked out for the place and the date.
	 */
	static final int SUNRISE_HOUR = 7, SUNSET_HOUR = 17;

	static class Day {
		String condition;
		double high, low;
	}

	static class Place {
		String name, region, country, owmId, woeid, yahooId, acwId, wbCode, condition;
		double lat, lon, temp, wind, windDegrees, feelsLike;
		List<Day> days = new ArrayList<>();

		String code(int service) {
			return CODES.get(condition)[service];
		}
	}

	static List<Place> places = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			Place p = new Place();
			p.name = f[0]; p.region = f[1]; p.country = f[2];
			p.lat = Double.parseDouble(f[3]); p.lon = Double.parseDouble(f[4]);
			p.owmId = f[5]; p.woeid = f[6]; p.yahooId = f[7]; p.acwId = f[8]; p.wbCode = f[9];
			String[] now = f[10].split(",");
			p.condition = now[0];
			p.temp = Double.parseDouble(now[1]); p.wind = Double.parseDouble(now[2]);
			p.windDegrees = Double.parseDouble(now[3]); p.feelsLike = Double.parseDouble(now[4]);
			for (String d : f[11].split(",")) {
				String[] v = d.split(":");
				Day day = new Day();
				day.condition = v[0]; day.high = Double.parseDouble(v[1]); day.low = Double.parseDouble(v[2]);
				p.days.add(day);
			}
			places.add(p);
		}
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", WeatherStub::handle);
		http.start();

		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(new FileInputStream(args[1]), "changeit".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", WeatherStub::handle);
		https.start();
		System.out.println("WeatherStub listening on 127.0.0.1:" + httpPort + " and :" + httpsPort);
	}

	static void handle(HttpExchange exchange) {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String body;
			if (host.equals("api.openweathermap.org")) body = owm(path, q);
			else if (host.equals("where.yahooapis.com")) body = yahooPlaces(path);
			else if (host.equals("weather.yahooapis.com")) body = yahooWeather(q);
			else if (host.equals("api.worldweatheronline.com")) body = wwo(path, q);
			else if (host.equals("maps.googleapis.com")) body = geocode(q);
			else if (host.equals("api.forecast.io")) body = forecastIo(path, q);
			else if (host.equals("thale.accu-weather.com")) body = accuWeather(path, q);
			else if (host.equals("api.wxbug.net")) body = weatherBug(path, q);
			else body = null;
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static Place byName(String name) {
		for (Place p : places) if (name != null && p.name.equalsIgnoreCase(name.trim())) return p;
		return null;
	}

	static Place nearest(String lat, String lon) {
		double la = Double.parseDouble(lat.trim()), lo = Double.parseDouble(lon.trim());
		Place best = null;
		for (Place p : places) {
			if (best == null || dist(p, la, lo) < dist(best, la, lo)) best = p;
		}
		return best;
	}

	static double dist(Place p, double lat, double lon) {
		return (p.lat - lat) * (p.lat - lat) + (p.lon - lon) * (p.lon - lon);
	}

	/** "lat,lon" as coordinates, anything else as a name. */
	static Place byNameOrPosition(String text) {
		if (text != null && text.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
			String[] c = text.split(",");
			return nearest(c[0], c[1]);
		}
		return byName(text);
	}

	static Place byField(String value, int field) {
		for (Place p : places) {
			String id = field == OWM ? p.owmId : field == YAHOO ? p.woeid : field == ACW ? p.acwId : field == WB ? p.wbCode : p.yahooId;
			if (id.equalsIgnoreCase(value)) return p;
		}
		return null;
	}

	static long f(double c) {
		return Math.round(c * 9 / 5 + 32);
	}

	static long c(double c) {
		return Math.round(c);
	}

	static long mph(double kmh) {
		return Math.round(kmh / 1.609);
	}

	static long kmh(double kmh) {
		return Math.round(kmh);
	}

	static boolean isDay(Calendar now) {
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return hour >= SUNRISE_HOUR && hour < SUNSET_HOUR;
	}

	static String format(String pattern, Calendar time) {
		return new SimpleDateFormat(pattern, Locale.US).format(time.getTime());
	}

	static Calendar atHour(int hour) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		return time;
	}

	static String x(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	// Open Weather Map: find by name or position, then weather and daily forecast by id.
	static String owm(String path, Map<String, String> q) {
		boolean metric = !"imperial".equals(q.get("units"));
		if (path.endsWith("/find")) {
			Place p = q.containsKey("q") ? byName(q.get("q")) : nearest(q.get("lat"), q.get("lon"));
			return p == null ? "{\"cod\":\"200\",\"count\":0,\"list\":[]}"
					: "{\"cod\":\"200\",\"count\":1,\"list\":[{\"id\":" + p.owmId + ",\"name\":\"" + p.name + "\"}]}";
		}
		Place p = byField(q.get("id"), OWM);
		if (p == null) return "{\"cod\":\"404\",\"message\":\"city not found\"}";
		if (path.endsWith("/weather")) {
			// The reply carries only name, dt, sys, main.temp, wind and the condition id. OWM's
			// current weather also carries coordinates, humidity, pressure, and each condition's
			// main, description and icon.
			long now = System.currentTimeMillis() / 1000;
			return "{\"name\":\"" + p.name + "\",\"dt\":" + now
					+ ",\"sys\":{\"country\":\"" + p.country + "\",\"sunrise\":" + atHour(SUNRISE_HOUR).getTimeInMillis() / 1000
					+ ",\"sunset\":" + atHour(SUNSET_HOUR).getTimeInMillis() / 1000 + "}"
					+ ",\"main\":{\"temp\":" + (metric ? c(p.temp) : f(p.temp)) + "}"
					+ ",\"wind\":{\"speed\":" + Math.round((metric ? p.wind / 3.6 : p.wind / 1.609) * 100) / 100.0 + ",\"deg\":" + (long) p.windDegrees + "}"
					+ ",\"weather\":[{\"id\":" + p.code(OWM) + "}]}";
		}
		// The days listed are those from places.txt, and any cnt parameter is ignored. OWM's daily
		// forecast returns cnt days.
		StringBuilder list = new StringBuilder();
		for (Day d : p.days) {
			list.append(list.length() == 0 ? "" : ",").append("{\"temp\":{\"max\":").append(metric ? c(d.high) : f(d.high))
					.append(",\"min\":").append(metric ? c(d.low) : f(d.low)).append("},\"weather\":[{\"id\":")
					.append(CODES.get(d.condition)[OWM]).append("}]}");
		}
		return "{\"cnt\":" + p.days.size() + ",\"list\":[" + list + "]}";
	}

	// Yahoo: a place search, q('name') or q('lat,lon'), gives the WOEID.
	static String yahooPlaces(String path) {
		int start = path.indexOf("q('"), end = path.indexOf("')");
		Place p = start < 0 || end < 0 ? null : byNameOrPosition(path.substring(start + 3, end));
		if (p == null) return "<places start=\"0\" count=\"0\" total=\"0\"/>";
		return "<places start=\"0\" count=\"1\" total=\"1\"><place><woeid>" + p.woeid
				+ "</woeid><placeTypeName code=\"7\">Town</placeTypeName><name>" + x(p.name) + "</name></place></places>";
	}

	// Yahoo: the weather feed by WOEID (w=) or location id (p=), in °F/mph (u=f) or °C/km/h.
	static String yahooWeather(Map<String, String> q) {
		Place p = q.containsKey("w") ? byField(q.get("w"), YAHOO) : byField(q.get("p"), -1);
		if (p == null) {
			return "<rss version=\"2.0\"><channel><title>Yahoo! Weather - Error</title><item><title>City not found</title></item></channel></rss>";
		}
		boolean metric = "c".equals(q.get("u"));
		Calendar now = Calendar.getInstance();
		// No yweather:atmosphere element with humidity, visibility and pressure is written, unlike
		// Yahoo's feed, which carried one.
		StringBuilder rss = new StringBuilder("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>");
		rss.append("<yweather:location city=\"").append(x(p.name)).append("\" region=\"").append(x(p.region))
				.append("\" country=\"").append(x(p.country)).append("\"/>");
		rss.append("<yweather:units temperature=\"").append(metric ? "C" : "F").append("\" speed=\"").append(metric ? "km/h" : "mph").append("\"/>");
		rss.append("<yweather:wind chill=\"").append(metric ? c(p.feelsLike) : f(p.feelsLike)).append("\" direction=\"")
				.append((long) p.windDegrees).append("\" speed=\"").append(metric ? kmh(p.wind) : mph(p.wind)).append("\"/>");
		rss.append("<yweather:astronomy sunrise=\"").append(format("h:mm a", atHour(SUNRISE_HOUR)).toLowerCase())
				.append("\" sunset=\"").append(format("h:mm a", atHour(SUNSET_HOUR)).toLowerCase()).append("\"/>");
		rss.append("<item><yweather:condition text=\"").append(p.condition).append("\" code=\"").append(p.code(YAHOO))
				.append("\" temp=\"").append(metric ? c(p.temp) : f(p.temp)).append("\" date=\"")
				.append(format("EEE, dd MMM yyyy h:mm a z", now)).append("\"/>");
		Calendar day = Calendar.getInstance();
		for (Day d : p.days) {
			rss.append("<yweather:forecast day=\"").append(format("EEE", day)).append("\" date=\"").append(format("d MMM yyyy", day))
					.append("\" low=\"").append(metric ? c(d.low) : f(d.low)).append("\" high=\"").append(metric ? c(d.high) : f(d.high))
					.append("\" text=\"").append(d.condition).append("\" code=\"").append(CODES.get(d.condition)[YAHOO]).append("\"/>");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		rss.append("<guid isPermaLink=\"false\">").append(p.yahooId).append("_").append(format("yyyy_MM_dd_H_mm", now)).append("</guid>");
		return rss.append("</item></channel></rss>").toString();
	}

	// World Weather Online: the search gives "lat,lon", the weather comes for that position.
	static String wwo(String path, Map<String, String> q) {
		String error = "<data><error><msg>Unable to find any matching weather location to the query submitted!</msg></error></data>";
		if (path.endsWith("/search.ashx")) {
			Place p = byName(q.get("query"));
			return p == null ? error : "<search_api><result><areaName>" + x(p.name) + "</areaName><latitude>" + p.lat
					+ "</latitude><longitude>" + p.lon + "</longitude></result></search_api>";
		}
		Place p = byNameOrPosition(q.get("q"));
		if (p == null) return error;
		Calendar now = Calendar.getInstance();
		StringBuilder xml = new StringBuilder("<data><nearest_area><areaName>" + x(p.name) + "</areaName><country>" + x(p.country)
				+ "</country><region>" + x(p.region) + "</region></nearest_area>");
		// Humidity, visibility and pressure are fixed for every place, and isdaytime follows the
		// stub machine's clock against the fixed sunrise and sunset hours. WWO reports observed
		// values and the place's own daylight.
		xml.append("<current_condition><localObsDateTime>").append(format("yyyy-MM-dd hh:mm a", now)).append("</localObsDateTime>")
				.append("<temp_C>").append(c(p.temp)).append("</temp_C><temp_F>").append(f(p.temp)).append("</temp_F>")
				.append("<weatherCode>").append(p.code(WWO)).append("</weatherCode><weatherDesc>").append(p.condition).append("</weatherDesc>")
				.append("<windspeedMiles>").append(mph(p.wind)).append("</windspeedMiles><windspeedKmph>").append(kmh(p.wind))
				.append("</windspeedKmph><winddirDegree>").append((long) p.windDegrees).append("</winddirDegree>")
				.append("<humidity>70</humidity><visibility>10</visibility><pressure>1012</pressure>")
				.append("<isdaytime>").append(isDay(now) ? "yes" : "no").append("</isdaytime></current_condition>");
		Calendar day = Calendar.getInstance();
		for (Day d : p.days) {
			xml.append("<weather><date>").append(format("yyyy-MM-dd", day)).append("</date><maxtempC>").append(c(d.high))
					.append("</maxtempC><maxtempF>").append(f(d.high)).append("</maxtempF><mintempC>").append(c(d.low))
					.append("</mintempC><mintempF>").append(f(d.low)).append("</mintempF><hourly><weatherCode>")
					.append(CODES.get(d.condition)[WWO]).append("</weatherCode><weatherDesc>").append(d.condition)
					.append("</weatherDesc></hourly></weather>");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return xml.append("</data>").toString();
	}

	// Google's geocoder: address= or latlng= give the locality and its position.
	static String geocode(Map<String, String> q) {
		Place p = q.containsKey("address") ? byName(q.get("address")) : byNameOrPosition(q.get("latlng"));
		if (p == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		return "{\"results\":[{\"address_components\":[{\"long_name\":\"" + p.name + "\",\"short_name\":\"" + p.name
				+ "\",\"types\":[\"locality\",\"political\"]},{\"long_name\":\"" + p.country + "\",\"short_name\":\"" + p.country
				+ "\",\"types\":[\"country\",\"political\"]}],\"geometry\":{\"location\":{\"lat\":" + p.lat + ",\"lng\":" + p.lon
				+ "}}}],\"status\":\"OK\"}";
	}

	// Forecast.io: /forecast/KEY/lat,lon in units ca (°C, km/h), si (°C, m/s) or us (°F, mph).
	// Like the service, it leaves windBearing out when the wind is calm.
	static String forecastIo(String path, Map<String, String> q) {
		String[] parts = path.split("/");
		// The key segment of the path is never checked, so any key gets a forecast, unlike
		// Forecast.io, which refuses an unknown key.
		Place p = byNameOrPosition(parts[parts.length - 1]);
		String units = q.getOrDefault("units", "us");
		boolean celsius = !units.equals("us");
		double windFactor = units.equals("ca") ? 1 : units.equals("si") ? 1 / 3.6 : 1 / 1.609;
		StringBuilder json = new StringBuilder("{\"latitude\":" + p.lat + ",\"longitude\":" + p.lon + ",\"currently\":{\"time\":"
				+ System.currentTimeMillis() / 1000 + ",\"icon\":\"" + p.code(FIO) + "\",\"temperature\":" + (celsius ? c(p.temp) : f(p.temp))
				+ ",\"apparentTemperature\":" + (celsius ? c(p.feelsLike) : f(p.feelsLike)) + ",\"windSpeed\":" + Math.round(p.wind * windFactor)
				+ (p.wind == 0 ? "" : ",\"windBearing\":" + (long) p.windDegrees) + "},\"daily\":{\"data\":[");
		for (int i = 0; i < p.days.size(); i++) {
			Day d = p.days.get(i);
			json.append(i == 0 ? "" : ",").append("{\"icon\":\"").append(CODES.get(d.condition)[FIO]).append("\",\"temperatureMin\":")
					.append(celsius ? c(d.low) : f(d.low)).append(",\"temperatureMax\":").append(celsius ? c(d.high) : f(d.high)).append("}");
		}
		return json.append("]}}").toString();
	}

	// AccuWeather: city-find by name gives the location id; weather-data by id or slat/slon.
	static String accuWeather(String path, Map<String, String> q) {
		if (path.endsWith("/city-find.asp")) {
			Place p = byName(q.get("location"));
			return p == null ? "<citylist us=\"0\" intl=\"0\" extra_cities=\"0\"></citylist>"
					: "<citylist us=\"0\" intl=\"1\" extra_cities=\"0\"><location city=\"" + x(p.name) + "\" state=\"" + x(p.country)
							+ "\" location=\"" + p.acwId + "\"/></citylist>";
		}
		Place p = q.containsKey("location") ? byField(q.get("location"), ACW) : nearest(q.get("slat"), q.get("slon"));
		if (p == null) return "<adc_database><failure>Invalid location</failure></adc_database>";
		boolean metric = "1".equals(q.get("metric"));
		StringBuilder xml = new StringBuilder("<adc_database><local><city>" + x(p.name) + "</city><state>" + x(p.country) + "</state></local>");
		xml.append("<currentconditions><observationtime>").append(format("hh:mm a", Calendar.getInstance()))
				.append("</observationtime><temperature>").append(metric ? c(p.temp) : f(p.temp)).append("</temperature><realfeel>")
				.append(metric ? c(p.feelsLike) : f(p.feelsLike)).append("</realfeel><windspeed>").append(metric ? kmh(p.wind) : mph(p.wind))
				.append("</windspeed><winddirection>").append(compass(p.windDegrees)).append("</winddirection><weathericon>")
				.append(String.format("%02d", Integer.parseInt(p.code(ACW)))).append("</weathericon></currentconditions>");
		xml.append("<planets><sun rise=\"").append(format("hh:mm a", atHour(SUNRISE_HOUR))).append("\" set=\"")
				.append(format("hh:mm a", atHour(SUNSET_HOUR))).append("\"/></planets><forecast>");
		for (int i = 0; i < p.days.size(); i++) {
			Day d = p.days.get(i);
			String part = "<weathericon>" + String.format("%02d", Integer.parseInt(CODES.get(d.condition)[ACW])) + "</weathericon><hightemperature>"
					+ (metric ? c(d.high) : f(d.high)) + "</hightemperature><lowtemperature>" + (metric ? c(d.low) : f(d.low)) + "</lowtemperature>";
			xml.append("<day number=\"").append(i + 1).append("\"><daytime>").append(part).append("</daytime><nighttime>").append(part)
					.append("</nighttime></day>");
		}
		return xml.append("</forecast></adc_database>").toString();
	}

	static String compass(double degrees) {
		String[] points = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW" };
		return points[(int) Math.round(degrees / 22.5) % 16];
	}

	// WeatherBug: locations by name give the city code; live weather and forecast by code or lat/long.
	static String weatherBug(String path, Map<String, String> q) {
		String aws = "<aws:weather xmlns:aws=\"http://www.aws.com/aws\">";
		if (path.endsWith("/getLocationsXML.aspx")) {
			Place p = byName(q.get("SearchString"));
			return aws + "<aws:locations>" + (p == null ? "" : "<aws:location cityname=\"" + x(p.name) + "\" countryname=\""
					+ x(p.country) + "\" citycode=\"" + p.wbCode + "\"/>") + "</aws:locations></aws:weather>";
		}
		Place p = q.containsKey("citycode") ? byField(q.get("citycode"), WB) : nearest(q.get("lat"), q.get("long"));
		if (p == null) return aws + "</aws:weather>";
		boolean metric = "1".equals(q.get("unittype"));
		StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel>" + aws);
		if (path.endsWith("/getLiveWeatherRSS.aspx")) {
			Calendar now = Calendar.getInstance();
			int hour = now.get(Calendar.HOUR);
			xml.append("<aws:ob><aws:ob-date><aws:year number=\"").append(now.get(Calendar.YEAR)).append("\"/><aws:month number=\"")
					.append(now.get(Calendar.MONTH) + 1).append("\"/><aws:day number=\"").append(now.get(Calendar.DAY_OF_MONTH))
					.append("\"/><aws:hour number=\"").append(hour == 0 ? 12 : hour).append("\"/><aws:minute number=\"")
					.append(format("mm", now)).append("\"/><aws:am-pm abbrv=\"").append(format("a", now)).append("\"/></aws:ob-date>");
			xml.append("<aws:city-state>").append(x(p.name)).append(", ").append(x(p.region)).append("</aws:city-state><aws:country>")
					.append(x(p.country)).append("</aws:country><aws:temp>").append(metric ? c(p.temp) : f(p.temp))
					.append("</aws:temp><aws:temp-high>").append(metric ? c(p.days.get(0).high) : f(p.days.get(0).high))
					.append("</aws:temp-high><aws:temp-low>").append(metric ? c(p.days.get(0).low) : f(p.days.get(0).low))
					.append("</aws:temp-low><aws:feels-like>").append(metric ? c(p.feelsLike) : f(p.feelsLike))
					.append("</aws:feels-like><aws:wind-speed>").append(metric ? kmh(p.wind) : mph(p.wind))
					.append("</aws:wind-speed><aws:wind-direction-degrees>").append((long) p.windDegrees)
					.append("</aws:wind-direction-degrees><aws:current-condition icon=\"cond")
					.append(String.format("%03d", Integer.parseInt(p.code(WB)))).append(".gif\">").append(p.condition)
					.append("</aws:current-condition></aws:ob>");
		} else {
			xml.append("<aws:forecasts>");
			for (Day d : p.days) {
				xml.append("<aws:forecast><aws:image icon=\"cond").append(String.format("%03d", Integer.parseInt(CODES.get(d.condition)[WB])))
						.append(".gif\"/><aws:high>").append(metric ? c(d.high) : f(d.high)).append("</aws:high><aws:low>")
						.append(metric ? c(d.low) : f(d.low)).append("</aws:low></aws:forecast>");
			}
			xml.append("</aws:forecasts>");
		}
		return xml.append("</aws:weather></channel></rss>").toString();
	}
}
