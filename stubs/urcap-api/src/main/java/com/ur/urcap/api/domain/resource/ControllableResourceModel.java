// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.resource;

import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;

public interface ControllableResourceModel {
	void requestControl(ToolIOInterfaceController controller);
}
