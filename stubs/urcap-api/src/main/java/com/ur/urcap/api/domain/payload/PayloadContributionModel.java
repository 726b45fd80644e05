// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.payload;

import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.simple.Mass;

public interface PayloadContributionModel {
	Payload getPayload(String key);

	Payload addPayload(String key, String suggestedName, Mass mass, Position centerOfGravity);
}
