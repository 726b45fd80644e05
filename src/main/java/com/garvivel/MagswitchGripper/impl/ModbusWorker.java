/*
 * Runs one gripper command away from the Swing event thread. The constructor fixes the command
 * type, the XML-RPC client, an optional payload and the installation view. doInBackground first
 * echoes the type and the payload as textmsg script lines, then turns the type into tool Modbus
 * register writes and reads through the client. Results go back through view.setError and
 * view.setLearnError, and done reports any exception as a failure. Each wait polls a register
 * every 100 ms and gives up after 50 polls.
 */
package com.garvivel.MagswitchGripper.impl;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ModbusWorker extends SwingWorker<Void, Void> {

	enum CommandType {
		HOME,
		FULLON,
		FULLOFF,
		PARTIALON,
		SIMPLELEARN,
		MULTILEARN,
		CANCELLEARN,
		SETLEARNEDPART,
		SETSENSITIVITY,
		RESETREFERENCES
	}

	public final static int MODBUS_WRITE_ADDRESS_2400_01 = 6001;
	public final static int MODBUS_WRITE_ADDRESS_2400_02 = 6003;
	public final static int MODBUS_WRITE_ADDRESS_2400_03 = 6005;
	public final static int MODBUS_WRITE_ADDRESS_2400_04 = 6007;
	public final static int MODBUS_WRITE_ADDRESS_2400_05 = 6008;

	public final static int MODBUS_READ_ADDRESS_2500_01 = 5000;
	public final static int MODBUS_READ_ADDRESS_2500_02 = 5002;
	/**
	 * This is the same address as MODBUS_READ_ADDRESS_2500_02, so reads through either name hit
	 * register 5002.
	 */
	public final static int MODBUS_READ_ADDRESS_2500_08 = MODBUS_READ_ADDRESS_2500_02;

	public final static int MODBUS_READ_ADDRESS_2500_03 = 5004;
	public final static int MODBUS_READ_ADDRESS_2500_04 = 5006;
	public final static int MODBUS_READ_ADDRESS_2500_05 = 5008;
	public final static int MODBUS_READ_ADDRESS_2500_07 = 5010;
	public final static int MODBUS_READ_ADDRESS_2500_06 = 5011;
	public final static int MODBUS_READ_ADDRESS_3220_01 = 5013;
	public final static int MODBUS_READ_ADDRESS_3220_02 = 5014;

	private CommandType type;
	private MyXmlRpcClient client;
	/**
	 * Holds an Integer for PARTIALON, SETLEARNEDPART and SETSENSITIVITY; the other commands only
	 * print it.
	 */
	private Object data;

	private MagswitchGripperInstallationNodeView view;


	ModbusWorker(CommandType type, MyXmlRpcClient client, Object data, MagswitchGripperInstallationNodeView view) {
		this.type = type;
		this.client = client;
		this.data = data;

		this.view = view;
	}

	@Override
	protected Void doInBackground() throws Exception {
		System.out.println("Worker running: " + type);

		clientSendScript css = new clientSendScript();

		// The payload is joined into the script text through its string form, so a null payload
		// shows as "null".
		css.sendSocketCommand("    textmsg(\"type: " + type + "\")");
		css.sendSocketCommand("    textmsg(\"data: " + data + "\")");


		switch(type) {
			case HOME: {
				// Writes 1 to the command register, waits for the status register to read 1, then
				// writes 0 back. On a timeout it returns early and leaves the command register at
				// 1.
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{1});

				long currTime = System.currentTimeMillis();
				long finishTime = currTime + 5000;
				while(client.toolModbusRead(MODBUS_READ_ADDRESS_2500_07, 1).get(0).intValue() != 1 && currTime < finishTime) {
					// Time is counted by adding 100 per sleep and is never read from the clock
					// again, so after 50 polls currTime equals finishTime and the command is
					// reported as timed out.
					currTime += 100;
					Thread.sleep(100);
				}
				if(currTime >= finishTime) {
					view.setError("Timed out home");
					return null;
				}
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{0});
				break;
			}

			case FULLON:
				// The target value goes into 6003 while the command register holds 0, and only
				// then is 2 written to start the move. FULLON uses 100, FULLOFF uses 0 and
				// PARTIALON uses the payload.
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_02, new Object[]{100});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{2});
				break;

			case FULLOFF:
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_02, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{2});
				break;

			case PARTIALON: {
				// The payload must be an Integer: any other type throws ClassCastException and
				// null throws NullPointerException, and done reports either one as a failure.
				int position = (int) data;
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_02, new Object[]{position});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{2});
				break;
			}

			case SIMPLELEARN: {
				// Each learn step pulses the trigger register from 0 to 1 and waits for the step
				// register to reach the expected value. The first write clears any trigger that is
				// still set.
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0}); //don't accidentally take data

				int currentCalibrationStep = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0);
				// Example: if the current step is 2, the loop runs for i = 3 and 4 and the final
				// block then wraps the step to 0; if the current step is 4, the loop is skipped.
				int startingIndex = currentCalibrationStep + 1;

				// step through the remaining calibration steps up to 4
				for(int i = startingIndex; i < 5; i++) {
					currentCalibrationStep = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0);
					// Keeps the high byte of the 16-bit word, so a reading of 0x0203 gives 2.
					// Steps other than 0 need this value to be 2, or the learn stops with a learn
					// error.
					int magnetState = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_02, 1).get(0) >>> 8; //takes bits 15 to 8

					if(currentCalibrationStep != 0 && magnetState != 2) {
						view.setLearnError(true);
						return null;
					}
					view.setLearnError(false);

					client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});
					client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{1});

					long currTime = System.currentTimeMillis();
					long finishTime = currTime + 5000;
					while(client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0) != i
							&& currTime < finishTime) {
						currTime += 100;
						Thread.sleep(100);
					}
					if(currTime >= finishTime) {
						view.setError("Timed out SL " + i);
						return null;
					}
					client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});
				}
				// final step, which wraps the calibration step back to 0
				currentCalibrationStep = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0);
				int magnetState = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_02, 1).get(0) >>> 8; //takes bits 15 to 8

				if(currentCalibrationStep != 0 && magnetState != 2) {
					view.setLearnError(true);
					return null;
				}
				view.setLearnError(false);
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{1});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});

				long currTime = System.currentTimeMillis();
				long finishTime = currTime +5000;
				while(client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0) != 0
						&& currTime < finishTime) {
					currTime += 100;
					Thread.sleep(100);
				}
				if(currTime >= finishTime) {
					view.setError("Timed out SL 0");
					return null;
				}
				break;
			}


			case MULTILEARN: {
				int currentCalibrationStep = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0);

				// The step wraps modulo 5, so a current step of 4 waits for 0.
				int nextCalibrationStep = (currentCalibrationStep + 1) % 5;
				int magnetState = client.toolModbusRead(MODBUS_READ_ADDRESS_2500_02, 1).get(0) >>> 8; //takes bits 15 to 8

				if(currentCalibrationStep != 0 && magnetState != 2) {
					view.setLearnError(true);
					return null;
				}
				view.setLearnError(false);
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{1});
				// On the wrapping step the trigger is cleared before the wait; on every other step
				// it is cleared only after the step has advanced.
				if(currentCalibrationStep == 4)
					client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});


				long currTime = System.currentTimeMillis();
				long finishTime = currTime + 5000;

				while(client.toolModbusRead(MODBUS_READ_ADDRESS_2500_05, 1).get(0) != nextCalibrationStep
						&& currTime < finishTime) {
					currTime += 100;
					Thread.sleep(100);
				}
				if(currTime >= finishTime) {
					view.setError("Timed out ML " + nextCalibrationStep);
					return null;
				}

				if(currentCalibrationStep != 4)
					client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{0});
				break;
			}


			case CANCELLEARN:
				// Writing 999 to the learn trigger register cancels the learn; RESETREFERENCES
				// writes 999 to the command register in the same way.
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_03, new Object[]{999});
				break;

			case SETLEARNEDPART: {
				int lp = (int) data;
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_04, new Object[] {lp});
				break;
			}

			case SETSENSITIVITY: {
				int sensitivity = (int) data;
				// Splits the 32-bit value into two 16-bit words with the high word first. For
				// example, 70000 becomes {1, 4464}, and -1 becomes {65535, 65535} because >>>
				// shifts without sign.
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_05, new Object[] {sensitivity >>> 16, sensitivity & 0xffff});
				break;
			}

			case RESETREFERENCES:
				client.toolModbusWrite(MODBUS_WRITE_ADDRESS_2400_01, new Object[]{999});
				break;
		}


		return null;
	}




	@Override
	protected void done() {
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			if(view != null)
				view.setError(type + " failed");
		}
	}

}
