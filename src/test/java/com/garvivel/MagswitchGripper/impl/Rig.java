/*
 * Loads the project's Activator against a BundleContext proxy that only collects registered
 * service objects, so the services can be looked up by type and driven without OSGi. Nodes and
 * views are built from those services and driven with synthetic mouse events. Their script output
 * is captured in memory. The rig is also the robot's keyboard factory, so every keypad a node
 * opens answers from the single queued answer. startGripper and await launch the external gripper
 * process and wait until it accepts connections.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

import polyscope.DaemonRunner;
import polyscope.MemoryDataModel;
import polyscope.MemoryScriptWriter;
import polyscope.Robot;

/**
 * Test helper: the project as a host joins it. The Activator registers its services into a
 * recording BundleContext; nodes are created on one Robot stand-in and their views built into
 * panels. Keyboards answer at once with the value given to {@link #answer}; a value the keypad's
 * validator refuses calls nothing, as on the host.
 */
class Rig implements KeyboardInputFactory {

	/**
	 * Kept in registration order; service returns the first object of the requested type, so when
	 * two objects match, the earlier registration wins.
	 */
	final List<Object> services = new ArrayList<Object>();
	final Robot robot;
	/**
	 * Read each time a keyboard is shown, not when it is created. Keypads cast it to Integer and
	 * the password keyboard casts it to String.
	 */
	private Object answer;

	Rig() throws Exception {
		this(new Robot(5));
	}

	Rig(Robot robot) throws Exception {
		this.robot = robot;
		// Every BundleContext call returns null; only registerService has an effect, storing its
		// second argument, the service object.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {BundleContext.class}, (proxy, method, args) -> {
					if (method.getName().equals("registerService")) services.add(args[1]);
					return null;
				});
		new Activator().start(context);
		// Set after the Activator starts, so every node created later opens its keyboards through
		// this rig.
		robot.keyboards = this;
	}

	<T> T service(Class<T> type) {
		for (Object service : services)
			if (type.isInstance(service)) return type.cast(service);
		// A missing registration fails the test at once instead of returning null.
		throw new AssertionError("Not registered: " + type);
	}

	MagswitchGripperInstallationNodeMainPanel installationNode(Robot on) {
		MagswitchGripperInstallationNodeService service = service(MagswitchGripperInstallationNodeService.class);
		MagswitchGripperInstallationNodeView view = service.createView(on);
		// The contribution is stored on the given robot before buildUI, so it is already in place
		// while the view is built.
		on.installationNode = service.createInstallationNode(on, view, new MemoryDataModel(), () -> CreationContext.NodeCreationType.NEW);
		JPanel panel = new JPanel();
		view.buildUI(panel, (MagswitchGripperInstallationNodeContribution) on.installationNode);
		return (MagswitchGripperInstallationNodeMainPanel) panel.getComponent(0);
	}

	/**
	 * Null until installationNode has been called with this rig's own robot.
	 */
	MagswitchGripperInstallationNodeContribution installation() {
		return (MagswitchGripperInstallationNodeContribution) robot.installationNode;
	}

	/** Creates a program node of the service of that type; its panel is the node's first component. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	<C extends ProgramNodeContribution> C programNode(Class<? extends SwingProgramNodeService> type, JPanel panel) {
		SwingProgramNodeService service = service(type);
		SwingProgramNodeView view = service.createView(robot);
		// Each node gets its own empty MemoryDataModel and is created as NEW.
		final C node = (C) service.createNode(robot, view, new MemoryDataModel(), () -> com.ur.urcap.api.contribution.program.CreationContext.NodeCreationType.NEW);
		view.buildUI(panel, () -> node);
		return node;
	}

	/** Hands the daemon service the host's DaemonRunner, installing daemon/ from the built classes. */
	DaemonRunner initDaemon() throws Exception {
		MagswitchGripperDaemonService daemonService = service(MagswitchGripperDaemonService.class);
		// Lists only the direct entries of target/classes/<path>; a subfolder's file URL ends in
		// '/', which DaemonRunner turns into an empty folder. If the folder is missing, listFiles
		// returns null and the loop throws NullPointerException.
		DaemonRunner runner = new DaemonRunner(service(DaemonService.class), path -> {
			List<URL> urls = new ArrayList<URL>();
			for (File file : new File("target/classes", path).listFiles()) urls.add(toUrl(file));
			return Collections.enumeration(urls);
		});
		daemonService.init(runner);
		return runner;
	}

	private static URL toUrl(File file) {
		try {
			return file.toURI().toURL();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the gripper stand-in on the port that MAGSWITCH_TOOL_PORT names. */
	static Process startGripper() throws Exception {
		String toolPort = System.getenv().getOrDefault("MAGSWITCH_TOOL_PORT", "socket://127.0.0.1:15020");
		int port = Integer.parseInt(toolPort.substring(toolPort.lastIndexOf(':') + 1));
		// Needs /usr/bin/python3 and a working directory that contains stubs/gripper.
		Process gripper = new ProcessBuilder("/usr/bin/python3", "stubs/gripper/gripper.py", String.valueOf(port)).inheritIO().start();
		await(() -> {
			// Each attempt closes its socket at once; a refused connection counts as not ready.
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		return gripper;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 10 s; an exception thrown by the condition ends the wait
		// immediately.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
			Thread.sleep(50);
		}
	}

	static String script(Consumer<ScriptWriter> node) {
		MemoryScriptWriter writer = new MemoryScriptWriter(0);
		node.accept(writer);
		return writer.toString();
	}

	/**
	 * Calls mouseClicked on each listener directly instead of dispatching through Swing, so the
	 * component need not be visible, and press or release handlers do not run.
	 */
	static void click(Component component) {
		for (MouseListener listener : component.getMouseListeners())
			listener.mouseClicked(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	/**
	 * Calls only mousePressed, for controls that open their keyboard on press.
	 */
	static void press(Component component) {
		for (MouseListener listener : component.getMouseListeners())
			listener.mousePressed(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	static boolean lit(JLabel light) {
		// Throws ClassCastException for an icon that is not an ImageIcon; an ImageIcon loaded from
		// a URL has that URL as its description.
		return ((ImageIcon) light.getIcon()).getDescription().endsWith("/LEDOnHQ.png");
	}

	/** The value the next keyboard shown answers with. */
	void answer(Object value) {
		answer = value;
	}

	/**
	 * Both keypads act alike here: a negative answer reaches the node unless the node's own
	 * validator refuses it.
	 */
	public KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput() { return keypad(); }
	public KeyboardNumberInput<Integer> createIntegerKeypadInput() { return keypad(); }

	public KeyboardTextInput createPasswordKeyboardInput() {
		return (JComponent component, KeyboardInputCallback<String> callback) -> callback.onOk((String) answer);
	}

	private KeyboardNumberInput<Integer> keypad() {
		return new KeyboardNumberInput<Integer>() {
			private InputValidator<Integer> validator;
			public void setErrorValidator(InputValidator<Integer> validator) { this.validator = validator; }
			// The initial value is ignored, since the answer is fixed beforehand.
			public void setInitialValue(Integer value) {}
			public void show(JComponent component, KeyboardInputCallback<Integer> callback) {
				// Without a validator the answer is always accepted; a refused answer calls
				// nothing, leaving the node unchanged.
				if (validator == null || validator.isValid((Integer) answer)) callback.onOk((Integer) answer);
			}
		};
	}
}
