/*
 * Runs the web app in embedded Jetty and drives the FacadeAjaxSession remote methods with raw DWR
 * plaincall POST requests, checking the text each reply returns. The server starts once for the
 * class. Before each test, newBrowser clears the cookie and fetches a fresh DWR session id. call
 * then captures the JSESSIONID cookie and sends it back on later calls, so all calls within one
 * test share one HTTP session, as a single browser would.
 */
package com.jm.dwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FacadeAjaxSessionTest {

	private static Server server;
	private String sessionCookie;
	private String dwrSessionId;

	@BeforeClass
	public static void start() throws Exception {

		// Port 0 lets the system choose a free port, which call reads back from the connector.
		server = new Server(0);
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		// Parent loader priority makes the web app load classes from the test classpath first.
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();

	}

	@AfterClass
	public static void stop() throws Exception {

		server.stop();

	}

	@Before
	public void newBrowser() throws Exception {

		sessionCookie = null;
		// The empty id makes the generateId request carry scriptSessionId "/page". With no cookie
		// set, that request starts a new HTTP session.
		dwrSessionId = "";
		// The reply is a quoted string literal, so the quotes are stripped before the id is
		// reused.
		dwrSessionId = call("__System", "generateId").replace("\"", "");

	}

	private String call(String scriptName, String methodName, String... params) throws Exception {

		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		URL url = new URL("http://localhost:" + port + "/dwr/call/plaincall/" + scriptName + "." + methodName + ".dwr");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain");
		if (sessionCookie != null)
			connection.setRequestProperty("Cookie", sessionCookie + "; DWRSESSIONID=" + dwrSessionId);

		StringBuilder body = new StringBuilder("callCount=1\nc0-scriptName=" + scriptName + "\nc0-methodName=" + methodName + "\nc0-id=0\n");
		for (String param : params)
			body.append(param).append("\n");
		body.append("batchId=0\ninstanceId=0\npage=/\nscriptSessionId=" + dwrSessionId + "/page\n");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}

		String setCookie = connection.getHeaderField("Set-Cookie");
		// Only the name=value part is kept, dropping attributes such as Path.
		if (setCookie != null && setCookie.startsWith("JSESSIONID="))
			sessionCookie = setCookie.split(";")[0];
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole reply one token.
			String reply = scanner.useDelimiter("\\A").next();
			String callback = "handleCallback(\"0\",\"0\",";
			assertTrue(reply, reply.contains(callback));
			// Returns the callback's data argument, e.g. handleCallback("0","0","Ana");\n})();
			// yields "Ana" with its quotes kept.
			return reply.substring(reply.indexOf(callback) + callback.length(), reply.lastIndexOf(");\n})();"));
		}

	}

	/**
	 * Encodes one object parameter whose three string fields are passed as references to the
	 * c0-e1..c0-e3 values.
	 */
	private String bean(String id, String name, String keyMap) {

		return "c0-e1=string:" + id + "\nc0-e2=string:" + name + "\nc0-e3=string:" + keyMap
				+ "\nc0-param0=Object_Object:{id:reference:c0-e1, name:reference:c0-e2, keyMap:reference:c0-e3}";

	}

	@Test
	public void storedValueIsReadByBothReaders() throws Exception {

		// Stores "Ana" under the key "user". Both readers must return it for that key and return
		// "Session is null" for an unknown key.
		call("FacadeAjaxSession", "createSession", "c0-param0=string:user", "c0-param1=string:Ana");

		assertEquals("\"Ana\"", call("FacadeAjaxSession", "exampleSession1", "c0-param0=string:user"));
		assertEquals("\"Ana\"", call("FacadeAjaxSession", "exampleSession2", "c0-param0=string:user"));
		assertEquals("\"Session is null\"", call("FacadeAjaxSession", "exampleSession1", "c0-param0=string:other"));
		assertEquals("\"Session is null\"", call("FacadeAjaxSession", "exampleSession2", "c0-param0=string:other"));

	}

	@Test
	public void beansAreAddedListedAndRemovedByKeyMap() throws Exception {

		assertEquals("{}", call("FacadeAjaxSession", "listMapSession"));
		// keyMap is sent empty, yet the listing expects keys built as id_name, such as 7_Ana.
		call("FacadeAjaxSession", "addMapSession", bean("7", "Ana", ""));
		call("FacadeAjaxSession", "addMapSession", bean("8", "Rui", ""));

		String map = call("FacadeAjaxSession", "listMapSession");
		assertTrue(map, map.contains("\"7_Ana\":{id:\"7\",keyMap:\"7_Ana\",name:\"Ana\"}"));
		assertTrue(map, map.contains("\"8_Rui\":{id:\"8\",keyMap:\"8_Rui\",name:\"Rui\"}"));

		// Removal is expected to match the entry by its keyMap and leave only 8_Rui.
		call("FacadeAjaxSession", "removeValueMap", bean("7", "Ana", "7_Ana"));
		assertEquals("{\"8_Rui\":{id:\"8\",keyMap:\"8_Rui\",name:\"Rui\"}}", call("FacadeAjaxSession", "listMapSession"));

	}

}
