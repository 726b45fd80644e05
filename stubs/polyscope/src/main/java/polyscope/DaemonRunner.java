// Stand-in for PolyScope, written from this project's calls: the DaemonContribution it hands a
// daemon service. It copies the bundle's daemon folder into a working folder and runs the
// service's executable from there as a process that inherits this environment.
package polyscope;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.function.Function;

public class DaemonRunner implements DaemonContribution {

	private final DaemonService service;
	/** Lists the bundle's entries under a folder, such as "daemon/", recursively. */
	private final Function<String, Enumeration<URL>> entries;
	private final File folder;
	private Process process;

	public DaemonRunner(DaemonService service, Function<String, Enumeration<URL>> entries) throws IOException {
		this.service = service;
		this.entries = entries;
		folder = Files.createTempDirectory("urcap-daemon").toFile();
	}

	public void installResource(URL resource) {
		String path = resource.getPath();
		Enumeration<URL> found = entries.apply(path);
		while (found != null && found.hasMoreElements()) {
			URL url = found.nextElement();
			String name = url.getPath().substring(url.getPath().lastIndexOf("/" + path) + 1);
			File target = new File(folder, name);
			if (name.endsWith("/")) {
				target.mkdirs();
				continue;
			}
			target.getParentFile().mkdirs();
			try (InputStream in = url.openStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException("Could not install " + url, e);
			}
		}
	}

	public synchronized void start() {
		if (getState() == State.RUNNING) return;
		File executable = new File(folder, service.getExecutable().getPath());
		executable.setExecutable(true);
		try {
			process = new ProcessBuilder(executable.getPath()).directory(folder).inheritIO().start();
		} catch (IOException e) {
			throw new IllegalStateException("Could not start " + executable, e);
		}
	}

	public synchronized void stop() {
		if (process == null) return;
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		process = null;
	}

	public synchronized State getState() {
		if (process == null) return State.STOPPED;
		return process.isAlive() ? State.RUNNING : State.ERROR;
	}
}
