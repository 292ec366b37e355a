// Stand-in for the marketplace's Finding service, for the tests and the start command. The app
// reaches it as its HTTP proxy (the JVM's http.proxyHost and http.proxyPort), so its URLs stay as
// they are. It answers findItemsAdvanced from catalogue.tsv beside this file, and serves the
// catalogue's gallery URLs with one placeholder PNG. Alone: java stubs/finding-service/finding/FindingService.java 8080
package finding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class FindingService {

	record Listing(String itemId, String title, String globalId, double price, String currencyId, String listingType,
			String condition, String startTime, String location, String galleryURL, String viewItemURL) {

		static Listing parse(String line) {
			String[] f = line.split("\t");
			return new Listing(f[0], f[1], f[2], Double.parseDouble(f[3]), f[4], f[5], f[6], f[7], f[8], f[9], f[10]);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Finding service stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stand-in on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		List<Listing> catalogue = Files.readAllLines(Paths.get("stubs/finding-service/finding/catalogue.tsv")).stream()
				.filter(line -> !line.startsWith("#")).map(Listing::parse).collect(Collectors.toList());
		List<String> galleryPaths = catalogue.stream().map(l -> URI.create(l.galleryURL()).getPath()).collect(Collectors.toList());
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0x2E7D32));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/services/search/FindingService/v1")) {
				Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
				// Only findItemsAdvanced is answered here and any other operation gets a 500,
				// unlike the real Finding service, which also serves operations such as
				// findItemsByKeywords.
				if ("findItemsAdvanced".equals(query.get("OPERATION-NAME"))) {
					reply(exchange, 200, "text/xml", findItemsAdvanced(catalogue, query).getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 500, "text/xml", "<errorMessage><error><message>Unsupported operation</message></error></errorMessage>".getBytes(StandardCharsets.UTF_8));
				}
			} else if (galleryPaths.contains(path)) {
				reply(exchange, 200, "image/png", png.toByteArray());
			} else {
				reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static String findItemsAdvanced(List<Listing> catalogue, Map<String, String> query) {
		// itemFilter(n).name with itemFilter(n).value, or itemFilter(n).value(k) for several values
		Map<String, List<String>> filters = new HashMap<>();
		for (int n = 0; query.containsKey("itemFilter(" + n + ").name"); n++) {
			String key = "itemFilter(" + n + ").value";
			List<String> values = new ArrayList<>();
			if (query.containsKey(key)) {
				values.add(query.get(key));
			}
			for (int k = 0; query.containsKey(key + "(" + k + ")"); k++) {
				values.add(query.get(key + "(" + k + ")"));
			}
			filters.put(query.get("itemFilter(" + n + ").name"), values);
		}
		// Missing or blank keywords split to one empty word, which every title contains, so all
		// listings of the site match; the real service rejects a search with neither keywords nor
		// a category.
		List<String> words = Arrays.asList(query.getOrDefault("keywords", "").toLowerCase(Locale.ROOT).trim().split("\\s+"));
		String globalId = query.getOrDefault("GLOBAL-ID", "EBAY-US");
		List<String> listingTypes = filters.getOrDefault("ListingType", List.of("All"));
		List<String> conditions = filters.get("Condition");
		double minPrice = Double.parseDouble(filters.getOrDefault("MinPrice", List.of("0")).get(0));
		double maxPrice = Double.parseDouble(filters.getOrDefault("MaxPrice", List.of("Infinity")).get(0));
		Comparator<Listing> order = switch (query.getOrDefault("sortOrder", "BestMatch")) {
			// Sorts by price alone with no shipping cost added, unlike the real PricePlusShipping
			// orders.
			case "PricePlusShippingHighest" -> Comparator.comparingDouble(Listing::price).reversed();
			case "PricePlusShippingLowest" -> Comparator.comparingDouble(Listing::price);
			case "StartTimeNewest" -> Comparator.comparing(Listing::startTime).reversed();
			// BestMatch and unknown orders keep the catalogue file's order instead of ranking by
			// relevance.
			default -> (a, b) -> 0;
		};
		List<Listing> found = catalogue.stream()
				.filter(l -> l.globalId().equals(globalId))
				.filter(l -> words.stream().allMatch(w -> l.title().toLowerCase(Locale.ROOT).contains(w)))
				.filter(l -> listingTypes.contains("All") || listingTypes.contains(l.listingType()))
				.filter(l -> conditions == null || conditions.contains(l.condition()))
				.filter(l -> l.price() >= minPrice && l.price() <= maxPrice)
				.sorted(order)
				.limit(Integer.parseInt(query.getOrDefault("paginationInput.entriesPerPage", "100")))
				.collect(Collectors.toList());

		// The reply has no paginationOutput, and no page number is read, unlike the real service.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<findItemsAdvancedResponse xmlns=\"http://www.ebay.com/marketplace/search/v1/services\">"
				+ "<ack>Success</ack><searchResult count=\"" + found.size() + "\">");
		for (Listing l : found) {
			xml.append("<item><itemId>").append(l.itemId()).append("</itemId><title>").append(escape(l.title()))
					.append("</title><globalId>").append(l.globalId()).append("</globalId><galleryURL>").append(escape(l.galleryURL()))
					.append("</galleryURL><viewItemURL>").append(escape(l.viewItemURL())).append("</viewItemURL><location>")
					.append(escape(l.location())).append("</location><sellingStatus><currentPrice currencyId=\"")
					.append(l.currencyId()).append("\">").append(l.price()).append("</currentPrice></sellingStatus><listingInfo><listingType>")
					.append(l.listingType()).append("</listingType><startTime>").append(l.startTime())
					.append("</startTime></listingInfo><condition><conditionDisplayName>").append(l.condition())
					.append("</conditionDisplayName></condition></item>");
		}
		return xml.append("</searchResult></findItemsAdvancedResponse>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
