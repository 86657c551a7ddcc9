// Stand-in for the outside HTTP hosts the app calls: Baidu's geocoder, Alibaba OSS, the image hosts, the SMS gateway.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class Http {

	static void start(final Server server) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		http.createContext("/geocoder/v2/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(new String(body(exchange), "UTF-8"));
				JsonObject answer = new JsonObject();
				double[] location = Server.store().geocode(form.get("address"), form.get("city"));
				if (location == null) {
					answer.addProperty("status", 1);
					answer.addProperty("msg", "address not found");
				} else {
					JsonObject latLng = new JsonObject();
					latLng.addProperty("lat", location[0]);
					latLng.addProperty("lng", location[1]);
					JsonObject result = new JsonObject();
					result.add("location", latLng);
					answer.addProperty("status", 0);
					answer.add("result", result);
				}
				send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
			}
		});
		http.createContext("/reverse_geocoding/v3/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] latLng = form(exchange.getRequestURI().getRawQuery()).get("location").split(",");
				Store.City city = Server.store().nearestCity(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
				// The reply carries only status and an addressComponent with province and city,
				// where Baidu's reverse geocoder also returns a formatted address and components
				// such as district and street.
				JsonObject component = new JsonObject();
				component.addProperty("province", city.province);
				component.addProperty("city", city.getCircleName());
				JsonObject result = new JsonObject();
				result.add("addressComponent", component);
				JsonObject answer = new JsonObject();
				answer.addProperty("status", 0);
				answer.add("result", result);
				send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
			}
		});
		http.createContext("/send", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(new String(body(exchange), "UTF-8"));
				Server.store().sms.put(form.get("mobile"), form.get("content"));
				System.out.println("stand-in SMS to " + form.get("mobile") + ": " + form.get("content"));
				send(exchange, 200, "text/plain", "OK".getBytes("UTF-8"));
			}
		});
		// OSS puts objects at /<bucket>/<key>; the image hosts serve /<key>@<processing>, percent-encoded.
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
				if (exchange.getRequestMethod().equals("PUT")) {
					Server.store().objects.put(path.substring(path.indexOf('/') + 1), body(exchange));
					send(exchange, 200, "text/plain", new byte[0]);
					return;
				}
				// The part after @ is dropped, so the stored bytes come back unprocessed; an
				// image-processing service would resize or convert the image as that suffix asks.
				int at = path.indexOf('@');
				byte[] image = Server.store().image(at < 0 ? path : path.substring(0, at));
				if (image == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "image/jpeg", image);
				}
			}
		});
		http.start();
	}

	private static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
