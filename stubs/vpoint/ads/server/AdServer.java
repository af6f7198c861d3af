package vpoint.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's ad server, which is not rebuilt: it answers the three paths AdManager
 * calls from the ads in a data file (stubs/ads/ads.txt) and serves their placeholder images. The
 * game reaches it as its HTTP proxy. Arguments: the port (8089) and the data folder (stubs/ads).
 */
public class AdServer {
	private final HttpServer server;
	private final Path folder;

	public AdServer(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		AdServer s = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				Paths.get(args.length > 1 ? args[1] : "stubs/ads"));
		System.out.println("ad server on port " + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		System.out.println(path + " " + query);
		if (path.endsWith("/RequestAds")) {
			answer(exchange, 200, requestAds(query, exchange.getRequestHeaders().getFirst("Host")));
		} else if (path.endsWith("/InsertImpression") || path.endsWith("/UpdateClick")) {
			System.out.println((path.endsWith("/UpdateClick") ? "click: " : "impression: ") + query.get("idads"));
			answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/images/") && Files.exists(folder.resolve(path.substring(8)))) {
			answer(exchange, 200, Files.readAllBytes(folder.resolve(path.substring(8))));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	/**
	 * The ads not in exceptIDs, from index "from" up to "to"; AllCount counts all those not left out.
	 */
	private byte[] requestAds(Map<String, String> query, String host) throws IOException {
		List<String> except = Arrays.asList(query.getOrDefault("exceptIDs", "").split(","));
		List<String[]> ads = new ArrayList<String[]>();
		for (String line : Files.readAllLines(folder.resolve("ads.txt"), StandardCharsets.UTF_8)) {
			String[] ad = line.split("\\|");
			if (!line.startsWith("#") && ad.length == 7 && !except.contains(ad[0])) {
				ads.add(ad);
			}
		}
		int from = Math.min(Integer.parseInt(query.getOrDefault("from", "0")), ads.size());
		int to = Math.max(from, Math.min(Integer.parseInt(query.getOrDefault("to", "" + ads.size())), ads.size()));
		StringBuilder xml = new StringBuilder("<vAdsList AllCount=\"" + ads.size() + "\" Message=\"OK\"><vAds>");
		for (String[] ad : ads.subList(from, to)) {
			xml.append("<vAd><idads>").append(ad[0]).append("</idads><mediaURL>http://").append(host).append("/images/")
					.append(ad[1]).append("</mediaURL><adURL>").append(ad[2]).append("</adURL><bMedia>").append(ad[3])
					.append("</bMedia><vProtexts><vProtext><text>").append(ad[4]).append("</text><language>").append(ad[5])
					.append("</language><languagecode>").append(ad[6]).append("</languagecode></vProtext></vProtexts></vAd>");
		}
		return xml.append("</vAds></vAdsList>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
