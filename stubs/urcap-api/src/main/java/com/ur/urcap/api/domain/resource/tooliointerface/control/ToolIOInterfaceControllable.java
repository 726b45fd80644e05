// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.resource.tooliointerface.control;

import com.ur.urcap.api.domain.resource.tooliointerface.AnalogInputModeConfig;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;

public interface ToolIOInterfaceControllable {
	void setOutputVoltage(ToolIOInterface.OutputVoltage voltage);

	AnalogInputModeConfigFactory getAnalogInputModeConfigFactory();

	void setAnalogInputModeConfig(AnalogInputModeConfig config);
}
