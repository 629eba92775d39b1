/*
 * A stand-in for the LoadSender REST API, used by the tests and the launcher
 * while the real service cannot be reached. It is NOT the real service: it keeps
 * everything in memory (accounts, tokens, verification codes, contacts, cards,
 * loads, schedules) and computes every answer from what it was sent before.
 *
 * It serves the API as the app's own code calls and reads it:
 * GETs under /api/ with path arguments, POSTs under /api/ with a JSON body, and
 * GET /forceupgrade (outside /api, only its HTTP status is read; 404 = no forced
 * upgrade). Every /api/ answer is {"Status":{"Success":..,"ErrorDescription":..},"Data":..}
 * with ErrorDescription "Error_<code>" or "Invalid Token" on failure.
 *
 * Tolerances, matching what the app sends:
 * - empty path segments are ignored (the app calls getCreditCards//{token});
 * - endpoint names and body field names are matched without regard to case;
 * - ids in bodies may be numbers or strings ("700001" or "700001.0").
 * DeleteScheduleLoad (sent by ScheduleExpandableListAdapter) takes {token, scheduleID}; "ID" is accepted too.
 *
 * The verification code a phone would get by SMS is printed on System.out and
 * readable with verificationCode(email).
 */
package stub.loadsender;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSenderServer {

	// ---- catalogue (fixed) ----

	private record Country(int id, String name, String iso, String areaCode, int phoneLength, String currency, double rate) {
	}

	private record Carrier(int id, int countryId, String name, boolean haveFreeLoad, int messageType, String message,
			boolean ldi, int[] amounts, int expiryDays) {
	}

	private static final Country[] COUNTRIES = {
			new Country(1, "Mexico", "MX", "52", 10, "MXN", 17.0),
			new Country(2, "Guatemala", "GT", "502", 8, "GTQ", 7.75),
			new Country(3, "Philippines", "PH", "63", 10, "PHP", 56.0),
			new Country(4, "Honduras", "HN", "504", 8, "HNL", 24.5) };

	private static final Carrier[] CARRIERS = {
			new Carrier(11, 1, "Telcel", true, 0, "", true, new int[] { 5, 10, 20, 30, 50 }, 30),
			new Carrier(12, 1, "Movistar Mexico", true, 1, "Movistar doubles loads of $20 or more this month", false,
					new int[] { 10, 20, 30 }, 30),
			new Carrier(13, 1, "AT&T Mexico", false, 2, "Free loads are not available for AT&T Mexico", false,
					new int[] { 10, 20, 50 }, 60),
			new Carrier(21, 2, "Tigo Guatemala", true, 0, "", true, new int[] { 5, 10, 15, 25 }, 15),
			new Carrier(22, 2, "Claro Guatemala", true, 1, "Claro Guatemala adds a 50% bonus to loads of $10 or more",
					true, new int[] { 5, 10, 20 }, 15),
			new Carrier(31, 3, "Globe", true, 0, "", true, new int[] { 5, 10, 20 }, 30),
			new Carrier(32, 3, "Smart", true, 0, "", false, new int[] { 5, 10, 20, 40 }, 30),
			new Carrier(41, 4, "Tigo Honduras", true, 0, "", true, new int[] { 5, 10, 20 }, 30),
			new Carrier(42, 4, "Claro Honduras", false, 0, "", false, new int[] { 10, 20 }, 30) };

	/** Countries a customer can register from (Name, Value), their carriers (Name, Value) and phone length 10. */
	private static final String[][] REG_COUNTRIES = { { "United States", "US" }, { "Canada", "CA" } };
	private static final String[][][] REG_CARRIERS = {
			{ { "AT&T", "ATT" }, { "Verizon", "VZW" }, { "T-Mobile", "TMO" }, { "Sprint", "SPR" } },
			{ { "Rogers", "ROG" }, { "Bell", "BEL" }, { "Telus", "TLS" } } };
	private static final String[][] CARD_TYPES = { { "Visa", "1" }, { "MasterCard", "2" }, { "American Express", "3" },
			{ "Discover", "4" } };
	private static final String[][] CARD_COUNTRIES = { { "United States", "US" }, { "Canada", "CA" },
			{ "Mexico", "MX" }, { "United Kingdom", "GB" } };

	private static final double MONTHLY_LIMIT = 300;
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm", Locale.US);

	// ---- state (in memory) ----

	private static final class Account {
		int id, status = 1, freeLoad = 1;
		boolean verified, scheduleNotify = true;
		String email, password, firstName, lastName, phone, countryCode, carrierCode, lang, platform, ip, code;
		String deviceToken = "", deviceType = "";
		double monthlyCharge;
		YearMonth chargeMonth = YearMonth.now();
		final List<Contact> contacts = new ArrayList<>();
		final List<Card> cards = new ArrayList<>();
		final List<JSONObject> transactions = new ArrayList<>();
		final List<Schedule> schedules = new ArrayList<>();
		final List<String> referrals = new ArrayList<>();
	}

	private static final class Contact {
		int id;
		long foreignPhoneId;
		String firstName, lastName, number;
		Carrier carrier;
	}

	private static final class Card {
		int id;
		boolean isDefault;
		String typeName, number, holder;
		JSONObject address;
		YearMonth expiry;
	}

	private static final class Schedule {
		int id, type, hour;
		Contact contact;
		String alias, nickname, loadChoice, deliveryDays;
		double foreignAmount;
		LocalDate date; // one time
		TreeSet<Integer> days = new TreeSet<>(); // weekly: 0 = Sunday .. 6; monthly: 1 .. 31
	}

	/** A refused request: its text becomes the ErrorDescription. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String description) {
			super(description, null, false, false);
		}
	}

	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextAccount = 1000, nextContact = 100, nextForeignPhone = 700000, nextCard = 500, nextTransaction = 90000,
			nextSchedule = 3000;
	private HttpServer server;

	// ---- public API ----

	public static LoadSenderServer start(int port) throws IOException {
		LoadSenderServer s = new LoadSenderServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	/** The current verification code of the account with this e-mail (as the phone got it by SMS), or null. */
	public synchronized String verificationCode(String email) {
		Account a = byEmail(email);
		return a == null ? null : a.code;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("loadsender.port", 8080);
		LoadSenderServer s = start(port);
		System.out.println("LoadSender stand-in (in memory, not the real service) at " + s.baseUrl());
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String text;
		try {
			List<String> seg = new ArrayList<>();
			for (String s : ex.getRequestURI().getPath().split("/"))
				if (!s.isEmpty())
					seg.add(s);
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (seg.size() == 1 && seg.get(0).equalsIgnoreCase("forceupgrade") && method.equals("GET")) {
				code = 404; // no forced upgrade: the app shows the popup's close button
				text = "{}";
			} else if (seg.size() < 2 || !seg.get(0).equalsIgnoreCase("api")) {
				code = 404;
				text = answer(false, "Not found", null).toString();
			} else {
				String name = seg.get(1).toLowerCase(Locale.ROOT);
				List<String> args = seg.subList(2, seg.size());
				Object data;
				try {
					if (method.equals("GET"))
						data = get(name, args, query(ex.getRequestURI().getRawQuery()));
					else if (method.equals("POST"))
						data = post(name, parse(body));
					else
						throw new Fail("Method not allowed");
					text = answer(true, "", data).toString();
				} catch (Fail f) {
					text = answer(false, f.getMessage(), null).toString();
					if (f.getMessage().startsWith("Unknown endpoint"))
						code = 404;
					else if (f.getMessage().startsWith("Method"))
						code = 405;
				}
			}
		} catch (Exception e) {
			code = 500;
			text = answer(false, "Internal error: " + e, null).toString();
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
						URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		return q;
	}

	private static JSONObject parse(String body) {
		if (body.isBlank())
			return new JSONObject();
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw err(3);
		}
	}

	private static JSONObject answer(boolean success, String description, Object data) {
		return obj("Status", obj("Success", success, "ErrorDescription", description), "Data", data);
	}

	// ---- GET endpoints ----

	private Object get(String name, List<String> args, Map<String, String> q) {
		String arg0 = args.isEmpty() ? "" : args.get(0);
		switch (name) {
		case "getregsitrationcountries":
			return pairs(REG_COUNTRIES);
		case "getregsitrationcarries": {
			int i = regCountry(arg0);
			return i < 0 ? null : pairs(REG_CARRIERS[i]);
		}
		case "getallavailablecountries": {
			List<JSONObject> list = new ArrayList<>();
			for (Country c : COUNTRIES)
				list.add(obj("name", c.name, "ID", c.id, "areaCode", c.areaCode));
			return new JSONArray(list);
		}
		case "getcarriersforcountry": {
			Country country = country((int) num(arg0));
			List<JSONObject> list = new ArrayList<>();
			for (Carrier c : CARRIERS)
				if (c.countryId == country.id)
					list.add(obj("Name", c.name, "ID", c.id));
			return obj("Carriers", new JSONArray(list));
		}
		case "getcustomer": {
			Account a = byEmail(q.getOrDefault("email", ""));
			if (a == null || !a.password.equals(q.getOrDefault("password", "")))
				throw err(2);
			return customer(a, issueToken(a));
		}
		case "getcustomerbytoken":
			return customer(account(arg0), arg0);
		case "forgotpassword": {
			Account a = byEmail(q.getOrDefault("email", ""));
			if (a == null)
				throw err(10);
			System.out.println("E-mail to " + a.email + ": your LoadSender password reminder");
			return true;
		}
		case "resendactivationcode":
			sendCode(account(arg0));
			return true;
		case "getallcontacts": {
			List<JSONObject> list = new ArrayList<>();
			for (Contact c : account(arg0).contacts)
				list.add(contact(c));
			return orNull(list);
		}
		case "getphonebookcotact": {
			Account a = account(arg0);
			long foreignPhoneId = num(args.size() > 1 ? args.get(1) : "");
			for (Contact c : a.contacts)
				if (c.foreignPhoneId == foreignPhoneId)
					return contact(c);
			return null;
		}
		case "getcreditcards":
			return cards(account(arg0));
		case "getcreditcardtype":
			return pairs(CARD_TYPES);
		case "getcreditcardcountries":
			return pairs(CARD_COUNTRIES);
		case "getloadincrements": {
			Carrier car = carrier(arg0);
			Country co = country(car.countryId);
			List<JSONObject> list = new ArrayList<>();
			for (int usd : car.amounts)
				list.add(obj("Currency", co.currency, "ExpiresText", "Expires in " + (usd >= 20 ? 2 : 1) * car.expiryDays + " days",
						"ForeignValue", foreignValue(co, usd), "LoadChoice", car.id + "-" + usd, "UsValue",
						String.format(Locale.US, "%.2f", (double) usd)));
			return obj("HaveFreeLoad", car.haveFreeLoad, "CarrierMessageType", car.messageType, "CarrierMessage",
					car.message, "LoadIncrements", new JSONArray(list));
		}
		case "getldicarriers": {
			List<JSONObject> list = new ArrayList<>();
			for (Carrier c : CARRIERS)
				if (c.ldi)
					list.add(obj("Name", c.name + " (" + country(c.countryId).name + ")", "Value", String.valueOf(c.id)));
			return orNull(list);
		}
		case "getscheduleloads": {
			List<JSONObject> list = new ArrayList<>();
			for (Schedule s : account(arg0).schedules)
				list.add(schedule(s));
			return orNull(list);
		}
		case "gettransactionshistory":
			return orNull(account(arg0).transactions);
		default:
			throw new Fail("Unknown endpoint: GET " + name);
		}
	}

	// ---- POST endpoints ----

	private Object post(String name, JSONObject b) {
		if (name.equals("registeruser"))
			return register(b);
		Account a = account(field(b, "token"));
		switch (name) {
		case "activateaccount":
			if (a.code == null || !a.code.equals(field(b, "verificationCode")))
				throw err(15);
			a.verified = true;
			return customer(a, field(b, "token"));
		case "updatecustomerdeviceinfo":
			a.deviceToken = field(b, "deviceToken");
			a.deviceType = field(b, "deviceType");
			return true;
		case "addcontact":
			return contact(addContact(a, b));
		case "updatecontact": {
			Contact c = contactBy(a, num(field(b, "foreignPhoneID")), true);
			if (field(b, "firstName").isEmpty())
				throw err(7);
			c.firstName = field(b, "firstName");
			c.lastName = field(b, "lastName");
			return contact(c);
		}
		case "deletecontact": {
			Contact c = contactBy(a, num(field(b, "phoneBookID")), false);
			a.contacts.remove(c);
			a.schedules.removeIf(s -> s.contact == c);
			return true;
		}
		case "addcreditcard":
			return addCard(a, b).id;
		case "setprimarycc": {
			Card card = card(a, field(b, "CCID"));
			for (Card c : a.cards)
				c.isDefault = c == card;
			return cards(a);
		}
		case "deletecreditcard": {
			Card card = card(a, field(b, "CCID"));
			a.cards.remove(card);
			if (card.isDefault && !a.cards.isEmpty())
				a.cards.get(0).isDefault = true;
			return true;
		}
		case "sendload": {
			Contact c = contactBy(a, num(field(b, "phoneBookID")), false);
			String requester = field(b, "nickName").isEmpty() ? a.firstName : field(b, "nickName");
			return load(a, c.carrier, c.number, c.foreignPhoneId, field(b, "loadIncrement"), field(b, "creditCardID"),
					requester);
		}
		case "sendldiload": {
			Carrier car = carrier(field(b, "carrierID"));
			if (!car.ldi)
				throw err(6);
			String number = foreignNumber(field(b, "mobileNumber"), country(car.countryId));
			return load(a, car, number, 0, field(b, "loadIncrement"), field(b, "creditCardID"), "LDI");
		}
		case "addscheduleloadonetime":
			return addSchedule(a, b, 1);
		case "addscheduleloadweekly":
			return addSchedule(a, b, 2);
		case "addscheduleloadmonthly":
			return addSchedule(a, b, 3);
		case "deletescheduleload": {
			long id = num(field(b, "scheduleID", "ID"));
			if (!a.schedules.removeIf(s -> s.id == id))
				throw err(3);
			return true;
		}
		case "updateschedulenotification": {
			String notify = field(b, "notify");
			a.scheduleNotify = notify.equalsIgnoreCase("true") || notify.equals("1");
			return a.scheduleNotify;
		}
		case "updatelanguage":
			if (field(b, "language").isEmpty())
				throw err(3);
			a.lang = field(b, "language");
			return a.lang;
		case "changepassword":
			if (!a.password.equals(field(b, "OldPassword")))
				throw err(11);
			if (field(b, "NewPassword").isEmpty())
				throw err(3);
			a.password = field(b, "NewPassword");
			return true;
		case "referafriend": {
			JSONArray added = new JSONArray();
			for (String e : field(b, "emails").split(","))
				if (!e.isBlank()) {
					a.referrals.add(e.trim());
					added.put(e.trim());
					System.out.println("E-mail to " + e.trim() + ": " + (a.firstName + " " + a.lastName).trim()
							+ " invites you to LoadSender");
				}
			if (added.length() == 0)
				throw err(3);
			return added;
		}
		default:
			throw new Fail("Unknown endpoint: POST " + name);
		}
	}

	private JSONObject register(JSONObject b) {
		String email = field(b, "email"), password = field(b, "password"), name = field(b, "name");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty())
			throw err(3);
		if (name.isEmpty())
			throw err(7);
		int ci = regCountry(field(b, "countryCode"));
		if (ci < 0)
			throw err(16);
		String carrier = null;
		for (String[] c : REG_CARRIERS[ci])
			if (c[1].equalsIgnoreCase(field(b, "carrierID")))
				carrier = c[1];
		if (carrier == null)
			throw err(6);
		String phone = field(b, "mobileNumber");
		if (!phone.matches("\\+?[0-9.\\- ]+"))
			throw err(8);
		phone = phone.replaceAll("[^0-9]", "");
		if (phone.length() == 11 && phone.startsWith("1"))
			phone = phone.substring(1);
		if (phone.length() != 10)
			throw new Fail("Error_5_10");
		if (byEmail(email) != null)
			throw err(23);
		for (Account o : accounts)
			if (o.phone.equals(phone))
				throw err(22);
		Account a = new Account();
		a.id = nextAccount++;
		a.email = email;
		a.password = password;
		int space = name.indexOf(' ');
		a.firstName = space < 0 ? name : name.substring(0, space);
		a.lastName = space < 0 ? "" : name.substring(space + 1).trim();
		a.phone = phone;
		a.countryCode = REG_COUNTRIES[ci][1];
		a.carrierCode = carrier;
		a.lang = field(b, "language").isEmpty() ? "en" : field(b, "language");
		a.platform = field(b, "platform");
		a.ip = field(b, "ip");
		accounts.add(a);
		sendCode(a);
		return customer(a, issueToken(a));
	}

	private Contact addContact(Account a, JSONObject b) {
		if (field(b, "firstName").isEmpty())
			throw err(7);
		Country co = country((int) num(field(b, "countryID")));
		Carrier car = carrier(field(b, "carrierID"));
		if (car.countryId != co.id)
			throw err(6);
		String number = foreignNumber(field(b, "mobileNumber"), co);
		for (Contact c : a.contacts)
			if (c.number.equals(number) && c.carrier.countryId == co.id)
				throw err(4);
		Contact c = new Contact();
		c.id = nextContact++;
		c.foreignPhoneId = nextForeignPhone++;
		c.firstName = field(b, "firstName");
		c.lastName = field(b, "lastName");
		c.number = number;
		c.carrier = car;
		a.contacts.add(c);
		return c;
	}

	private Card addCard(Account a, JSONObject b) {
		String typeName = null;
		for (String[] t : CARD_TYPES)
			if (t[1].equals(field(b, "CCTypeId")) || t[0].equalsIgnoreCase(field(b, "CCTypeId")))
				typeName = t[0];
		if (typeName == null)
			throw err(13);
		String number = field(b, "CCNumber").replaceAll("[ \\-]", "");
		if (!luhn(number))
			throw err(27);
		int month = (int) num(field(b, "ExpMonth")), year = (int) num(field(b, "ExpYear"));
		if (year >= 0 && year < 100)
			year += 2000;
		if (month < 1 || month > 12 || year < 2000 || year > 2100 || YearMonth.of(year, month).isBefore(YearMonth.now()))
			throw err(28);
		if (!field(b, "CCV").matches("\\d{3,4}"))
			throw err(29);
		String country = null;
		for (String[] c : CARD_COUNTRIES)
			if (c[1].equalsIgnoreCase(field(b, "CountryID")))
				country = c[1];
		if (country == null)
			throw err(16);
		for (Account o : accounts)
			for (Card c : o.cards)
				if (c.number.equals(number)) {
					if (o != a)
						throw err(26);
					return c; // already on this account
				}
		Card c = new Card();
		c.id = nextCard++;
		c.typeName = typeName;
		c.number = number;
		c.holder = field(b, "HolderName");
		c.address = obj("Address1", field(b, "Street1"), "Address2", field(b, "Street2"), "City", field(b, "City"),
				"CountryCode", country, "State", field(b, "State"), "Zip", field(b, "Zip"));
		c.expiry = YearMonth.of(year, month);
		c.isDefault = a.cards.isEmpty();
		a.cards.add(c);
		return c;
	}

	/** Sends a load (free with choice "f") and records it as a transaction; returns the transaction id. */
	private String load(Account a, Carrier car, String number, long foreignPhoneId, String choice, String cardId,
			String requester) {
		Country co = country(car.countryId);
		rollMonth(a);
		double charge, foreign;
		String ccUsed;
		if (choice.equalsIgnoreCase("f")) {
			if (a.freeLoad <= 0 || !car.haveFreeLoad)
				throw err(14);
			a.freeLoad = 0;
			choice = "f";
			charge = 0;
			foreign = foreignValue(co, car.amounts[0]);
			ccUsed = "Free";
		} else {
			int usd = amount(car, choice);
			Card card = card(a, cardId);
			if (expired(card))
				throw err(28);
			if (a.monthlyCharge + usd > MONTHLY_LIMIT)
				throw err(14);
			a.monthlyCharge += usd;
			charge = usd;
			foreign = foreignValue(co, usd);
			ccUsed = display(card);
		}
		int id = nextTransaction++;
		a.transactions.add(0, obj("ID", id, "SendDate", LocalDateTime.now().format(STAMP), "AreaCode", co.areaCode,
				"ForeignMobilePhone", number, "ForeignMobilePhoneID", foreignPhoneId, "CarrierID", car.id, "Currency",
				co.currency, "ForeignValueRecevied", foreign, "TotalCharge", obj("Value", charge), "CCUsed", ccUsed,
				"SendChannel", "Mobile App", "LoadChoice", choice, "RequesterName", requester, "Status", 2));
		return String.valueOf(id);
	}

	private Object addSchedule(Account a, JSONObject b, int type) {
		Schedule s = new Schedule();
		s.contact = contactBy(a, num(field(b, "phoneBookID")), false);
		s.type = type;
		s.loadChoice = field(b, "loadIncrement");
		s.foreignAmount = foreignValue(country(s.contact.carrier.countryId), amount(s.contact.carrier, s.loadChoice));
		s.alias = field(b, "scheduleName");
		s.nickname = field(b, "nickName");
		s.hour = (int) num(field(b, "sendTime"));
		if (s.hour < 0 || s.hour > 23)
			throw err(3);
		List<String> names = new ArrayList<>();
		if (type == 1) {
			try {
				s.date = LocalDate.parse(field(b, "sendDate"), DateTimeFormatter.ofPattern("M/d/yyyy"));
			} catch (RuntimeException e) {
				throw err(3);
			}
			names.add(s.date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
		} else {
			for (String d : field(b, type == 2 ? "daysOfWeek" : "daysOfMonth").split("[|,]"))
				if (!d.isBlank()) {
					int n = (int) num(d.trim());
					if (type == 2 ? n < 0 || n > 6 : n < 1 || n > 31)
						throw err(3);
					s.days.add(n);
				}
			if (s.days.isEmpty())
				throw err(3);
			for (int n : s.days)
				names.add(type == 2 ? DayOfWeek.of(n == 0 ? 7 : n).getDisplayName(TextStyle.FULL, Locale.US) : String.valueOf(n));
		}
		s.deliveryDays = String.join(", ", names);
		s.id = nextSchedule++;
		a.schedules.add(s);
		return s.id;
	}

	// ---- JSON views ----

	private JSONObject customer(Account a, String token) {
		rollMonth(a);
		return obj("ID", a.id, "Email", a.email, "FirstName", a.firstName, "LastName", a.lastName, "MobilePhone", a.phone,
				"Status", a.status, "PhoneVerificationStatus", a.verified ? 1 : 0, "Lang", a.lang, "FreeLoad", a.freeLoad,
				"MonthlyCharge", obj("Value", a.monthlyCharge), "MonthlyLimit", obj("Value", MONTHLY_LIMIT), "Token",
				token);
	}

	private static JSONObject contact(Contact c) {
		Country co = country(c.carrier.countryId);
		String full = "+" + co.areaCode + " " + c.number;
		return obj("ID", c.id, "FirstName", c.firstName, "LastName", c.lastName, "MobilePhone", c.number, "AreaCode",
				co.areaCode, "CountryCode", co.iso, "CarrierID", c.carrier.id, "CarrierName", c.carrier.name,
				"CarrierAndNumber", c.carrier.name + " " + full, "DisplayField",
				(c.firstName + " " + c.lastName).trim() + " (" + full + ")", "ForeignPhoneID", c.foreignPhoneId);
	}

	private static JSONArray cards(Account a) {
		List<JSONObject> list = new ArrayList<>();
		for (Card c : a.cards)
			list.add(obj("ID", c.id, "Status", expired(c) ? 0 : 1, "Expired", expired(c), "Default", c.isDefault,
					"CardHolderName", c.holder, "DisplayNumber", display(c), "Address", c.address));
		return orNull(list);
	}

	private static JSONObject schedule(Schedule s) {
		Country co = country(s.contact.carrier.countryId);
		return obj("ID", s.id, "Alias", s.alias, "Nickname", s.nickname, "RecipientFirstName", s.contact.firstName,
				"ForeignPhone", s.contact.foreignPhoneId, "ForeignPhoneNumber", co.areaCode + "-" + s.contact.number,
				"Currency", co.currency, "LoadChoice", s.loadChoice, "LoadChoiceForeignAmount",
				obj("Value", s.foreignAmount), "Type", s.type, "DeliveryDays", s.deliveryDays, "DeliveryTime",
				String.format(Locale.US, "%02d:00", s.hour), "LastSent", "", "NextSend", nextSend(s));
	}

	private static String nextSend(Schedule s) {
		LocalDateTime now = LocalDateTime.now();
		if (s.type == 1) {
			LocalDateTime t = s.date.atTime(s.hour, 0);
			return t.isAfter(now) ? t.format(STAMP) : "";
		}
		for (LocalDate d = now.toLocalDate(); d.isBefore(now.toLocalDate().plusDays(400)); d = d.plusDays(1)) {
			boolean match = s.type == 2 ? s.days.contains(d.getDayOfWeek().getValue() % 7)
					: s.days.contains(d.getDayOfMonth());
			if (match && d.atTime(s.hour, 0).isAfter(now))
				return d.atTime(s.hour, 0).format(STAMP);
		}
		return "";
	}

	// ---- lookups and rules ----

	private Account account(String token) {
		Account a = tokens.get(token);
		if (a == null)
			throw new Fail("Invalid Token");
		return a;
	}

	private Account byEmail(String email) {
		for (Account a : accounts)
			if (a.email.equalsIgnoreCase(email.trim()))
				return a;
		return null;
	}

	private String issueToken(Account a) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder t = new StringBuilder();
		for (byte x : bytes)
			t.append(String.format("%02x", x));
		tokens.put(t.toString(), a);
		return t.toString();
	}

	private void sendCode(Account a) {
		a.code = String.format("%06d", random.nextInt(1_000_000));
		System.out.println("SMS to " + a.phone + ": your LoadSender code is " + a.code);
	}

	private static Contact contactBy(Account a, long id, boolean byForeignPhone) {
		for (Contact c : a.contacts)
			if ((byForeignPhone ? c.foreignPhoneId : c.id) == id)
				return c;
		throw err(12);
	}

	private static Card card(Account a, String id) {
		long n = num(id);
		for (Card c : a.cards)
			if (c.id == n)
				return c;
		throw err(13);
	}

	private static int regCountry(String value) {
		for (int i = 0; i < REG_COUNTRIES.length; i++)
			if (REG_COUNTRIES[i][1].equalsIgnoreCase(value.trim()))
				return i;
		return -1;
	}

	private static Country country(int id) {
		for (Country c : COUNTRIES)
			if (c.id == id)
				return c;
		throw err(16);
	}

	private static Carrier carrier(String id) {
		long n = num(id);
		for (Carrier c : CARRIERS)
			if (c.id == n)
				return c;
		throw err(6);
	}

	/** The US amount of a load choice of this carrier ("<carrierID>-<usd>"). */
	private static int amount(Carrier car, String choice) {
		for (int usd : car.amounts)
			if ((car.id + "-" + usd).equals(choice))
				return usd;
		throw err(14);
	}

	private static double foreignValue(Country co, int usd) {
		return Math.round(usd * co.rate * 100) / 100.0;
	}

	/** A recipient's number as digits without the country's area code; Error_8 or Error_5_<length> if bad. */
	private static String foreignNumber(String raw, Country co) {
		if (!raw.matches("\\+?[0-9.\\- ]+"))
			throw err(8);
		String digits = raw.replaceAll("[^0-9]", "");
		if (digits.length() == co.areaCode.length() + co.phoneLength && digits.startsWith(co.areaCode))
			digits = digits.substring(co.areaCode.length());
		if (digits.length() != co.phoneLength)
			throw new Fail("Error_5_" + co.phoneLength);
		return digits;
	}

	private static boolean luhn(String n) {
		if (!n.matches("\\d{12,19}"))
			return false;
		int sum = 0;
		for (int i = n.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = n.charAt(i) - '0';
			if (k % 2 == 1 && (d *= 2) > 9)
				d -= 9;
			sum += d;
		}
		return sum % 10 == 0;
	}

	private static boolean expired(Card c) {
		return c.expiry.isBefore(YearMonth.now());
	}

	private static String display(Card c) {
		return c.typeName + " " + "*".repeat(c.number.length() - 4) + c.number.substring(c.number.length() - 4);
	}

	private static void rollMonth(Account a) {
		if (!YearMonth.now().equals(a.chargeMonth)) {
			a.chargeMonth = YearMonth.now();
			a.monthlyCharge = 0;
		}
	}

	private static Fail err(int code) {
		return new Fail("Error_" + code);
	}

	// ---- small JSON helpers ----

	/** The value of the first of these body fields present (names compared without case), as trimmed text, or "". */
	private static String field(JSONObject b, String... names) {
		for (String n : names)
			for (Iterator<String> it = b.keys(); it.hasNext();) {
				String k = it.next();
				Object v = b.opt(k);
				if (k.equalsIgnoreCase(n) && v != null && v != JSONObject.NULL)
					return String.valueOf(v).trim();
			}
		return "";
	}

	/** A number sent as text or number ("12", "12.0"); -1 if it is none. */
	private static long num(String s) {
		try {
			return (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONArray pairs(String[][] rows) {
		List<JSONObject> list = new ArrayList<>();
		for (String[] r : rows)
			list.add(obj("Name", r[0], "Value", r[1]));
		return new JSONArray(list);
	}

	/** The list, or null when it is empty (the app's screens expect "Data": null then). */
	private static JSONArray orNull(List<JSONObject> list) {
		return list.isEmpty() ? null : new JSONArray(list);
	}
}
