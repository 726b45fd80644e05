// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.resource.tooliointerface.control;

import com.ur.urcap.api.domain.resource.tooliointerface.CommunicationInterfaceConfig;

public interface AnalogInputModeConfigFactory {
	CommunicationInterfaceConfig createCommunicationInterfaceConfig(CommunicationInterfaceConfig.BaudRate baudRate, CommunicationInterfaceConfig.Parity parity, CommunicationInterfaceConfig.StopBits stopBits, double rxIdleChars, double txIdleChars);
}
