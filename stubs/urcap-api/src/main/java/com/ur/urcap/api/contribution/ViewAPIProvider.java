// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.SystemAPI;

public interface ViewAPIProvider {
	SystemAPI getSystemAPI();
}
