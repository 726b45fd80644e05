// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.system.capability;

public interface CapabilityManager {
	boolean hasCapability(Capability capability);
}
