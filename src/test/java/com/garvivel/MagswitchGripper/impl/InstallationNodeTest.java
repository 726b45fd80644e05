/*
 * Drives the installation node through its panel against a real daemon and gripper process. Both
 * are started once for the whole class and shared by every test. Before each test a fresh panel
 * and contribution are built, and the test waits until the daemon has a Modbus instrument defined.
 * Assertions read gripper registers through the daemon's XML-RPC client and poll with Rig.await,
 * since commands reach the gripper after the click returns. Values the node prompts for are queued
 * with rig.answer before the click or press that asks for them.
 */
package com.garvivel.MagswitchGripper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.DaemonContribution;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import polyscope.DaemonRunner;
import polyscope.Robot;

/** The installation node against the daemon and the gripper stand-in, both started once here. */
public class InstallationNodeTest {

	private static Process gripper;
	private static Rig rig;
	private static DaemonRunner daemon;
	/**
	 * Port 40408 on localhost is the same address the generated preamble connects to.
	 */
	private static final MyXmlRpcClient client = new MyXmlRpcClient("127.0.0.1", 40408);

	/**
	 * Replaced in createNode, so no test sees another test's panel or contribution.
	 */
	private MagswitchGripperInstallationNodeMainPanel panel;
	private MagswitchGripperInstallationNodeContribution node;

	@BeforeClass
	public static void startGripperAndDaemon() throws Exception {
		gripper = Rig.startGripper();
		rig = new Rig();
		daemon = rig.initDaemon();
	}

	@AfterClass
	public static void stopGripperAndDaemon() {
		// The daemon stops before the gripper process is destroyed.
		daemon.stop();
		gripper.destroy();
	}

	@Before
	public void createNode() throws Exception {
		panel = rig.installationNode(rig.robot);
		node = rig.installation();
		// Waiting here means every test starts with Modbus communication already set up.
		Rig.await(client::instrumentDefined);
	}

	/**
	 * Reads one register and returns its value. It relies on an instrument being defined, because
	 * without one toolModbusRead returns null, as the first test shows.
	 */
	private static int register(int address) {
		return client.toolModbusRead(address, 1).get(0);
	}

	private static void awaitRegister(int address, int value) throws Exception {
		Rig.await(() -> register(address) == value);
	}

	private void homeAndTurnFullOn() throws Exception {
		Rig.click(panel.getLblHomeMagswitch());
		awaitRegister(5010, 1);
		Rig.click(panel.getLblTurnMagswitchFullOn());
		// After Home, register 5010 reads 1. After Full On, register 5002 reads 2 << 8, which is
		// 512.
		awaitRegister(5002, 2 << 8);
	}

	@Test
	public void daemonAnswersEachMethodAgainstTheGripper() throws Exception {
		// Restarting the daemon drops the instrument, so the test can check the behaviour before
		// initModbusCommunication.
		daemon.stop();
		daemon.start();
		Rig.await(client::isReachable);
		assertFalse(client.instrumentDefined());
		assertNull(client.toolModbusRead(5010, 1));
		// Until initialisation a read returns null and a write throws.
		assertThrows(XmlRpcException.class, () -> client.toolModbusWrite(6003, new Object[] {42}));

		client.initModbusCommunication(MagswitchGripperInstallationNodeContribution.MODBUS_SLAVE_ADDRESS);
		assertTrue(client.instrumentDefined());
		client.toolModbusWrite(6003, new Object[] {42});
		assertEquals(Arrays.asList(42), client.toolModbusRead(6003, 1));
		// A 15-register read from 5000 returns one value per register.
		assertEquals(15, client.toolModbusRead(5000, 15).size());
	}

	@Test
	public void nodeAddsToolsOnceSetsUpTheToolPortAndStartsTheDaemon() throws Exception {
		// The daemon is stopped first, so RUNNING afterwards shows the node itself started it.
		daemon.stop();
		rig.installationNode(rig.robot);
		Rig.await(client::instrumentDefined);
		assertEquals(DaemonContribution.State.RUNNING, daemon.getState());

		// The node adds seven TCPs and seven payloads, with keys such as t1_key and p7_key.
		assertEquals(7, rig.robot.installation.tcps.size());
		assertEquals("A_Flat", rig.robot.installation.tcps.get("t1_key").name);
		assertEquals("C_Armor_V135", rig.robot.installation.payloads.get("p7_key").name);
		assertEquals(7, rig.robot.installation.payloads.size());
		assertEquals(Arrays.asList("communication interface BAUD_115200 NONE ONE rx idle 1.5 tx idle 3.5",
				"output voltage OUTPUT_VOLTAGE_24V"), rig.robot.installation.toolSettings.subList(0, 2));
		assertTrue(node.getAutoHome());
		assertEquals(50, node.getPartialOn());
		assertEquals(-1, node.getMagswitchControlOption());

		// Capabilities are cleared to check that no tools and no tool settings are added.
		Robot withoutToolCommunication = new Robot(5);
		withoutToolCommunication.capabilities.clear();
		rig.installationNode(withoutToolCommunication);
		assertTrue(withoutToolCommunication.installation.tcps.isEmpty());
		assertTrue(withoutToolCommunication.installation.toolSettings.isEmpty());
	}

