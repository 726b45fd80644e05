// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.resource.tooliointerface;

public interface ToolIOInterface {
	enum OutputVoltage { OUTPUT_VOLTAGE_24V }
}
