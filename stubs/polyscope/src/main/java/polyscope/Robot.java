// Stand-in for PolyScope, written from this project's calls: the API objects a host hands to a
// URCap's nodes, kept in memory. One Robot is one robot with one installation.
package polyscope;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.payload.PayloadContributionModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.system.capability.Capability;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;
import com.ur.urcap.api.domain.system.capability.tooliointerface.ToolIOCapability;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;
import java.util.HashSet;
import java.util.Set;

public class Robot implements ViewAPIProvider, InstallationAPIProvider, ProgramAPIProvider, SystemAPI, SoftwareVersion,
		CapabilityManager, InstallationAPI, ProgramAPI, UserInterfaceAPI, UserInteraction, InputValidationFactory,
		UndoRedoManager, IOModel {

	public final Set<Capability> capabilities = new HashSet<Capability>();
	public final Installation installation = new Installation();
	public final Values values = new Values();
	public final Variables variables = new Variables();
	/** The keyboards shown for text fields; Swing dialogs unless replaced. */
	public KeyboardInputFactory keyboards = new Keyboards();
	/** The node that ProgramAPI.getInstallationNode hands the program nodes. */
	public InstallationNodeContribution installationNode;
	private final int majorVersion;

	public Robot(int majorVersion) {
		this.majorVersion = majorVersion;
		// Every Robot starts with the tool communication-interface capability, so hasCapability
		// reports it until a test removes it from the set; PolyScope reports it only on robots
		// whose tool I/O supports that mode.
		capabilities.add(ToolIOCapability.COMMUNICATION_INTERFACE_MODE);
	}

	public SystemAPI getSystemAPI() { return this; }
	public InstallationAPI getInstallationAPI() { return this; }
	public ProgramAPI getProgramAPI() { return this; }
	public UserInterfaceAPI getUserInterfaceAPI() { return this; }
	public SoftwareVersion getSoftwareVersion() { return this; }
	public int getMajorVersion() { return majorVersion; }
	public CapabilityManager getCapabilityManager() { return this; }
	public boolean hasCapability(Capability capability) { return capabilities.contains(capability); }
	public ValueFactoryProvider getValueFactoryProvider() { return values; }
	public TCPContributionModel getTCPContributionModel() { return installation; }
	public PayloadContributionModel getPayloadContributionModel() { return installation; }
	public ControllableResourceModel getControllableResourceModel() { return installation; }
	public IOModel getIOModel() { return this; }
	public UndoRedoManager getUndoRedoManager() { return this; }
	public VariableModel getVariableModel() { return variables; }
	public UserInteraction getUserInteraction() { return this; }
	public KeyboardInputFactory getKeyboardInputFactory() { return keyboards; }
	public InputValidationFactory getInputValidationFactory() { return this; }

	public <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType) {
		return installationType.cast(installationNode);
	}

	/** Changes are carried out at once; this stand-in keeps no undo history. */
	public void recordChanges(UndoableChanges changes) {
		changes.executeChanges();
	}

	public InputValidator<Integer> createIntegerRangeValidator(final int minValue, final int maxValue) {
		return new InputValidator<Integer>() {
			public boolean isValid(Integer value) { return value != null && value >= minValue && value <= maxValue; }
			public String getMessage(Integer value) { return "Enter a whole number from " + minValue + " to " + maxValue; }
		};
	}
}
