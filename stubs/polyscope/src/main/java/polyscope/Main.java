// Stand-in for PolyScope and the robot controller, written from this project's calls. It starts an
// OSGi framework that exports the URCap API stand-in, installs and starts the URCap bundle, hands
// each daemon service a DaemonRunner, creates one node per node service in a window with a tab
// each, prints the program that Run would send, and prints each script sent to the controller's
// script port 30002.
package polyscope;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Main {

	private static final int SCRIPT_PORT = 30002;

	/** One node on screen: its installation or program contribution. */
	private static class Node {
		final String serviceTitle;
		final InstallationNodeContribution installation;
		final ProgramNodeContribution program;

		Node(String serviceTitle, InstallationNodeContribution installation, ProgramNodeContribution program) {
			this.serviceTitle = serviceTitle;
			this.installation = installation;
			this.program = program;
		}

		String title() { return program != null ? program.getTitle() : serviceTitle; }
		void openView() { if (program != null) program.openView(); else installation.openView(); }
		void closeView() { if (program != null) program.closeView(); else installation.closeView(); }
	}

	/** Starts a framework exporting the API stand-in's packages, then installs and starts the bundle. */
	public static Framework launch(File bundleJar) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, String.join(",", apiPackages()));
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		framework.getBundleContext().installBundle(bundleJar.toURI().toString()).start();
		return framework;
	}

	private static Set<String> apiPackages() throws IOException {
		Set<String> packages = new LinkedHashSet<String>();
		File api = new File(DaemonService.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		try (JarFile jar = new JarFile(api)) {
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.startsWith("com/ur/urcap/api/") && name.endsWith(".class"))
					packages.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.'));
			}
		}
		return packages;
	}

	public static <T> List<T> services(BundleContext context, Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		for (ServiceReference<T> reference : context.getServiceReferences(type, null))
			found.add(context.getService(reference));
		return found;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: polyscope.Main BUNDLE_JAR");
			System.exit(2);
		}
		listenAsController();
		final Framework framework = launch(new File(args[0]));
		BundleContext context = framework.getBundleContext();
		final Bundle bundle = context.getBundles()[context.getBundles().length - 1];
		final List<DaemonRunner> daemons = new ArrayList<DaemonRunner>();
		for (DaemonService service : services(context, DaemonService.class)) {
			DaemonRunner daemon = new DaemonRunner(service, path -> bundle.findEntries(path, "*", true));
			daemons.add(daemon);
			service.init(daemon);
		}

		final Robot robot = new Robot(5);
		final List<Node> nodes = new ArrayList<Node>();
		final List<JPanel> panels = new ArrayList<JPanel>();
		for (SwingInstallationNodeService service : services(context, SwingInstallationNodeService.class)) {
			SwingInstallationNodeView view = service.createView(robot);
			InstallationNodeContribution node = service.createInstallationNode(robot, view, new MemoryDataModel(), () -> com.ur.urcap.api.contribution.installation.CreationContext.NodeCreationType.NEW);
			robot.installationNode = node;
			JPanel panel = new JPanel();
			view.buildUI(panel, node);
			nodes.add(new Node(service.getTitle(Locale.ENGLISH), node, null));
			panels.add(panel);
		}
		for (SwingProgramNodeService service : services(context, SwingProgramNodeService.class)) {
			SwingProgramNodeView view = service.createView(robot);
			final ProgramNodeContribution node = service.createNode(robot, view, new MemoryDataModel(), () -> com.ur.urcap.api.contribution.program.CreationContext.NodeCreationType.NEW);
			JPanel panel = new JPanel();
			view.buildUI(panel, (ContributionProvider) () -> node);
			nodes.add(new Node(null, null, node));
			panels.add(panel);
		}

		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("PolyScope stand-in");
			final JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < nodes.size(); i++) tabs.addTab(nodes.get(i).title(), panels.get(i));
			final int[] shown = {0};
			tabs.addChangeListener(e -> {
				nodes.get(shown[0]).closeView();
				tabs.setTitleAt(shown[0], nodes.get(shown[0]).title());
				shown[0] = tabs.getSelectedIndex();
				nodes.get(shown[0]).openView();
			});
			JButton run = new JButton("Run");
			run.addActionListener(e -> System.out.println(program(nodes)));
			frame.add(tabs, BorderLayout.CENTER);
			frame.add(run, BorderLayout.SOUTH);
			frame.addWindowListener(new WindowAdapter() {
				@Override public void windowClosing(WindowEvent e) {
					nodes.get(shown[0]).closeView();
					for (DaemonRunner daemon : daemons) daemon.stop();
					try {
						framework.stop();
					} catch (Exception ignored) {
					}
					System.exit(0);
				}
			});
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.setSize(1000, 700);
			frame.setVisible(true);
			if (!nodes.isEmpty()) nodes.get(0).openView();
		});
	}

	/** The program PolyScope would send: the installation's preamble, then each defined program node. */
	static String program(List<Node> nodes) {
		MemoryScriptWriter writer = new MemoryScriptWriter(1);
		writer.appendRaw("def magswitch_program():\n");
		for (Node node : nodes) if (node.installation != null) node.installation.generateScript(writer);
		// Undefined program nodes are simply left out here, whereas PolyScope will not run a
		// program that still contains an undefined node.
		for (Node node : nodes) if (node.program != null && node.program.isDefined()) node.program.generateScript(writer);
		writer.appendRaw("end\n");
		return writer.toString();
	}

	/** The controller's script port: prints each script it receives. */
	private static void listenAsController() throws IOException {
		// Binds to loopback only and reads each connection until the sender closes it, then prints
		// the text; unlike a UR controller, which executes URScript sent to port 30002, nothing
		// here runs the script.
		final ServerSocket server = new ServerSocket(SCRIPT_PORT, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
					ByteArrayOutputStream script = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) script.write(buffer, 0, n);
					System.out.print("Controller received:\n" + new String(script.toByteArray(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					System.out.println("Controller stand-in: " + e.getMessage());
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
