// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.contribution.installation.swing;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import javax.swing.JPanel;

public interface SwingInstallationNodeView<C extends InstallationNodeContribution> {
	void buildUI(JPanel panel, C contribution);
}
