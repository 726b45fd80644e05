// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.resource.tooliointerface;

public interface CommunicationInterfaceConfig extends AnalogInputModeConfig {
	enum BaudRate { BAUD_115200 }

	enum Parity { NONE }

	enum StopBits { ONE }
}