	@Test
	public void liveStatusShowsTheGripperAndAFailedReadDisablesTheControls() throws Exception {
		homeAndTurnFullOn();
		node.openView();
		// Full On shows as position 100, the value register 5000 holds as 100 << 8 = 25600.
		Rig.await(() -> Rig.lit(panel.getLblReadyLight()) && Rig.lit(panel.getLblFullOnLight())
				&& panel.getLblActualPosition().getText().equals("Actual Position: 100"));
		assertFalse(Rig.lit(panel.getLblFullOffLight()));
		assertFalse(panel.getLblHomeMagswitch().isEnabled());
		assertTrue(panel.getLblSimpleLearn().isEnabled());

		// Stopping the daemon makes the status reads fail, which the view answers by disabling the
		// magnet controls.
		daemon.stop();
		Rig.await(() -> !panel.getLblTurnMagswitchFullOn().isEnabled() && !panel.getLblHomeMagswitch().isEnabled());
		node.closeView();
		assertFalse(panel.getLblNPoleSensorValue().isVisible());
		assertEquals("", panel.getLblResetReferences().getText());
	}

	@Test
	public void magnetCommandsReachTheGripper() throws Exception {
		homeAndTurnFullOn();
		assertEquals(100 << 8, register(5000));

		Rig.click(panel.getLblTurnMagswitchPartialOn());
		// Partial On uses the default of 50, giving register 5000 = 50 << 8 = 12800. The answered
		// 40 gives 10240, and register 5002 becomes 1 << 8 = 256.
		awaitRegister(5000, 50 << 8);
		rig.answer(40);
		Rig.press(panel.getTxtMagswitchPartialOn());
		awaitRegister(5000, 40 << 8);
		assertEquals(1 << 8, register(5002));

		Rig.click(panel.getLblTurnMagswitchFullOff());
		awaitRegister(5002, 0);
		assertEquals(0, register(5000));
	}

	@Test
	public void learningStepsThroughTheGripperAndFlagsAnOffMagnet() throws Exception {
		homeAndTurnFullOn();
		Rig.click(panel.getLblCancelLearn());
		awaitRegister(5008, 0);
		// The test clears 5004 directly, so the value 4 awaited next can only come from Simple
		// Learn.
		client.toolModbusWrite(5004, new Object[] {0});

		Rig.click(panel.getLblSimpleLearn());
		awaitRegister(5004, 4);
		assertEquals(0, register(5008));
		assertFalse(Rig.lit(panel.getLblLearnErrorLight()));

		Rig.click(panel.getLblMultistepLearn());
		awaitRegister(5008, 1);
		Rig.click(panel.getLblCancelLearn());
		awaitRegister(5008, 0);

		Rig.click(panel.getLblMultistepLearn());
		awaitRegister(5008, 1);
		// With the magnet off, a second Multistep click lights the learn error and register 5008
		// stays at 1.
		Rig.click(panel.getLblTurnMagswitchFullOff());
		awaitRegister(5002, 0);
		Rig.click(panel.getLblMultistepLearn());
		Rig.await(() -> Rig.lit(panel.getLblLearnErrorLight()));
		assertEquals(1, register(5008));
	}

	@Test
	public void learnedPartAndSensitivityReachTheGripper() throws Exception {
		Rig.click(panel.getLblHomeMagswitch());
		panel.getCbxLearnedPart().setSelectedIndex(3);
		awaitRegister(6007, 3);

		rig.answer(-5);
		Rig.press(panel.getTxtSensitivity());
		// -5 is written as a 32-bit two's-complement pair. The high word is 0xFFFF = 65535 and the
		// low word is 0xFFFB = 65531.
		Rig.await(() -> Arrays.asList(65535, 65531).equals(client.toolModbusRead(6008, 2)));
	}

