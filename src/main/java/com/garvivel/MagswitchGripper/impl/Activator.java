/*
 * Registers the gripper's contributions with OSGi when the bundle starts: a daemon service, an
 * installation node service and two program node services. Stopping the bundle does nothing.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private MagswitchGripperDaemonService ds;
	
	@Override
	public void start(BundleContext context) throws Exception {
        ds = new MagswitchGripperDaemonService();
        context.registerService(DaemonService.class, ds, null);
		// The installation node service gets the same daemon service instance registered above, so
		// installation nodes share that daemon.
		context.registerService(SwingInstallationNodeService.class, new MagswitchGripperInstallationNodeService(ds), null);
		context.registerService(SwingProgramNodeService.class, new MagswitchGripperProgramNodeService(), null);
		context.registerService(SwingProgramNodeService.class, new PowerProgramNodeService(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {

	}

	

}
