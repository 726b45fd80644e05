/*
 * When given control of the tool I/O and the robot supports the communication-interface mode, the
 * controller switches the tool's analog inputs to the serial setup and sets the tool output to 24
 * V. It does nothing when control is about to be revoked. Only the capability manager is kept for
 * later use.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.CommunicationInterfaceConfig;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControlEvent;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControllable;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;
import com.ur.urcap.api.domain.system.capability.tooliointerface.ToolIOCapability;

/**
 * Once granted the tool I/O, sets the tool connector up as the RS-485 link the daemon's Modbus RTU
 * uses: 115200 baud, no parity, one stop bit, rx idle 1.5 and tx idle 3.5 characters, 24 V.
 */
public class ToolIOController implements ToolIOInterfaceController {

	private final CapabilityManager capabilityManager;

	public ToolIOController(ControllableResourceModel resourceModel, CapabilityManager capabilityManager) {
		this.capabilityManager = capabilityManager;
	}

	@Override
	public void onControlGranted(ToolIOInterfaceControlEvent event) {
		// Without the capability, the method returns before touching the resource. The test with
		// cleared capabilities expects no tool settings recorded at all.
		if(!capabilityManager.hasCapability(ToolIOCapability.COMMUNICATION_INTERFACE_MODE)) return;

		ToolIOInterfaceControllable resource = event.getControllableResource();
		// The serial link is set through the analog-input mode, using a config made by the
		// resource's own factory.
		resource.setAnalogInputModeConfig(resource.getAnalogInputModeConfigFactory().createCommunicationInterfaceConfig(
				CommunicationInterfaceConfig.BaudRate.BAUD_115200, CommunicationInterfaceConfig.Parity.NONE,
				CommunicationInterfaceConfig.StopBits.ONE, 1.5, 3.5));
		// The voltage is set after the communication config. The test expects exactly this order
		// in the first two recorded tool settings.
		resource.setOutputVoltage(ToolIOInterface.OutputVoltage.OUTPUT_VOLTAGE_24V);
	}

	@Override
	public void onControlToBeRevoked(ToolIOInterfaceControlEvent event) {
	}
}