	@Test
	public void polesAndResetNeedThePasswordAndPollRateIsStored() throws Exception {
		// A wrong answer reveals neither the pole sensors nor the reset label.
		rig.answer("wrong");
		Rig.click(panel.getLblShowPoles());
		Rig.click(panel.getLblResetReferences());
		assertFalse(panel.getLblNPoleSensor().isVisible());
		assertEquals("", panel.getLblResetReferences().getText());

		rig.answer("<password>");
		Rig.click(panel.getLblShowPoles());
		assertTrue(panel.getLblNPoleSensorValue().isVisible());
		assertFalse(panel.getLblShowPoles().isVisible());
		// The first click on the blank reset label shows its text. The second click sends the
		// reset, seen as 999 in register 6001.
		Rig.click(panel.getLblResetReferences());
		assertEquals("Reset References", panel.getLblResetReferences().getText());
		Rig.click(panel.getLblResetReferences());
		awaitRegister(6001, 999);

		rig.answer(250);
		Rig.press(panel.getTxtPollRate());
		assertEquals(250, node.getPoll());
		// A poll rate of 0 is rejected, and the stored 250 stays.
		rig.answer(0);
		Rig.press(panel.getTxtPollRate());
		assertEquals(250, node.getPoll());
	}

	@Test
	public void preambleConnectsToTheDaemonAndHomesOnlyWithAutoHome() throws Exception {
		// With auto home on by default, the preamble ends with a loop that writes 1 to 6001 every
		// 0.3 s until 5010 reads 1 or the counter limit is reached. It then writes 0 to 6001 or
		// shows a popup.
		String preamble = Rig.script(node::generateScript);
		assertTrue(preamble.startsWith("    def getfirstbyteofword(num):\r\n"));
		assertTrue(preamble.contains("modbus_xmlrpc = rpc_factory(\"xmlrpc\", \"http://127.0.0.1:40408/RPC2\")\n"
				+ "if ( modbus_xmlrpc.reachable() != True):\n"
				+ "popup(\"Xmlrpc is not reachable!\", title=\"Xmlrpc Error\", warning=False, error=True, blocking=True)\n"
				+ "elif (modbus_xmlrpc.instrumentDefined() != True):\n"
				+ "modbus_xmlrpc.init_modbus_communication(5)\n"
				+ "end\n"));
		assertTrue(preamble.endsWith("ms_rr = modbus_xmlrpc.tool_modbus_read(5010, 1)\n"
				+ "if ms_rr != 1:\n"
				+ "    while ms_rr != 1 and ms_nr < 10000:\n"
				+ "        modbus_xmlrpc.tool_modbus_write(6001, [1])\n"
				+ "        ms_rr = modbus_xmlrpc.tool_modbus_read(5010, 1)\n"
				+ "        sleep(0.3)\n"
				+ "        ms_nr = ms_nr + 0.3\n"
				+ "    end\n"
				+ "    if ms_rr != 1:\n"
				+ "        popup(\"The magswitch device could not be homed!\", title=\"Homing Error\", warning=False, error=True, blocking=True)\n"
				+ "    else:\n"
				+ "        modbus_xmlrpc.tool_modbus_write(6001, [0])\n"
				+ "    end\n"
				+ "end\n"));

		node.openView();
		// doClick fires the checkbox's ActionListener, turning auto home off. The preamble then
		// ends right after the connection block.
		panel.getChkbxAutoHome().doClick();
		node.closeView();
		assertFalse(node.getAutoHome());
		assertTrue(Rig.script(node::generateScript).endsWith("modbus_xmlrpc.init_modbus_communication(5)\nend\n"));
	}

	@Test
	public void eachCommandLogsItsTypeAndDataToTheController() throws Exception {
		// Binding the controller's script port on loopback makes clientSendScript connect to this
		// test. The 5 s accept timeout turns a missing message into a failure instead of a hang.
		try (ServerSocket controller = new ServerSocket(30002, 50, InetAddress.getLoopbackAddress())) {
			controller.setSoTimeout(5000);
			Rig.click(panel.getLblTurnMagswitchFullOff());
			assertEquals("sec magswitchCommand():\n    textmsg(\"type: FULLOFF\")\nend\n", received(controller));
			// Each line arrives on its own connection, wrapped in its own secondary program.
			assertEquals("sec magswitchCommand():\n    textmsg(\"data: null\")\nend\n", received(controller));
		}
	}

	private static String received(ServerSocket controller) throws Exception {
		try (Socket socket = controller.accept(); InputStream in = socket.getInputStream()) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			// Reads until the sender closes the connection, which clientSendScript does after each
			// command.
			for (int b; (b = in.read()) >= 0;) text.write(b);
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
