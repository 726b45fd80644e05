// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonContribution {
	enum State { RUNNING, STOPPED, ERROR }

	void installResource(URL resource);

	void start();

	void stop();

	State getState();
}
