/*
 * Integration test that launches the built bundle jar in an OSGi framework and checks what it
 * registers. It expects one daemon service, an installation node titled "Magswitch Gripper", and
 * exactly two program nodes, identified by id and title. The jar must already be built at the path
 * given.
 */
package com.garvivel.MagswitchGripper.impl;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.io.File;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import polyscope.Main;

/** Loads the packaged bundle in the PolyScope stand-in's OSGi framework. */
public class ActivatorIT {

	@Test
	public void bundleRegistersTheDaemonTheInstallationAndBothProgramNodeServices() throws Exception {
		Framework framework = Main.launch(new File("target/MagswitchGripper-1.0-SNAPSHOT.jar"));
		try {
			BundleContext context = framework.getBundleContext();
			assertEquals(1, Main.services(context, DaemonService.class).size());
			assertEquals("Magswitch Gripper", Main.services(context, SwingInstallationNodeService.class).get(0).getTitle(Locale.ENGLISH));
			// A TreeSet sorts the "id: title" strings, so the expected text does not depend on
			// registration order.
			Set<String> programNodes = new TreeSet<String>();
			for (SwingProgramNodeService<?, ?> service : Main.services(context, SwingProgramNodeService.class))
				programNodes.add(service.getId() + ": " + service.getTitle(Locale.ENGLISH));
			// Comparing the whole set as text also fails if a third program node appears.
			assertEquals("[MagswitchGripperNode: Magswitch Gripper, MagswitchPowerNode: Magswitch Power]", programNodes.toString());
		} finally {
			// Runs whether or not an assertion fails, so the framework never outlives the test.
			framework.stop();
		}
	}
}
