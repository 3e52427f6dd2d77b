/*
 * Stand-in recharge portal: the real portal and its three lookups (offers, DTH customer info,
 * forgot PIN) can't be had here. One small server, HTTP on port 80 and HTTPS on 443, answers
 * every host the app names (stubs/hosts points them all at 127.0.0.1); a request that carries a
 * password is taken over HTTPS only. Its state is in memory, seeded from stubs/portal.txt; each
 * answer is worked out from the request and that state. Its TLS key, for every host in
 * stubs/hosts, is made once by keytool, with the trust store that the app's JVM is given as
 * javax.net.ssl.trustStore (password "portal").
 * Alone: java -Djavax.net.ssl.trustStore=target/portal-trust.p12 stubs/portal/Portal.java
 *   (ports 80 and 443 need root; -Dportal.port=N and -Dportal.tlsPort=N for others)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("d/M/yyyy HH:mm");
	static final Map<String, String> USER_TYPES = Map.of("GG", "User", "GMN", "Retailer", "IG", "Distributor", "AG", "Master Distributor");
	static final SecureRandom RANDOM = new SecureRandom();

	static class User {
		String username, password, pin, name, mobile, email, company, address, type, parent;
		double balance;
	}

	static class Recharge {
		int id;
		String user, operator, number, status, mode, ref;
		double opening, amount, comm, closing;
		LocalDateTime date;
	}

	/** a dated row of a report: ledger (Account), payment or money transfer; fields by tag */
	static class Row {
		String user;
		LocalDateTime date;
		Map<String, String> fields = new LinkedHashMap<>();
	}

	static class Dispute {
		int id, rechargeId;
		String message, status;
	}

	static HttpServer server, tlsServer;
	static Map<String, User> users;
	static List<Recharge> recharges;
	static List<Row> ledger, payments, transfers;
	static List<Dispute> disputes;
	static Map<String, Double> commission;
	static Map<String, List<String[]>> offers;
	static Map<String, String[]> dth;
	static Map<String, String> texts;
	static int nextId, nextRecharge;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("portal listening on port " + server.getAddress().getPort());
	}

	/** starts the server once; later calls leave it as it is */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		load();
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(Integer.getInteger("portal.tlsPort", 443)), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server = HttpServer.create(new InetSocketAddress(Integer.getInteger("portal.port", 80)), 0);
		tlsServer = tls;
		for (HttpServer s : new HttpServer[] { server, tlsServer }) {
			s.createContext("/", Portal::handle);
			s.start();
		}
	}

	/** stops the server, so that the app finds no portal */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tlsServer.stop(0);
		}
		server = tlsServer = null;
	}

	/** the TLS context of the server; its key and the app's trust store are made by keytool when missing */
	static SSLContext tls() throws IOException {
		Path store = Path.of(System.getProperty("portal.keystore", "target/portal.p12"));
		Path trust = Path.of(System.getProperty("javax.net.ssl.trustStore", "target/portal-trust.p12"));
		if (!Files.exists(store) || !Files.exists(trust)) {
			StringBuilder names = new StringBuilder();
			for (String line : Files.readAllLines(Path.of("stubs/hosts"))) {
				if (line.isBlank() || line.startsWith("#")) continue;
				String[] f = line.trim().split("\\s+");
				for (int i = 1; i < f.length; i++) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(f[i]);
			}
			Path cert = Path.of(store + ".cer");
			Files.createDirectories(store.toAbsolutePath().getParent());
			Files.deleteIfExists(store);
			Files.deleteIfExists(trust);
			keytool("-genkeypair", "-keystore", store.toString(), "-storepass", "portal", "-alias", "portal", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=portal.example", "-ext", names.toString());
			keytool("-exportcert", "-keystore", store.toString(), "-storepass", "portal", "-alias", "portal", "-file", cert.toString());
			keytool("-importcert", "-noprompt", "-keystore", trust.toString(), "-storepass", "portal", "-alias", "portal",
					"-file", cert.toString());
		}
		try (InputStream in = Files.newInputStream(store)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "portal".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "portal".toCharArray());
			// the JDK's own TLS, set up here, before Robolectric puts Conscrypt first among the
			// providers (the JDK's TLS can't set up its EC groups with Conscrypt's parameters)
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(kmf.getKeyManagers(), null, null);
			context.createSSLEngine();
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void keytool(String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(List.of(args));
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) throw new IOException("keytool failed: " + command);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** back to the seeded state */
	public static synchronized void load() throws IOException {
		users = new LinkedHashMap<>();
		recharges = new ArrayList<>();
		ledger = new ArrayList<>();
		payments = new ArrayList<>();
		transfers = new ArrayList<>();
		disputes = new ArrayList<>();
		commission = new HashMap<>();
		offers = new HashMap<>();
		dth = new HashMap<>();
		texts = new HashMap<>();
		nextId = nextRecharge = 1;
		Path data = Path.of(System.getProperty("portal.data", "stubs/portal.txt"));
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user":
				User u = new User();
				u.username = f[1]; u.password = f[2]; u.pin = f[3]; u.name = f[4]; u.mobile = f[5];
				u.email = f[6]; u.company = f[7]; u.address = f[8]; u.balance = Double.parseDouble(f[9]);
				u.type = f[10]; u.parent = f[11];
				users.put(u.username, u);
				break;
			case "recharge":
				Recharge r = new Recharge();
				r.id = Integer.parseInt(f[1]); r.user = f[2]; r.operator = f[3]; r.number = f[4];
				r.opening = Double.parseDouble(f[5]); r.amount = Double.parseDouble(f[6]); r.comm = Double.parseDouble(f[7]);
				r.closing = r.opening - r.amount + r.comm; r.status = f[8]; r.mode = f[9];
				r.date = LocalDateTime.parse(f[10], STAMP); r.ref = f[11];
				recharges.add(r);
				nextRecharge = Math.max(nextRecharge, r.id + 1);
				break;
			case "ledger":
				ledger.add(row(f[1], LocalDateTime.parse(f[2], STAMP), "Amount", f[3], "Against", f[4], "Balance", f[5]));
				break;
			case "payment":
				payments.add(row(f[1], LocalDateTime.parse(f[2], STAMP), "Type", f[3], "Username", f[4], "Amount", f[5]));
				break;
			case "transfer":
				transfers.add(row(f[1], LocalDateTime.parse(f[2], STAMP), "Sender", f[3], "Receiver", f[4], "Amount", f[5],
						"Charge", f[6], "Status", f[7], "Mode", f[8], "Username", f[1]));
				break;
			case "comm":
				commission.put(f[1], Double.parseDouble(f[2]));
				break;
			case "offer":
				offers.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3] });
				break;
			case "dth":
				dth.put(f[1] + "|" + f[2], new String[] { f[3], f[4], f[5], f[6] });
				break;
			case "text":
				texts.put(f[1], f[2].replace("\\n", "\n"));
				break;
			default:
				throw new IOException("unknown record: " + line);
			}
		}
	}

	static Row row(String user, LocalDateTime date, String... fields) {
		Row row = new Row();
		row.user = user;
		row.date = date;
		row.fields.put("Id", String.valueOf(nextId++));
		for (int i = 0; i < fields.length; i += 2) row.fields.put(fields[i], fields[i + 1]);
		row.fields.put("Date", date.format(STAMP));
		return row;
	}

	static void handle(HttpExchange ex) throws IOException {
		String body;
		synchronized (Portal.class) {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			try {
				body = !(ex instanceof HttpsExchange) && first(q, "Password", "pwd") != null ? "Refused: a password is taken over https only"
						: answer(path.substring(path.lastIndexOf('/') + 1), q);
			} catch (RuntimeException e) {
				body = "Request failed: " + e.getMessage();
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** the caller, when its user name and password match; the login parameter is spelt three ways */
	static User caller(Map<String, String> q) {
		String name = first(q, "UserName", "Username", "username");
		String password = first(q, "Password", "pwd");
		User u = name == null ? null : users.get(name);
		return u != null && u.password.equals(password) ? u : null;
	}

	static String first(Map<String, String> q, String... keys) {
		for (String k : keys) if (q.containsKey(k)) return q.get(k);
		return null;
	}

	static String answer(String call, Map<String, String> q) {
		switch (call) {
		case "offer.php": return offers(q.get("operator"));
		case "dthinfo.php": return dthInfo(q.get("Operator"), q.get("number"));
		}
		User u = caller(q);
		if (u == null) return call.equals("Authenticaton.php") || call.equals("checkbal.php") ? "false" : "Invalid username or password";
		switch (call) {
		case "Authenticaton.php":
		case "checkbal.php":
			return "true#" + money(u.balance) + "#" + u.name + "#" + u.type + "#" + u.mobile;
		case "MobRecharge.php":
		case "DthRecharge.php":
			return recharge(u, q.get("operatorcode"), q.get("number"), q.get("amount"), q.get("rechargeType"));
		case "Register.php":
			return register(u, q.get("number"), q.get("CustName"), q.get("CustMobile"), q.get("PIN"), USER_TYPES.get(q.get("operatorcode")), q.get("amount"));
		case "register.php":
			return register(u, q.get("Username1"), q.get("Name"), q.get("Mobile"), null, q.get("Usertype"), "0");
		case "getusers.php":
			StringBuilder sb = new StringBuilder();
			for (User d : downline(u)) sb.append(sb.length() == 0 ? "" : ",").append(d.username).append('-').append(d.name);
			return sb.toString();
		case "CreditTransfer.php":
			return transfer(u, q.get("TransType"), q.get("Amount"), q.get("CreditUser"));
		case "CreditTransfer2.php":
			User d = child(u, q.get("CreditUser"));
			if (d == null) return "Pin reset failed: " + q.get("CreditUser") + " is not in your downline";
			d.pin = q.get("Amount");
			return "PIN of " + d.username + " reset successfully";
		case "ChangePwd.php":
			if (!u.password.equals(q.get("OldPassword"))) return "Old password is wrong";
			u.password = q.get("NewPassword");
			return "Password changed successfully";
		case "changepin.php":
			if (!u.pin.equals(q.get("OldPassword"))) return "Old PIN is wrong";
			u.pin = q.get("NewPassword");
			return "PIN changed successfully";
		case "forgotpin":
			if (!u.mobile.equals(q.get("Mobile"))) return "Mobile number " + q.get("Mobile") + " is not registered with your account";
			u.pin = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
			return "Your new PIN is " + u.pin;
		case "getdetails.php":
			return u.username + "#" + u.mobile + "#" + u.name + "#" + u.email + "#" + u.company + "#" + u.address;
		case "getdetails2.php":
			if (!"1".equals(q.get("Update"))) return "Nothing to update";
			u.mobile = q.get("txtMobile"); u.name = q.get("txtName"); u.email = q.get("txtEmail");
			u.company = q.get("txtCompany"); u.address = q.get("txtAddress");
			return "Profile updated successfully";
		case "Dispute.php":
			return dispute(u, q.get("TransType"), q.get("RechargeId"), q.get("Message"));
		case "appdetails.php":
			return texts.getOrDefault(q.get("Type"), "No details for " + q.get("Type"));
		case "bankdetails.php":
			return texts.getOrDefault("Bank", "");
		case "commdetails.php":
			StringBuilder c = new StringBuilder("Commission for " + u.name + " (" + u.type + ")");
			commission.entrySet().stream().sorted(Map.Entry.comparingByKey())
					.forEach(e -> c.append('\n').append(e.getKey()).append(": ").append(e.getValue()).append('%'));
			return c.toString();
		case "retailerlist.php":
		case "retailerlist2.php":
			String n = q.getOrDefault("Number", "");
			StringBuilder x = new StringBuilder("<Retailers>");
			for (User r : downline(u)) {
				if (r.mobile.contains(n) || r.username.contains(n)) {
					x.append("<Retailer>").append(tag("Name", r.name)).append(tag("Username", r.username))
							.append(tag("Mobile", r.mobile)).append(tag("Balance", money(r.balance))).append("</Retailer>");
				}
			}
			return x.append("</Retailers>").toString();
		case "MobReport.php":
		case "MobReport2.php":
		case "MobNoReport.php":
			String status = q.get("status"), number = q.get("Number");
			StringBuilder y = new StringBuilder("<Recharges>");
			for (Recharge r : recharges) {
				if (r.user.equals(u.username) && (status == null || r.status.equalsIgnoreCase(status))
						&& (number == null || r.number.equals(number))) {
					y.append("<Recharge>").append(tag("Id", "" + r.id)).append(tag("Operator", r.operator))
							.append(tag("Number", r.number)).append(tag("OpeningBal", money(r.opening)))
							.append(tag("Amount", money(r.amount))).append(tag("CommAmt", money(r.comm)))
							.append(tag("ClosingBal", money(r.closing))).append(tag("Status", r.status))
							.append(tag("User", r.user)).append(tag("Mode", r.mode)).append(tag("Date", r.date.format(STAMP)))
							.append(tag("OperatorRef", r.ref)).append("</Recharge>");
				}
			}
			return y.append("</Recharges>").toString();
		case "acreport2.php":
			return rows(u, ledger, "Account", q);
		case "PayReport.php":
			return total(u, payments, q) + "#" + rows(u, payments, "Payment", q);
		case "dmrtrans2.php":
			return total(u, transfers, q) + "#" + rows(u, transfers, "Payment", q);
		}
		return "Unknown request " + call;
	}

	static String recharge(User u, String operator, String number, String amountText, String type) {
		double amount = parse(amountText);
		if (!(amount > 0)) return "Recharge failed: amount " + amountText + " is not valid";
		if (operator == null || operator.equals("null") || number == null || number.isEmpty())
			return "Recharge failed: operator and number are required";
		if (amount > u.balance) return "Recharge failed: insufficient balance (Rs. " + money(u.balance) + ")";
		Recharge r = new Recharge();
		r.id = nextRecharge++;
		r.user = u.username; r.operator = operator; r.number = number; r.mode = type; r.status = "Success";
		r.date = LocalDateTime.now(); r.ref = "OP" + r.id;
		r.opening = u.balance; r.amount = amount;
		r.comm = Math.round(amount * commission.getOrDefault(operator, 0.0)) / 100.0;
		r.closing = u.balance = u.balance - amount + r.comm;
		recharges.add(r);
		ledger.add(row(u.username, r.date, "Amount", money(r.comm - amount), "Against", "Recharge " + r.id + " " + number, "Balance", money(u.balance)));
		return "Recharge " + r.id + " of Rs. " + money(amount) + " to " + number + ": " + r.status + ". Balance: Rs. " + money(u.balance);
	}

	static String register(User u, String username, String name, String mobile, String pin, String type, String amountText) {
		if (username == null || username.isEmpty() || type == null) return "Registration failed: username and user type are required";
		if (users.containsKey(username)) return "Registration failed: username " + username + " is taken";
		double amount = parse(amountText);
		if (!(amount >= 0)) return "Registration failed: amount " + amountText + " is not valid";
		if (amount > u.balance) return "Registration failed: insufficient balance (Rs. " + money(u.balance) + ")";
		User d = new User();
		d.username = username; d.name = name; d.mobile = mobile; d.type = type; d.parent = u.username;
		d.pin = pin != null ? pin : mobile.substring(Math.max(0, mobile.length() - 4));
		d.password = pin != null ? pin : mobile;
		d.email = d.company = d.address = "";
		users.put(username, d);
		String done = type + " " + username + " (" + name + ") added under " + u.username + ", password " + d.password;
		return amount > 0 ? done + ". " + move(u, d, amount, "Credit") : done;
	}

	static String transfer(User u, String type, String amountText, String to) {
		User d = child(u, to);
		if (d == null) return "Transfer failed: " + to + " is not in your downline";
		double amount = parse(amountText);
		if (!(amount > 0)) return "Transfer failed: amount " + amountText + " is not valid";
		if ("C".equals(type)) {
			if (amount > u.balance) return "Transfer failed: insufficient balance (Rs. " + money(u.balance) + ")";
			return move(u, d, amount, "Credit");
		}
		if (amount > d.balance) return "Transfer failed: " + d.username + " has only Rs. " + money(d.balance);
		return move(d, u, amount, "Debit");
	}

	/** moves amount from one user to another, with a payment and a ledger row for each */
	static String move(User from, User to, double amount, String type) {
		LocalDateTime now = LocalDateTime.now();
		from.balance -= amount;
		to.balance += amount;
		for (User[] p : new User[][] { { from, to }, { to, from } }) {
			String sign = p[0] == from ? "-" : "";
			payments.add(row(p[0].username, now, "Type", type, "Username", p[1].username, "Amount", money(amount)));
			ledger.add(row(p[0].username, now, "Amount", sign + money(amount), "Against", type + " " + p[1].username, "Balance", money(p[0].balance)));
		}
		return type + " of Rs. " + money(amount) + " from " + from.username + " to " + to.username + " done. Balance of "
				+ from.username + ": Rs. " + money(from.balance) + ", of " + to.username + ": Rs. " + money(to.balance);
	}

	static String dispute(User u, String type, String idText, String message) {
		Recharge r = null;
		for (Recharge each : recharges) if (String.valueOf(each.id).equals(idText) && each.user.equals(u.username)) r = each;
		if (r == null) return "Recharge id " + idText + " not found";
		if ("RD".equals(type)) {
			Dispute d = new Dispute();
			d.id = disputes.size() + 1; d.rechargeId = r.id; d.message = message; d.status = "Open";
			disputes.add(d);
			return "Dispute " + d.id + " registered for recharge " + r.id;
		}
		for (Dispute d : disputes) {
			if (d.rechargeId == r.id) return "Recharge " + r.id + " (" + r.status + "): dispute " + d.id + " " + d.status + " - " + d.message;
		}
		return "Recharge " + r.id + " (" + r.status + "): no dispute reported";
	}

	static String offers(String operator) {
		StringBuilder sb = new StringBuilder("<table>");
		for (String[] o : offers.getOrDefault(operator, List.of()))
			sb.append("<tr><td>Rs. ").append(esc(o[0])).append("</td><td>").append(esc(o[1])).append("</td></tr>");
		return sb.append("</table>").toString();
	}

	static String dthInfo(String operator, String number) {
		String[] c = dth.get(operator + "|" + number);
		if (c == null) return "No customer found for " + number + " on " + operator;
		return "Customer: " + c[0] + "\nPlan: " + c[1] + "\nBalance: Rs. " + c[2] + "\nNext recharge: " + c[3];
	}

	static List<User> downline(User u) {
		List<User> list = new ArrayList<>();
		for (User d : users.values()) if (u.username.equals(d.parent)) list.add(d);
		return list;
	}

	static User child(User u, String username) {
		User d = username == null ? null : users.get(username);
		return d != null && u.username.equals(d.parent) ? d : null;
	}

	static List<Row> between(User u, List<Row> list, Map<String, String> q) {
		LocalDate from = LocalDate.parse(q.get("from"), DAY), to = LocalDate.parse(q.get("to"), DAY);
		List<Row> out = new ArrayList<>();
		for (Row r : list) {
			LocalDate day = r.date.toLocalDate();
			if (r.user.equals(u.username) && !day.isBefore(from) && !day.isAfter(to)) out.add(r);
		}
		return out;
	}

	static String total(User u, List<Row> list, Map<String, String> q) {
		double sum = 0;
		for (Row r : between(u, list, q)) sum += parse(r.fields.get("Amount"));
		return money(sum);
	}

	static String rows(User u, List<Row> list, String tag, Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<" + tag + "s>");
		for (Row r : between(u, list, q)) {
			sb.append('<').append(tag).append('>');
			r.fields.forEach((k, v) -> sb.append(tag(k, v)));
			sb.append("</").append(tag).append('>');
		}
		return sb.append("</").append(tag).append("s>").toString();
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}
}
