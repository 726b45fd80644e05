package com.garvivel.MagswitchGripper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import polyscope.Robot;

import org.junit.Test;

public class ProgramNodesTest {

	private final Rig rig;
	/**
	 * Counts recordChanges calls on this test's robot, from Rig construction onward, so the undo
	 * test can tell how many undo steps an action adds.
	 */
	private int recorded;

	public ProgramNodesTest() throws Exception {
		rig = new Rig(new Robot(5) {
			@Override public void recordChanges(UndoableChanges changes) {
				recorded++;
				super.recordChanges(changes);
			}
		});
	}

	/**
	 * The view builds its main panel as the host's first component; any other first component
	 * throws ClassCastException here.
	 */
	private MagswitchGripperProgramNodeMainPanel panel(JPanel host) {
		return (MagswitchGripperProgramNodeMainPanel) host.getComponent(0);
	}

	@Test
	public void gripperNodeSettingsShapeTitleAndMoveScript() throws Exception {
		JPanel host = new JPanel();
		MagswitchGripperProgramNodeContribution node = rig.programNode(MagswitchGripperProgramNodeService.class, host);
		MagswitchGripperProgramNodeMainPanel panel = panel(host);
		node.openView();
		// A fresh node has no mode chosen, so it is undefined and its title has no suffix.
		assertFalse(node.isDefined());
		assertEquals("Magswitch Gripper", node.getTitle());

		Rig.click(panel.getLblTurnMagswitchFullOn());
		assertTrue(node.isDefined());
		assertEquals("Magswitch Gripper - 100%", node.getTitle());
		// Only the tail is pinned: the full-on sequence writes 0 to 0x1771, then the percentage
		// 100 to 0x1773, then 2 to 0x1771.
		assertTrue(Rig.script(node::generateScript).endsWith(
				"modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [0])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1773\"), [100])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [2])\n"));

		Rig.click(panel.getLblTurnMagswitchPartialOn());
		// The rig's keypad answers synchronously when shown, so the value must be queued before
		// the press that opens it.
		rig.answer(70);
		Rig.press(panel.getTxtPartialOn());
		// -5 has to pass the sensitivity keypad's validator; a refused value calls no callback,
		// and the field would keep its old text.
		rig.answer(-5);
		Rig.press(panel.getTxtSensitivity());
		panel.getCbxLearnedPart().setSelectedIndex(2);
		assertEquals("Magswitch Gripper - 70%", node.getTitle());
		assertEquals(70, panel.getSliderPartialOn().getValue());
		assertEquals("-5", panel.getTxtSensitivity().getText());
		// The whole script is compared this time. Learned part index 2 is written as [2] to
		// 0x1777. Sensitivity -5 matches a 32-bit two's complement value split into a high and a
		// low 16-bit word: 0xFFFF = 65535 and 0xFFFB = 65531.
		assertEquals("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1777\"), [2])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1778\"), [65535, 65531])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [0])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1773\"), [70])\n"
				+ "modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [2])\n", Rig.script(node::generateScript));

		Rig.click(panel.getLblTurnMagswitchFullOff());
		assertEquals("Magswitch Gripper - 0%", node.getTitle());
		assertTrue(Rig.script(node::generateScript).contains("(to_num(\"0x1773\"), [0])"));
	}

