package com.garvivel.MagswitchGripper.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends one script line to the robot controller's script port, wrapped in a secondary program so
 * it runs beside the main program. A failure is printed, never thrown.
 */
public class clientSendScript {

	private static final String HOST = "127.0.0.1";
	private static final int PORT = 30002;

	public void sendSocketCommand(String command) {
		try (Socket socket = new Socket(HOST, PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write(("sec magswitchCommand():\n" + command + "\nend\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			System.out.println("Could not send script to the controller: " + e.getMessage());
		}
	}
}
