// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonService {
	void init(DaemonContribution daemonContribution);

	URL getExecutable();
}