	@Test
	public void gripperNodeHomeAndReadScripts() throws Exception {
		JPanel host = new JPanel();
		MagswitchGripperProgramNodeContribution node = rig.programNode(MagswitchGripperProgramNodeService.class, host);
		MagswitchGripperProgramNodeMainPanel panel = panel(host);
		node.openView();

		Rig.click(panel.getLblHomeMagswitch());
		assertEquals("Magswitch Gripper - Home", node.getTitle());
		// The wait counter rises by 0.1 per 0.1 s sleep, so polling stops after about 50 reads, 5
		// seconds, before the error popup is considered.
		assertEquals("r27ms_hs = modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)\n"
				+ "if r27ms_hs != 1:\n"
				+ "    modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [1])\n"
				+ "    r27ms_hs = modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)\n"
				+ "    r27ms_hs_w = 0\n"
				+ "    while r27ms_hs != 1 and r27ms_hs_w < 5:\n"
				+ "        r27ms_hs_w = r27ms_hs_w + 0.1\n"
				+ "        sleep(0.1)\n"
				+ "        r27ms_hs = modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)\n"
				+ "    end\n"
				+ "    if r27ms_hs != 1:\n"
				+ "        popup(\"Could not home!\", title=\"Home Error\", warning=False, error=True, blocking=True)\n"
				+ "    end\n"
				+ "    modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [0])\n"
				+ "end\n", Rig.script(node::generateScript));

		// Read-state-only defines the node on its own and replaces the mode script with a read of
		// 11 registers from 0x1388 into READ_TEMP.
		panel.getChckbxReadStateOnly().doClick();
		assertTrue(node.isDefined());
		assertEquals("Magswitch Gripper: Read", node.getTitle());
		String read = Rig.script(node::generateScript);
		assertTrue(read.contains("READ_TEMP = modbus_xmlrpc.tool_modbus_read(to_num(\"0x1388\"), 11)\n"
				+ "FULL_ON = (getfirstbyteofword(READ_TEMP[2]) == 2)\n"));
		assertTrue(read.contains("ACTUAL_POS = getfirstbyteofword(READ_TEMP[0])\n"));
		// HOMED comes from READ_TEMP[10], the last of the 11 registers read (indices 0 to 10), and
		// is written last.
		assertTrue(read.endsWith("HOMED = (READ_TEMP[10] == 1)\n"));

		panel.getChckbxReadStateOnly().doClick();
		// Unticking brings back the Home title, so the mode chosen earlier survives the read-only
		// toggle.
		assertEquals("Magswitch Gripper - Home", node.getTitle());
	}

	@Test
	public void gripperNodesShareTheirGlobalVariablesAndRecordEachChange() throws Exception {
		// A first node is made and dropped so the second one meets globals that already exist.
		rig.programNode(MagswitchGripperProgramNodeService.class, new JPanel());
		JPanel host = new JPanel();
		MagswitchGripperProgramNodeContribution node = rig.programNode(MagswitchGripperProgramNodeService.class, host);
		List<String> names = new ArrayList<String>();
		for (Variable variable : rig.robot.variables.getAll()) names.add(variable.getDisplayName());
		// Two nodes still give nine variables, each once and in this order, so the second node
		// reuses the globals the first one created.
		assertEquals("[READ_TEMP, FULL_ON, FULL_OFF, PARTIAL_ON, ACTUAL_POS, PART_PRESENT, N_POLE, S_POLE, HOMED]", names.toString());

		// Ten recordChanges calls come from rig setup plus the two node creations, before any view
		// is opened.
		assertEquals(10, recorded);
		node.openView();
		Rig.click(panel(host).getLblHomeMagswitch());
		// One click adds exactly one recorded change, so a single user action is a single undo
		// step.
		assertEquals(11, recorded);
	}

	@Test
	public void powerNodeSwitchesTheToolVoltage() throws Exception {
		JPanel host = new JPanel();
		PowerProgramNodeContribution node = rig.programNode(PowerProgramNodeService.class, host);
		node.openView();
		// The power view's first component is the checkbox itself, not a main panel.
		JCheckBox power = (JCheckBox) host.getComponent(0);
		assertEquals("Magswitch Power: Off", node.getTitle());
		// Unticked, the node sets tool voltage 0; each doClick toggles it and fires its listeners.
		assertEquals("set_tool_voltage(0)\n", Rig.script(node::generateScript));

		power.doClick();
		assertEquals("Magswitch Power: On", node.getTitle());
		assertEquals("set_tool_voltage(24)\n", Rig.script(node::generateScript));

		power.doClick();
		assertEquals("set_tool_voltage(0)\n", Rig.script(node::generateScript));
	}
}
