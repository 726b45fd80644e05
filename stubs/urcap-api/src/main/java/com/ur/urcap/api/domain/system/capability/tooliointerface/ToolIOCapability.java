// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.system.capability.tooliointerface;

import com.ur.urcap.api.domain.system.capability.Capability;

public enum ToolIOCapability implements Capability {
	COMMUNICATION_INTERFACE_MODE
}
