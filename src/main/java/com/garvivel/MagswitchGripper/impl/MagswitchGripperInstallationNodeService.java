/*
 * Factory the URCap framework uses to build the gripper's installation node. createView passes the
 * controller's software major version to a new view. createInstallationNode wires that view, the
 * API provider, the data model, the creation context and the shared daemon service into a
 * contribution. The title is a fixed string, and configureContribution leaves the configuration
 * untouched.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.ContributionConfiguration;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class MagswitchGripperInstallationNodeService implements SwingInstallationNodeService<MagswitchGripperInstallationNodeContribution, MagswitchGripperInstallationNodeView> {

	/**
	 * Every installation node created here receives this same daemon service instance, the one the
	 * Activator registered.
	 */
	private final MagswitchGripperDaemonService daemonService;

	public MagswitchGripperInstallationNodeService(MagswitchGripperDaemonService daemonService) {
		this.daemonService = daemonService;
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
	}

	@Override
	public String getTitle(Locale locale) {
		return "Magswitch Gripper";
	}

	@Override
	public MagswitchGripperInstallationNodeView createView(ViewAPIProvider apiProvider) {
		return new MagswitchGripperInstallationNodeView(apiProvider.getSystemAPI().getSoftwareVersion().getMajorVersion());
	}

	@Override
	public MagswitchGripperInstallationNodeContribution createInstallationNode(InstallationAPIProvider apiProvider, MagswitchGripperInstallationNodeView view, DataModel model, CreationContext context) {
		return new MagswitchGripperInstallationNodeContribution(apiProvider, view, model, context, daemonService);
	}

}
