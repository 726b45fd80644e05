// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.payload.PayloadContributionModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;

public interface InstallationAPI {
	ValueFactoryProvider getValueFactoryProvider();

	TCPContributionModel getTCPContributionModel();

	PayloadContributionModel getPayloadContributionModel();

	ControllableResourceModel getControllableResourceModel();
}
