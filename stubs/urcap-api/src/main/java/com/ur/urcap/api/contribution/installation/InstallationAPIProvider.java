// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution.installation;

import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface InstallationAPIProvider {
	SystemAPI getSystemAPI();

	InstallationAPI getInstallationAPI();

	UserInterfaceAPI getUserInterfaceAPI();
}
