// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution.installation;

public interface CreationContext {
	enum NodeCreationType { NEW }

	NodeCreationType getNodeCreationType();
}
