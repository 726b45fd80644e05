// Stand-in for PolyScope, written from this project's calls: the installation's TCPs, payloads and
// tool I/O. Control of the tool I/O is granted at once; the settings given are printed and kept.
package polyscope;

import com.ur.urcap.api.domain.payload.Payload;
import com.ur.urcap.api.domain.payload.PayloadContributionModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.AnalogInputModeConfig;
import com.ur.urcap.api.domain.resource.tooliointerface.CommunicationInterfaceConfig;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.resource.tooliointerface.control.AnalogInputModeConfigFactory;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControlEvent;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControllable;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.simple.Mass;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Installation implements TCPContributionModel, PayloadContributionModel, ControllableResourceModel,
		ToolIOInterfaceControlEvent, ToolIOInterfaceControllable, AnalogInputModeConfigFactory {

	public final Map<String, Entry> tcps = new LinkedHashMap<String, Entry>();
	public final Map<String, Entry> payloads = new LinkedHashMap<String, Entry>();
	/** Each tool I/O setting applied, in order, as text. */
	public final List<String> toolSettings = new ArrayList<String>();

	/** A named TCP or payload. */
	public static class Entry implements TCP, Payload {
		public final String name;
		public final String value;

		Entry(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public TCP getTCP(String key) { return tcps.get(key); }
	public Payload getPayload(String key) { return payloads.get(key); }

	public TCP addTCP(String key, String suggestedName, Pose offset) {
		return add(tcps, key, new Entry(suggestedName, String.valueOf(offset)));
	}

	public Payload addPayload(String key, String suggestedName, Mass mass, Position centerOfGravity) {
		return add(payloads, key, new Entry(suggestedName, mass + " at " + centerOfGravity));
	}

	private static Entry add(Map<String, Entry> entries, String key, Entry entry) {
		// A reused key throws IllegalArgumentException in this stub, whereas addTCP in PolyScope
		// throws TCPAlreadyAddedException.
		if (entries.containsKey(key)) throw new IllegalArgumentException("Key already in use: " + key);
		entries.put(key, entry);
		return entry;
	}

	public void requestControl(ToolIOInterfaceController controller) {
		// Control is granted during this call and onControlToBeRevoked is never called, whereas
		// PolyScope can take control back.
		controller.onControlGranted(this);
	}

	public ToolIOInterfaceControllable getControllableResource() { return this; }
	public AnalogInputModeConfigFactory getAnalogInputModeConfigFactory() { return this; }

	public CommunicationInterfaceConfig createCommunicationInterfaceConfig(final CommunicationInterfaceConfig.BaudRate baudRate,
			final CommunicationInterfaceConfig.Parity parity, final CommunicationInterfaceConfig.StopBits stopBits,
			final double rxIdleChars, final double txIdleChars) {
		return new CommunicationInterfaceConfig() {
			@Override public String toString() {
				return "communication interface " + baudRate + " " + parity + " " + stopBits + " rx idle " + rxIdleChars + " tx idle " + txIdleChars;
			}
		};
	}

	/**
	 * Tool I/O settings are only printed and recorded here, while PolyScope applies them to the
	 * tool I/O.
	 */
	public void setAnalogInputModeConfig(AnalogInputModeConfig config) { apply(String.valueOf(config)); }
	public void setOutputVoltage(ToolIOInterface.OutputVoltage voltage) { apply("output voltage " + voltage); }

	private void apply(String setting) {
		System.out.println("Tool I/O: " + setting);
		toolSettings.add(setting);
	}
}
