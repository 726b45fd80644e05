// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.tcp;

import com.ur.urcap.api.domain.value.Pose;

public interface TCPContributionModel {
	TCP getTCP(String key);

	TCP addTCP(String key, String suggestedName, Pose offset);
}
